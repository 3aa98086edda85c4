package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.telnotra.ConfigureParameter;
import com.milerix.jr_remote.MessageCenter;
import com.ralmerex.clientAnyka;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.gx_fpv.R;
import com.gx_toy.media.Media;
import com.util.WiFiHandler;
import com.util.WiFiHandlerBKDev;
import com.util.gx_Rudder;
import com.util.serial.SerialOutputData;
import java.util.List;

/**
 * Runs in one of three modes, chosen in onCreate: Anyka record playback when the intent carries a
 * record name or local path, file playback when isPlayBack is 1, and live control with video
 * otherwise.
 */
public class gxSelectUFOActivity extends Activity implements SensorEventListener,
		SurfaceHolder.Callback, OnTouchListener {
	private ImageView imgBtnTurnAround = null;
	private Handler handler;
	private TextView mPBCurrentTime;
	private TextView mPBStopTime;
	private Handler hRecTime;
	private Handler hPBUpdate;
	private ImageView btnPBPlay;
	public long PBStartTime;
	public long PBStopTime;
	private ImageView btnTwoScreen;

	private long PBVideoLen;
	private static long PBVideoCurLen;
	private long CurrentTime = 0;
	private RelativeLayout controlLayout;
	private int isThrottleButton;// 油门锁按钮
	private MySharedPreferences preferenServer;// 本地存储对象
	private int switchLanguage;
	private boolean keepHighFlag;
	private int[] buf;
	private gx_Rudder gx_rudder;
	private SerialOutputData mSerialOutputData;
	private int Width, Height;
	private GXWiFiManager mGXWiFiManager;
	private SensorManager sensormanager;
	private SensorEventListener orientionSensorEventListener;
	private Media media;
	private int Flag_Sensor;
	private int hand_flag;
	private boolean gravityControlling;
	private boolean twoScreenSwitchFlag;
	private boolean autodyneModeFlag;
	WiFiHandler mWiFiHandler;
	AlertDialog.Builder builder;
	Runnable updateProgressThread;

	public static boolean mExitCalledFromJava;
	private static TextView tvForBUG;

	public boolean isSMS6Error() {
		// True only when the model name contains "SM-G92" and the current gateway matches one of
		// the four listed. For that case video display is not started directly in onCreate.
		return Build.MODEL.contains("SM-G92")
				&& (MyWiFiInfo.getInstance().getCurrentGateway()
						.contains("172.16.10.1")
						|| MyWiFiInfo.getInstance().getCurrentGateway()
								.contains("172.17.10.1")
						|| MyWiFiInfo.getInstance().getCurrentGateway()
								.contains("172.19.10.1") || MyWiFiInfo
						.getInstance().getCurrentGateway()
						.contains("172.18.10.1"));
	}


	protected static SDLJoystickHandler mJoystickHandler;
	protected static gxSelectUFOActivity mSingleton;
	protected static gxSelectUFOActivity objSDLInfo;
	private MyWiFiInfo mMyWiFiInfo;

	public static Context context;
	private static Context staticContext;
	private static SurfaceView mSurface;
	private static SurfaceView mSurface2;

	private SeekBar mSeekBar;
	private TextView tvPBSpeed;
	private ImageView btnPBSpeedDown;
	private ImageView btnPBSpeedUp;
	public static int isPlayBack;
	public static int isRemotePlayBack;
	private boolean isPlayAnykaRecord;
	private String recordFileName;
	private boolean isRealTimePlaying;
	public Handler normalHandler;
	private Handler updateAnykaLocalRecordPlayProgressHandler;

	private void updateAnykaLocalRecordPlayProgress() {
		mSeekBar.setProgress(clientAnyka
				.getLocalRecordProgressANYKA());
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

	private View.OnClickListener pbPlayListener;

	private View.OnClickListener pbSpeedDownListener;

	private View.OnClickListener pbSpeedUpListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// staticContext is set only when onCreate runs on the main thread.
		if (Looper.getMainLooper().getThread().getId() == Thread
				.currentThread().getId()) {
			staticContext = this;
		}

		// Starts the message center before any layout is built, and only when no device is
		// connected yet.
		if (!MessageCenter.getInstance().isDeviceConnected()) {
			MessageCenter.getInstance().start();
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;
		objSDLInfo = new gxSelectUFOActivity();
		Log.e("gxselectufoactivity", Looper.myLooper().getThread().toString());

		recordFileName = getIntent().getStringExtra("PLAY_REMOTE_RECORD");
		String localRecordPath = getIntent().getStringExtra("LOCAL_RECORD_PATH");
		// Either extra selects record playback. When both are present, the remote record name
		// wins.
		if (recordFileName != null || localRecordPath != null) {
			isPlayAnykaRecord = true;
			setContentView(R.layout.play_remote_record);
			final TextView title = (TextView) findViewById(R.id.file_name);
			final RelativeLayout rl = (RelativeLayout) findViewById(R.id.control);
			mSeekBar = (SeekBar) findViewById(R.id.seekBarProgress);
			final ImageView btnPBPlay = (ImageView) findViewById(R.id.btnPBPlay);
			mSurface = (SurfaceView) findViewById(R.id.surfaceViewPB);
			mSurface2 = (SurfaceView) findViewById(R.id.surfaceViewPB2);
			OnTouchListener titleToggle = new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int action = event.getAction();
					if (action == MotionEvent.ACTION_UP) {
						if (title.getVisibility() == View.VISIBLE) {
							title.setVisibility(View.GONE);
						} else {
							title.setVisibility(View.VISIBLE);
						}
					}
					// Every touch is consumed, but visibility toggles only on ACTION_UP, so one
					// tap gives one toggle.
					return true;
				}
			};
			OnTouchListener controlToggle = new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int action = event.getAction();
					if (action == MotionEvent.ACTION_UP) {
						if (rl.getVisibility() == View.VISIBLE) {
							rl.setVisibility(View.GONE);
						} else {
							rl.setVisibility(View.VISIBLE);
						}
					}
					return true;
				}
			};

			if (recordFileName != null) {
				title.setText(recordFileName);
				mSurface.setOnTouchListener(titleToggle);
				clientAnyka.playRecordANYKA(recordFileName);
			} else if(localRecordPath != null) {
				title.setText(localRecordPath);
				title.setVisibility(View.GONE);
				mSurface.setOnTouchListener(controlToggle);
				clientAnyka.playLocalRecordANYKA(localRecordPath);
				btnPBPlay.setOnClickListener(new View.OnClickListener() {
					// Pause state belongs to this listener. The first tap pauses, the next one
					// restarts.
					boolean isPause = false;

					@Override
					public void onClick(View v) {

						if (isPause == true) {
							clientAnyka.restartLocalRecordPlayANYKA();
							btnPBPlay
									.setImageResource(R.drawable.btn_pb_pause);
						} else {
							clientAnyka.pauseLocalRecordPlayANYKA();
							btnPBPlay.setImageResource(R.drawable.btn_pb_play);

						}
						isPause = !isPause;
					}
				});

				// Local record progress is 0 to 100, unlike file playback, which uses 0 to 10000.
				mSeekBar.setMax(100);
				mSeekBar
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// When the user releases the bar, it snaps back to the player's
								// progress, so dragging never seeks.
								mSeekBar.setProgress(clientAnyka
										.getLocalRecordProgressANYKA());
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

							}
						});

				// 轮询本地录像播放进度，直到播放结束
				Thread thread = new Thread() {
					@Override
					public void run() {
						// Polls every 100 ms. The value that reaches 100 is still sent once, so
						// the bar ends full, and then the thread exits.
						while (true) {
							Message msg = Message.obtain();

							msg.arg1 = clientAnyka.getLocalRecordProgressANYKA();
							if (msg.arg1 >= 100) {
								updateAnykaLocalRecordPlayProgressHandler
										.sendMessage(msg);
								break;
							} else {
								updateAnykaLocalRecordPlayProgressHandler
										.sendMessage(msg);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
				thread.start();
			}

			if (!isSMS6Error()) {
				isDisplayVideo(true);
			}

		} else {
			if (1 == isPlayBack) {
				setTitle("Playback");
				setContentView(R.layout.playback_video);
				mSurface = (SurfaceView) findViewById(R.id.surfaceViewPB);
				mSurface.setOnTouchListener(this);
				mSeekBar = (SeekBar) findViewById(R.id.seekBarProgress);
				// Progress in this mode is on a 0 to 10000 scale, so the handler scales values to
				// match.
				mSeekBar.setMax(10000);
				mSurface2 = (SurfaceView) findViewById(R.id.surfaceViewPB2);
				mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
				mPBCurrentTime = (TextView) findViewById(R.id.pbCurrentTime);
				mPBStopTime = (TextView) findViewById(R.id.pbStopTime);
				tvPBSpeed = (TextView) findViewById(R.id.tvPBSpeed);
				this.btnPBPlay = (ImageView) findViewById(R.id.btnPBPlay);
				btnPBSpeedDown = (ImageView) findViewById(R.id.btnPBSpeedDown);
				btnPBSpeedUp = (ImageView) findViewById(R.id.btnPBSpeedUp);
				this.btnPBPlay.setOnClickListener(pbPlayListener);
				btnPBSpeedDown.setOnClickListener(pbSpeedDownListener);
				btnPBSpeedUp.setOnClickListener(pbSpeedUpListener);
				controlLayout = (RelativeLayout) findViewById(R.id.control);
				btnTwoScreen = (ImageView) findViewById(R.id.btnTwoScrren);
				btnTwoScreen.setVisibility(View.GONE);
				if (!isSMS6Error()) {
					isDisplayVideo(true);
				}
			} else {
				isRealTimePlaying = true;
				preferenServer = new MySharedPreferences(gxSelectUFOActivity.this);
				buf = preferenServer.Get_Date();
				// Get_Date must return at least two elements. Element 1 holds the sensor mode.
				Flag_Sensor = buf[1];
				hand_flag = preferenServer.Get_Hand_Flag();
				isThrottleButton = preferenServer.getThrottleButtonSwitch();
				switchLanguage = preferenServer.getLanguageSwitch();
				keepHighFlag = preferenServer.getKeepHighSwitch();
				SerialOutputData.getInstance().setHighFlag(keepHighFlag);
				twoScreenSwitchFlag = preferenServer.getTwoScreenSwitch();
				autodyneModeFlag = preferenServer.getAutodyneControlModeSwitch();
				mSerialOutputData = SerialOutputData.getInstance();
				if (ConfigureParameter.APP == "CX_10WIFI") {
					if (keepHighFlag) {
						setContentView(R.layout.gx_ufo_cx_10wifi_high_limit);
					} else {
						setContentView(R.layout.gx_ufo_cx_10wifi);
					}
				} else if (ConfigureParameter.APP == "EXPLORATION_UFO"
						|| ConfigureParameter.APP == "MINI_ORION") {
					setContentView(R.layout.gx_ufo_jxd);

				} else {
					setContentView(R.layout.gx_ufo_total);

				}

				DisplayMetrics mScreenWindowDM;
				mScreenWindowDM = new DisplayMetrics();

				mScreenWindowDM = getResources().getDisplayMetrics();

				Width = mScreenWindowDM.widthPixels;
				Height = mScreenWindowDM.heightPixels;

				getScreenResolution();

				// Media is created one second later, and only if it is still null by then.
				this.normalHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (media == null) {
							media = new Media(getApplicationContext());
						}
					}

				}, 1000);
				init();
				AddListener();
				WriteSharedPreferences(0);
				mSurface = (SurfaceView) findViewById(R.id.surfaceView1);
				tvForBUG = (TextView) findViewById(R.id.tvForBUG);
				mSurface2 = (SurfaceView) findViewById(R.id.surfaceView2);
				register();

				if (ConfigureParameter.APP == "SJ_RC") {
					gx_rudder.Set_Percentage(1.0f);
				}

				// 调试特殊机型无法播放视频的情况
				if (isSMS6Error()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.e("", "gxSelectUFOActivity handler "
									+ mMyWiFiInfo.getCurrentWifiSsid());
							if (mGXWiFiManager == null
									|| mMyWiFiInfo.getCurrentWifiSsid().equals("")) {
								displayScreenInBackground();
							}
						}
					}).start();
				} else {
					isDisplayVideo(true);
				}
			}

		}

		// Runs for every mode. The live-control branch has already called it once.
		getScreenResolution();
		nativeCallBack(); // 设置解码库函数回调接口

		mSingleton = this;
		// Every branch above assigns mSurface, so the callback always has a surface to attach to.
		mSurface.getHolder().addCallback(this);

		handler = new Handler() {
			boolean GetRecInfo = true;

			@Override
			public void handleMessage(Message msg) {
				// 0 closes the Anyka network and then leaves playback. 1 refreshes the progress
				// display. 2 hides the control bar when the layout has one.
				switch (msg.what) {
				case 0:
					clientAnyka.closeNetworkANYKA();
					quitVideoPlay();
					
					break;
				case 1:
					// 远程回放进度条差异处理
					if (1 == isRemotePlayBack) {
						PBVideoLen = gxSelectUFOActivity
								.getRemotePlayBackTotalTime();
						mPBStopTime.setText(formatTime(PBVideoLen));

						PBVideoCurLen = gxSelectUFOActivity
								.getRemotePlayBackCurrentPts();

						// A negative position, or one past the end, is shown as the full length.
						if ((PBVideoCurLen < 0) || (PBVideoCurLen > PBVideoLen)) {
							PBVideoCurLen = PBVideoLen;
						}

						int progress = 0;
						// The bar stays at 0 while the total length is unknown or zero. For
						// example, a fraction of 0.25 becomes 2500 of 10000.
						if (PBVideoLen > 0) {
							double nProgress = gxSelectUFOActivity
									.getRemotePlayBackProgress();
							progress = (int) (nProgress * 100 * 100);
						}

						mPBCurrentTime.setText(formatTime(PBVideoCurLen));
						mSeekBar.setProgress(progress);
					} else {
						// 回放进度条差异处理
						CurrentTime = gxSelectUFOActivity.getCurrentPts();

						// A pts of 0 leaves the display unchanged.
						if (0 != CurrentTime) {
							// 视频文件时间信息初始化
							if (GetRecInfo) { // 查询文件信息接口
								gxSelectUFOActivity
										.getRecTimeInfo(objSDLInfo);
								PBStopTime = objSDLInfo.PBStopTime;
								PBStartTime = objSDLInfo.PBStartTime;
								// The length is the time difference divided by 1000. For example,
								// times 120000 apart give 120, which is the unit passed to
								// formatTime.
								PBVideoLen = (PBStopTime - PBStartTime) / 1000;
								mPBStopTime.setText(formatTime(PBVideoLen));

								GetRecInfo = false;
							}

							// Only the start time is divided by 1000; CurrentTime is used as
							// returned. For example, a start of 5000000 and a current of 5030 give
							// 30.
							PBVideoCurLen = (CurrentTime - PBStartTime / 1000);

							int progress = 0;
							if (PBVideoLen > 0) {
								// Guarded against a zero length. For example, 30 of 120 gives 2500
								// of 10000.
								progress = (int) (PBVideoCurLen * 10000 / PBVideoLen);
							}

							mPBCurrentTime.setText(formatTime(PBVideoCurLen));
							mSeekBar.setProgress(progress);
						}
					}
					break;
				case 2:
					if (controlLayout != null) {
						controlLayout.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};

		// The periodic progress update is only scheduled for file playback, not for Anyka records.
		if (1 == isPlayBack) {
			if (!isPlayAnykaRecord) {
				hPBUpdate = new Handler();
				hPBUpdate.post(updateProgressThread);
			}
		} else {
			hRecTime = new Handler();
		}

		mExitCalledFromJava = false;

		// API 12 and later get the API-12 joystick handler.
		if (Build.VERSION.SDK_INT >= 12) {
			mJoystickHandler = new SDLJoystickHandler_API12();
		} else {
			mJoystickHandler = new SDLJoystickHandler();
		}
		mMyWiFiInfo = MyWiFiInfo.getInstance();
		String ssid = mMyWiFiInfo.getCurrentWifiSsid();
		Log.e("111", "1==========================" + ssid);
		// A null SSID is treated as empty so the prefix test below cannot throw.
		if (ssid == null) {
			ssid = "";
		}
		// Only an SSID containing "BKGXUFO-" triggers the ModifyWiFi call.
		if (ssid.contains("BKGXUFO-")) {
			Log.e("111",
					"2==========================" + "LHCar-");
			mWiFiHandler = new WiFiHandlerBKDev(context);
			mWiFiHandler.ModifyWiFi("LHCar-");
		}
	}

	private void Lw_Deal_FlagSensor() {
		// Below API 9, a message is shown instead of applying the sensor setting.
		if (Build.VERSION.SDK_INT < 9) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("").setMessage("该版本不支持此功能!")
					.setPositiveButton(android.R.string.ok, null);
			builder.show();
		} else {
			if (imgBtnTurnAround != null) {
				// An odd Flag_Sensor disables the turn-around button and dims it to half opacity.
				if (Flag_Sensor % 2 != 0) {
					imgBtnTurnAround.setClickable(false);
					imgBtnTurnAround.setAlpha(0.5f);
				}
			}
		}
	}

	private void initSensor() {
		// Does nothing while gravity control is already active.
		if (gravityControlling) {
			return;
		}
		this.sensormanager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensormanager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Registers only when the device lists at least one accelerometer. The default
		// accelerometer is the one registered.
		if (sensors != null && sensors.size() != 0) {
			for (Sensor sensor : sensors) {
				// 表示成功取得一个加速度感应器
				Sensor sensorAccelerometer = this.sensormanager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// 注册事件监听对象，来取得数据
				this.sensormanager.registerListener(this, sensorAccelerometer,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/**
	 * Pairs with unregisterOrientionSensor. Both use orientionSensorEventListener and the default
	 * orientation sensor.
	 */
	private void registerOrientionSensor() {
		sensormanager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensormanager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// 注册事件监听对象，来取得数据
		sensormanager.registerListener(orientionSensorEventListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterOrientionSensor() {
		sensormanager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensormanager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensormanager.unregisterListener(orientionSensorEventListener, sensor);
	}

	private void unregisterSensor() {
		this.sensormanager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensormanager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Mirrors the check in initSensor, so unregistering is skipped when no accelerometer is
		// listed.
		if (sensors != null && sensors.size() != 0) {
			Sensor sensorAccelerometer = this.sensormanager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			this.sensormanager.unregisterListener(this, sensorAccelerometer);
		}
	}
}
