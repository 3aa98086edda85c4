/*
 * Home screen logic: it turns taps into navigation to the selection, help, settings and album
 * screens, with buttons or hit regions chosen by the string ConfigureParameter.APP. onCreate loads
 * stored settings, wires the buttons in init, computes tap regions, registers for accelerometer
 * events and registers a Wi-Fi receiver that passes each new connection's gateway and SSID to
 * WiFiDeviceRecognition. Play first checks location services, then probes two device ports on a
 * background thread and stores the result before moving on. Most navigation goes through
 * StartIntent, which unregisters the receiver and finishes this activity. onResume and
 * onRequestPermissionsResult together ask for storage, voice and location one prompt at a time
 * across resumes.
 */
package com.milerix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.gx_fpv.R;
import com.util.DeviceAddress;
import com.util.language.StringsFollowLanguage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SensorEventListener so the activity itself receives the accelerometer events
 * registered in Init_Sensor.
 */
public class HomeActivity extends Activity implements SensorEventListener {
	public static final String ACTIVITY_FLAG = "HOME_ACTIVITY";
	private ImageView gx_play_id = null;
	private ImageView gx_help_id = null;
	private ImageView gx_review_id = null;
	private ImageView gx_updata_id = null;
	private ImageView gx_game_id = null;
	private ImageView gx_user_id = null;
	private ImageView altitudeHoldPlay;
	private ImageView normalPlay;
	private SensorManager sensormanager = null;
	private ImageView titleLogo;
	private ImageView gx_info_id = null;
	private ImageView gx_gif_id = null;
	private ViewGroup home = null;
	private ImageView languageSwitch;
	List<ImageView> list = new ArrayList<ImageView>();
	private int i = 1;
	/**
	 * Screen size in pixels from the resources' display metrics, read in onCreate; the touch
	 * handler scales its hit regions from these.
	 */
	private int Width;
	private int Height;
	private WifiManager wifi = null;
	/**
	 * Replaced in onCreate by the array from Get_Date; only index 1 is read, as Flag_Sensor.
	 */
	private int[] buf = new int[10];
	private MySharedPreferences preferenServer = null;
	/**
	 * An odd value turns on accelerometer-driven landscape flipping in onSensorChanged; an even
	 * value leaves orientation alone.
	 */
	private int Flag_Sensor = 0;
	private boolean isStop = false;
	/**
	 * Starts as an empty drawable and is replaced in init by pb's background when pb exists, so
	 * the anim methods always have an object to call.
	 */
	private AnimationDrawable animDown = new AnimationDrawable();
	private ImageView pb;
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it run where
	 * views may be changed.
	 */
	private Handler handler = new Handler();
	private ViewGroup homeRelativeLayout = null;
	private int language = -1;
	/**
	 * Tap band and column bounds for the SKYLINE layout, filled by initCoordinate.
	 */
	private int minHeight;
	private int maxHeight;
	private int helpLeft;
	private int helpRight;
	private int settingLeft;
	private int settingRight;
	private int playLeft;
	private int playRight;
	/**
	 * Holds storage_key, voice_key and location_key; each is written once its permission prompt
	 * has been answered, whatever the user chose.
	 */
	SharedPreferences user_Permission;

	/**
	 * Returning true for every event, ACTION_DOWN included, keeps this view receiving the gesture
	 * so ACTION_UP arrives; only the release is acted on.
	 */
	private View.OnTouchListener homeOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (ConfigureParameter.APP == "RASTAR_WIFIUFO") {
					// Ratios come from an 854 by 480 design: on a 1708 by 960 screen the
					// thresholds become 190 and 400 across and 740 down. Multiplying before
					// dividing keeps integer precision.
					if ((x <= Width * 95 / 854) && (y >= Height * 370 / 480)) {
						StartIntent(HomeActivity.this, SettingActivity.class);
					} else if ((x > Width * 95 / 854) && (x <= Width * 200 / 854) && (y >= Height * 370 / 480)) {
						StartIntent(HomeActivity.this, InstructionActivity.class);
					} else if ((x >= Width * 500 / 854) && (y >= Height * 370 / 480)) {
						// Taps between the 200/854 and 500/854 columns, or above the band, fall
						// through and do nothing.
						StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
					}
				} else if (ConfigureParameter.APP == "SKYLINE") {
					// Bounds are exclusive, so a tap exactly on helpRight or settingRight matches
					// no region.
					if (y > minHeight && y < maxHeight) {
						if (x > helpLeft && x < helpRight) {
							StartIntent(HomeActivity.this, InstructionActivity.class);
						} else if (x > settingLeft && x < settingRight) {
							StartIntent(HomeActivity.this, SettingActivity.class);
						} else if (x > playLeft && x < playRight) {
							StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
						}
					}
				} else if (ConfigureParameter.APP == "SJ_RC") {
					// SJ_RC has no hit regions: a release anywhere opens the selection screen.
					StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
				} else if (ConfigureParameter.APP == "SWIFT_STREAM") {
					//图片高是1080，s1是上边线，s2是下边线
					int s1 = Height * 800 / 1080;
					int s2 = Height * 1000 / 1080;
					//图片宽是1920，w1是第一条线，w2是第二条线w3是第三条线，后个是结束的位置
					int w1 = Width * 300 / 1920;
					int w2 = Width * 700 / 1920;
					int w3 = Width * 1250 / 1920;
					int w4 = Width * 1650 / 1920;

					// Strict comparisons mean a tap exactly on w2 or w3 opens nothing; on a 1920
					// by 1080 screen the design values are used unscaled.
					if (y > s1 && y < s2) {
						if (x > w1 && x < w2) {
							StartIntent(HomeActivity.this, InstructionActivity.class);
						} else if (x > w2 && x < w3) {
							StartIntent(HomeActivity.this, SettingActivity.class);
						} else if (x > w3 && x < w4) {
							StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
						}
					}
				} else if (ConfigureParameter.APP == "POLAROID_DRONE") {
                    //按钮的横向范围，和宽度有关
                    int Left = Width * 650 / 1920;//按钮的左边
                    int Right = Width * 1250 / 1920;//按钮的右边
                    //三个按钮的高度
                    int Top = Height * 450 / 1080;
                    int Centre1 = Height * 600 / 1080;
                    int Centre2 = Height * 750 / 1080;
                    int Bottom = Height * 900 / 1080;
                    //在x轴的指定范围内，y轴分为三段
                    if (x > Left && x < Right) {
                        if (y > Top && y < Centre1) {
                            HomeActivity.this.StartIntent(HomeActivity.this, SettingActivity.class);
                        }

                        if (y > Centre1 && y < Centre2) {
                            HomeActivity.this.StartIntent(HomeActivity.this, InstructionActivity.class);
                        }

                        if (y > Centre2 && y < Bottom) {
                            HomeActivity.this.StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                        }
                    }
                }
			}
			return true;
		}
	};

	private View.OnClickListener languageSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the stored value fresh rather than the language field loaded in onCreate, so
			// repeated taps alternate; any value other than 1 switches to 1.
			int languageSwitch = new MySharedPreferences(HomeActivity.this).getLanguageSwitch();
			if (languageSwitch == 1) {
				StringsFollowLanguage.setLanguage(HomeActivity.this, 0);
				Toast.makeText(getApplicationContext(), "中文", Toast.LENGTH_SHORT).show();
			} else {
				StringsFollowLanguage.setLanguage(HomeActivity.this, 1);
				Toast.makeText(getApplicationContext(), "English", Toast.LENGTH_SHORT).show();
			}
		}

	};

	private View.OnClickListener settingOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the Wi-Fi setup screen without finishing, so this activity and its receiver
			// stay in place.
			Intent intent = new Intent(HomeActivity.this, SetWiFiActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener normalPlayOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Stores keep-high off first; unlike the alt-hold path this calls startActivity
			// directly, so this activity stays on the back stack and its receiver stays
			// registered.
			new MySharedPreferences(HomeActivity.this).saveKeepHighSwitch(false);
			Intent intent = new Intent(HomeActivity.this, gxSelectUFOActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener altHoldPlayOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same target with keep-high on, but through StartIntent, which finishes this
			// activity.
			new MySharedPreferences(HomeActivity.this).saveKeepHighSwitch(true);
			StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
		}
	};

	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With both location providers off, the dialog points to the location settings page
			// and the return stops here: no probe and no navigation until the next tap.
			if (!isLocServiceEnable(HomeActivity.this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
				builder.setMessage(getString(R.string.open_location)).setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				}).show();

				return;
			}
			NetworkInfo mWifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Only a warning: on mobile data or with no network the flow still goes on to the
			// probe.
			if (mWifi == null || mWifi.getType() != ConnectivityManager.TYPE_WIFI) {
				Toast.makeText(HomeActivity.this, "Please connect the device to WiFi andturn off the mobile data network", Toast.LENGTH_SHORT).show();
			}
			// Captured now because the callback runs later on the probe's own thread.
			final Context context = view.getContext();
			distinguishAnykaDevices(new DistinguishAnykaDevicesCallback() {
				@Override
				public void onRes(int type) {
					// Only an answer on the first port counts: type 1 stores true, while 2 and 0
					// both store false. Either way StartIntent is then called from that background
					// thread.
					new MySharedPreferences(context).saveUseGXAnyka(type == 1);
					StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
				}
			});
		}
	};
	private View.OnClickListener helpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			StartIntent(HomeActivity.this, InstructionActivity.class);
		}
	};

	private View.OnClickListener userClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			StartIntent(HomeActivity.this, SettingActivity.class);
		}
	};

	private View.OnClickListener updateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The update and game buttons share the same placeholder dialog.
			Prompt_Message();
		}
	};

	private View.OnClickListener gameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Prompt_Message();
		}
	};

	private View.OnClickListener reviewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Stores 2 under index in the save file before the album opens; ReadSharedPreferences
			// returns that value, or 0 when none was stored.
			WriteSharedPreferences(2);
			StartIntent(HomeActivity.this, AlbumSelectActivity.class);
		}
	};

	/**
	 * Used only by the SKYLINE branch of the touch handler. Example: on an 854 by 480 screen the
	 * band is y 390 to 450, help spans x 400 to 560, setting 560 to 700 and play 700 to the right
	 * edge.
	 */
	private void initCoordinate() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		minHeight = screenHeight * 390 / 480;
		maxHeight = screenHeight * 450 / 480;
		helpLeft = screenWidth * 400 / 854;
		helpRight = screenWidth * 560 / 854;
		settingLeft = screenWidth * 560 / 854;
		settingRight = screenWidth * 700 / 854;
		// Play begins where setting ends and runs to the screen edge, so the columns tile without
		// gaps.
		playLeft = settingRight;
		playRight = screenWidth;
	}

	/**
	 * The extra thread only posts to handler, so the drawable is changed on the main thread;
	 * stopping first matters because start does nothing while the animation is already running.
	 */
	private void starAnim_Lalian() {
		new Thread() {
			public void run() {
				super.run();
				handler.post(new Runnable() {
					public void run() {
						if (animDown.isRunning()) {
							animDown.stop();
						}
						animDown.start();
						// With one-shot off the animation loops instead of halting on its last
						// frame.
						animDown.setOneShot(false);
					}
				});
			}
		}.start();
	}

	/**
	 * Posts to the main thread like starAnim_Lalian; it expects pb to have been set by init.
	 */
	private void stopAnim_Lalian() {
		new Thread() {
			public void run() {
				super.run();
				handler.post(new Runnable() {
					public void run() {
						animDown.stop();
						pb.clearAnimation();
						pb.destroyDrawingCache();
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the title and
		// fullscreen flags come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_custom);
		user_Permission = getSharedPreferences("user_Permission", Context.MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		preferenServer = new MySharedPreferences(this);
		// buf must be loaded before Flag_Sensor is taken from it and before Init_Sensor registers
		// the listener that reads Flag_Sensor.
		buf = preferenServer.Get_Date();
		language = preferenServer.getLanguageSwitch();
		init();
		initCoordinate();
		Flag_Sensor = buf[1];
		Init_Sensor();
		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Turns Wi-Fi on if it is off, so the receiver below can observe a connection.
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}

		homeRelativeLayout = (ViewGroup) findViewById(R.id.home);
		homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		// A custom action named connected is accepted too, though onReceive acts only on
		// NETWORK_STATE_CHANGED_ACTION.
		intentFilter.addAction("connected");
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registered here and unregistered in StartIntent or, for two APP values, in onKeyDown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(wifiBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(wifiBroadcastReceiver, intentFilter);
		}

    }

	/**
	 * Registers for the default accelerometer at game rate and, only when an accelerometer exists,
	 * for the default orientation sensor at normal rate. Each loop registers the same default
	 * sensor once per listed sensor. onSensorChanged ignores orientation events.
	 */
	private void Init_Sensor() {
		sensormanager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors != null) {
			if (sensors.size() != 0) {
				for (Sensor s : sensors) {
					sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_GAME);
				}
				sensors = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);
				if (sensors != null) {
					if (sensors.size() != 0) {
						for (Sensor s : sensors) {
							sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
									SensorManager.SENSOR_DELAY_NORMAL);
						}
					}
				}
			}
		}
	}


	private void languageInit() {
	}

	private void init() {
		homeRelativeLayout = (ViewGroup) findViewById(R.id.home);
		homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
		// Which buttons exist depends on the layout for the APP value, so each listener is
		// attached only when its view was found.
		gx_play_id = (ImageView) findViewById(R.id.start_view);
		gx_help_id = (ImageView) findViewById(R.id.help_view);
		gx_user_id = (ImageView) findViewById(R.id.setting_view);
		if (gx_help_id != null) {
			gx_help_id.setOnClickListener(helpClickListener);
		}
		if (gx_play_id != null) {
			gx_play_id.setOnClickListener(playClickListener);
		}
		if (gx_user_id != null) {
			gx_user_id.setOnClickListener(userClickListener);
		}

		gx_review_id = (ImageView) findViewById(R.id.review_ufo_id);
		gx_updata_id = (ImageView) findViewById(R.id.updata_ufo_id);
		gx_game_id = (ImageView) findViewById(R.id.game_ufo_id);

		if (gx_review_id != null) {
			gx_review_id.setOnClickListener(reviewClickListener);
		}
		if (gx_updata_id != null) {
			gx_updata_id.setOnClickListener(updateClickListener);
		}
		if (gx_game_id != null) {
			gx_game_id.setOnClickListener(gameClickListener);
		}
		altitudeHoldPlay = (ImageView) findViewById(R.id.alt_hold_play);
		if (altitudeHoldPlay != null) {
			altitudeHoldPlay.setOnClickListener(altHoldPlayOnClickListener);
		}
		normalPlay = (ImageView) findViewById(R.id.normal_play);
		if (normalPlay != null) {
			normalPlay.setOnClickListener(normalPlayOnClickListener);
		}

		languageSwitch = (ImageView) findViewById(R.id.language_switch);
		if (languageSwitch != null) {
			languageSwitch.setOnClickListener(languageSwitchOnClickListener);
		}

		titleLogo = (ImageView) findViewById(R.id.home_info_id);

		languageInit();

		// The GX_SETTING layout must contain the setting text view, as this lookup is not
		// null-checked.
		if (ConfigureParameter.APP == "GX_SETTING") {
			TextView settingTextView = (TextView) findViewById(R.id.setting);
			settingTextView.setOnClickListener(settingOnClickListener);
		}

		pb = (ImageView) findViewById(R.id.ProgressBar01);
		if (pb != null) {
			// The gif drawable is set as background and read back as an AnimationDrawable,
			// replacing the empty one from the field.
			pb.setBackgroundResource(R.anim.gx_gif);
			animDown = (AnimationDrawable) pb.getBackground();
		}

		String app = ConfigureParameter.APP;
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
		// These variants navigate through homeOnTouchListener's regions, so the three buttons are
		// hidden; their layouts must contain them, as these calls are not null-checked.
		if (app == "SKYLINE" || app == "RASTAR_WIFIUFO" || app == "POLAROID_DRONE" || app == "SWIFT_STREAM") {
			gx_help_id.setVisibility(View.GONE);
			gx_play_id.setVisibility(View.GONE);
			gx_user_id.setVisibility(View.GONE);
		}
		// SM_UFO adds a shop link that opens a web page through ACTION_VIEW.
		if (app == "SM_UFO") {
			ImageView  shopLink = (ImageView) findViewById(R.id.shop_link);
			shopLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Uri uri = Uri.parse("https://shop.example/spare-parts/");
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Receives the probe result: 1, 2 or 0 as described on distinguishAnykaDevices.
	 */
	private interface DistinguishAnykaDevicesCallback {
		void onRes(int type);
	}

	// Probes the device ports: 1 = port 7080 answered, 2 = port 7060 answered, 0 = neither
	private static void distinguishAnykaDevices(DistinguishAnykaDevicesCallback callback) {
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				// Both addresses pass through DeviceAddress.of; only the port differs.
				SocketAddress addr1 = new InetSocketAddress(DeviceAddress.of("192.168.0.1"), 7080);
				SocketAddress addr2 = new InetSocketAddress(DeviceAddress.of("192.168.0.1"), 7060);
				// Up to three rounds; each tries 7080, then 7060 only if 7080 failed. A silent
				// device gives 0 after three rounds, each connect waiting up to 100 ms.
				for (int i = 0; i < 3; i++) {
					Socket socket = new Socket();
					try {
						socket.connect(addr1, 100);
						// Success needs both the connect within 100 ms and a one-byte write;
						// either throwing counts as no answer on 7080.
						socket.getOutputStream().write(new byte[1]);
						socket.close();
					} catch (Exception e) {
						e.printStackTrace();
						try {
							// a socket whose connect failed cannot be reused
							socket = new Socket();
							socket.connect(addr2, 100);
							socket.getOutputStream().write(new byte[1]);
							socket.close();
							callback.onRes(2);
							return;
						} catch (Exception otherPortError) {
							otherPortError.printStackTrace();
						}
						continue;
					}
					try {
						// A 50 ms pause on the already closed socket before reporting 1.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					callback.onRes(1);
					return;
				}
				callback.onRes(0);
			}
		}).subscribeOn(Schedulers.newThread()).subscribe();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Delegates unchanged; taps on the home layout are handled by homeOnTouchListener.
		return super.onTouchEvent(event);
	}

	/**
	 * This unregisters wifiBroadcastReceiver and finishes the activity. It runs at most once per
	 * instance (a second unregister of the same receiver throws IllegalArgumentException): a later
	 * call, such as the probe's callback of a second tap on start, finds the activity finishing
	 * and does nothing.
	 */
	private synchronized void StartIntent(Context c, Class<?> activityClass) {
		if (isFinishing()) return;
		unregisterReceiver(wifiBroadcastReceiver);
		Intent intent = new Intent(c, activityClass);
		startActivity(intent);
		finish();
	}

	/**
	 * True when either GPS or network location is enabled; both off is the only case that blocks
	 * play.
	 */
	public static boolean isLocServiceEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return (gps || network);
	}

	private void WriteSharedPreferences(int index) {
		SharedPreferences shared = getSharedPreferences("save", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("index", index);
		// commit writes synchronously, so the value is stored before the album activity starts.
		editor.commit();
	}

	private int ReadSharedPreferences() {
		SharedPreferences shared = getSharedPreferences("save", MODE_PRIVATE);
		int index = shared.getInt("index", 0);
		return index;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Either key finishes the activity and then ends the whole process right after.
		if ((keyCode == KeyEvent.KEYCODE_HOME) || (keyCode == KeyEvent.KEYCODE_BACK)) {
			// Only these two variants unregister here; for the others the receiver goes away with
			// the process.
			if ((ConfigureParameter.APP == "CX_10WIFI") || (ConfigureParameter.APP == "CX_36")) {
				unregisterReceiver(wifiBroadcastReceiver);
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the x-axis reading matters: above 5 requests landscape, below -5 reverse landscape,
		// and in between orientation is kept, so small tilts do not flip the screen. Example: 7.2
		// gives landscape; 3.0 changes nothing.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (Flag_Sensor % 2 == 1) {
				if (event.values[0] > 5.0) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (event.values[0] < -5.0) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
		// sensormanager is set in onCreate, so this relies on onCreate having run.
		sensormanager.unregisterListener(this);
	}

	/**
	 * Builds a centred 20-sp text inside a layout and shows it in a dialog whose only button
	 * dismisses it.
	 */
	private void Prompt_Message() {
		LinearLayout linearLayout = new LinearLayout(this);
		TextView textView = new TextView(this);

		textView.setText("Coming soon !");
		textView.setTextSize(20);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, linearParams);
		linearLayout.setGravity(Gravity.CENTER);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(linearLayout).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Acts only when a network state change reports CONNECTED; the other registered actions arrive
	 * but are ignored.
	 */
	private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
               if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					if (((NetworkInfo) parcelableExtra).getState() == NetworkInfo.State.CONNECTED) {

						// Passes the gateway string and SSID of the new connection to
						// WiFiDeviceRecognition.
						WiFiDeviceRecognition
								.getWiFiHandler(context, getCurrentGateway(), getCurrentWifiSsid());
						// For CX_10WIFI the SSID picks keep-high: names containing CX-10W- or
						// CX-10W_ turn it off, any other network turns it on.
						if(ConfigureParameter.APP == "CX_10WIFI" ){
							if(getCurrentWifiSsid().contains("CX-10W-") || getCurrentWifiSsid().contains("CX-10W_") ){

								new MySharedPreferences(HomeActivity.this).saveKeepHighSwitch(false);
							}else {

								new MySharedPreferences(HomeActivity.this).saveKeepHighSwitch(true);
							}
						}

					}
				}
			}
		}
	};

	/**
	 * Android usually returns the SSID wrapped in double quotes, which the contains checks in the
	 * receiver tolerate.
	 */
	public String getCurrentWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		System.out.println("ssid-----------------" + "11" + "----------------------------" + ssid);
		return wifiInfo.getSSID();
	}

	/**
	 * DhcpInfo.gateway packs the address with its first octet in the lowest byte, so the string is
	 * built from the low byte upwards. Widening to long sign-extends a negative int, but masking
	 * each shift with 0xFF still yields 0 to 255; a top byte of 0xC8 prints 200.
	 */
	private String getCurrentGateway() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		long mask = 0x000000FF;
		long gate_long = dhcpInfo.gateway;
		String gate = new StringBuffer().append(String.valueOf(gate_long & mask)).append('.')
				.append(String.valueOf((gate_long >> 8) & mask)).append('.').append(String.valueOf((gate_long >> 16) & mask))
				.append('.').append(String.valueOf((gate_long >> 24) & mask)).toString();
		return gate;
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SDK_INT--------------" + Build.VERSION.SDK_INT);
		canMakeSmores();
		// Each resume asks for at most one of the first two, in order: storage below API 33 while
		// storage_key is empty, else voice while voice_key is empty. Location is checked
		// separately below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Storage is asked for only below API 33. On 33 and above the first branch is skipped
			// and voice is asked for directly.
			if (user_Permission.getString("storage_key", "").equals("") && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permsRequestCode);

			} else if (user_Permission.getString("voice_key", "").equals("")) {
				requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, permsRequestCode);

			}
		}
		System.out.println("type--------------" + voiceAnswered);
		// Location is asked only after this instance saw the voice reply, on Android 8 and above,
		// and only until location_key is stored.
		if (voiceAnswered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && user_Permission.getString("location_key", "").equals("")) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permsRequestCode);
		}

	}

	/**
	 * Every prompt uses this code, which onRequestPermissionsResult matches as 200.
	 */
	int permsRequestCode = 200;
	boolean voiceAnswered = false;

	/**
	 * True on API 23 and later, where permissions are requested at run time.
	 */
	private boolean canMakeSmores() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The reply is matched to its prompt by repeating onResume's order of checks, so the key
		// written is the one whose prompt was just shown; grantResults is not read, so a denial
		// also marks it answered. Below API 33 with no keys stored, replies write storage_key,
		// then voice_key, then location_key.
		switch (requestCode) {
			case 200:
				SharedPreferences.Editor editor = null;
				if (user_Permission.getString("storage_key", "").equals("") && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
					editor = user_Permission.edit();
					editor.putString("storage_key", "storage_key");
					editor.commit();
				} else if (user_Permission.getString("voice_key", "").equals("")) {
					editor = user_Permission.edit();
					editor.putString("voice_key", "voice_key");
					editor.commit();
					// voiceAnswered becomes true only after the voice prompt is answered. This lets
					// onResume ask for location on a later resume, and only after the other two
					// prompts.
					voiceAnswered = true;
				} else if (user_Permission.getString("location_key", "").equals("")) {
					editor = user_Permission.edit();
					editor.putString("location_key", "location_key");
					editor.commit();
				}
				break;
		}
	}
}
