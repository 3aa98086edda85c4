package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.milerix.jr_remote.MessageCenter;
import com.ralmerex.clientAnyka;
import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.gx_toy.media.Media;
import com.util.PhotographSettingPopupWindow;
import com.util.gx_Rudder;
import com.util.language.StringsFollowLanguage;
import com.util.serial.ControlParameterRange;

public class gxSelectUFOActivity extends Activity  implements  SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener
{
	static public Context context;
	/** 设置控制升降方式--华丽的分割线 **/
	private int Flag_Sensor = 0;
	private int hand_flag;
	//重力
	private boolean indans_fg = false;
	private boolean gravityControlling; //重力控制
	private GXWiFiManager mGXWiFiManager;
	private int flagvalue, flag_f = 0;
	private float percentage; //方向灵敏度系数
	private ImageView imgBtnGravity = null; //重力按钮
	private ImageView imgBtnPrecentage = null; //百分比按钮
	private gx_Rudder gx_rudder; //摇杆
	public ImageView trackControlGradeSwitch;
	public ImageView trackControlModeSwitch;
	
	
	
/** 拍照 录像 切换方式--华丽的分割线 **/
	public static ImageView imgBtnPhoto, imgBtnVideo; // 照相按钮 和 录像按钮
	public static boolean rec_fg = false; // 录像标志位
	private boolean gxTakePhotoFlag;// 拍照按钮是否重复点击
	private boolean gxRecordFlag;// 录像按钮是否重复点击
	private TextView lw_ufo_time;// 显示录像时间
	private boolean recordingFlag; //正在录像标志
	private boolean isRecordingSd;//是否正在录制sd卡
	// 用户id
	static public  long userID;
	private int multiplePhotographCount = 0;
	private boolean isPromptSdError = true;
	private boolean isSDFormatting = false; //sd卡是否正在格式化
	private boolean isRealTimePlaying;
	private PhotographSettingPopupWindow mPhotographSettingPopupWindow;
	public static int isPlayBack = 0;        //正在播放的是否是回放视频返回码
	protected static AudioTrack mAudioTrack;
	private Media media; //拍照声音
	public Handler normalHandler;
	public Handler toastHandler;
	private Handler multiplePhotographHandler;
	private Handler formatHandler;
	private Runnable formatRunnable ;
	AlertDialog.Builder builder = null;
	AlertDialog formatDialog;

	private void formatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否进行格式化？");
		builder.setTitle("SD未格式化");
		builder.setPositiveButton("格式化", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sdFormat();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
		
	}

	private void noSdDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("请检查你的SD卡并确认安装正确");
		builder.setTitle("未找到SD卡");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This only stops further prompts; the dialog still closes on the click.
				isPromptSdError = false;
			}
		});
		
		builder.create().show();
		
	}
/** 拍照相关 --华丽的分割线 **/
	
	/**
	 * 检查sd卡是否正常
	 */
	public boolean checkSdCard() {
		// State 2 is the only one that returns true. States 0 and 1 start a format, 3 shows a
		// toast, and any other value returns false with no message.
		int sdState = getSdState(userID);
		if (sdState == 0
				|| sdState == 1) {
			sdFormat();
			// This flag is set even when startSDFormat fails inside sdFormat.
			isSDFormatting = true;
		} else if (sdState == 2) {
			return true;
		} else if (sdState == 3) {
			Toast.makeText(context, "Sd card is formatting.", Toast.LENGTH_SHORT)
					.show();
		}
		return false;
	}
	
	/**
	 * sd卡格式化
	 */
	private void sdFormat(){
		builder = new AlertDialog.Builder(context);
		builder.setMessage("格式化SD卡中，请勿退出。。。");
		builder.setTitle("格式化");
		//不允许点击其他部分取消弹出框
		builder.setCancelable(false);
		formatDialog = builder.create();
        formatDialog.show();
		// formatRunnable is posted only when the start command succeeds, and it first runs 1 s
		// later. The non-cancelable dialog is shown before the command is sent.
		if (mGXWiFiManager.startSDFormat()) {
			formatHandler.postDelayed(formatRunnable, 1 * 1000);
		} else{
			Toast.makeText(this, "SD format failed!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 系统版本是否高于 API 22
	 * 
	 * @return
	 */
	private boolean canMakeSmores() {
		// True from API 23 upward.
		return Build.VERSION.SDK_INT > 22;
	}
			
	// 非正常拍照
	private void takePhotoUnnormalMode() {
		PhotographSettingPopupWindow.PhotographMode mode = mPhotographSettingPopupWindow.getPhotographMode();
		switch (mode) {
		case SINGLE_PHOTOGRAPH:
		case MULTIPLE_PHOTOGRAPH:
			int photographCount = mPhotographSettingPopupWindow.getMultiplePhotographCount();
			// The message's what field carries the photo count, e.g. a count of 3 sends what=3.
			// Single mode goes the same way.
			multiplePhotographHandler.sendEmptyMessage(photographCount);
		break;
		case DELAY_PHOTOGRAPH:
			int delay = mPhotographSettingPopupWindow.getDelay();
			normalHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					Lw_Deal_Photo();
				}
			},delay);
		break;
		default:
		break;
		}
	}
	
	
/** 返回监听事件 --华丽的分割线 **/
private void backListener() {
	// Back is ignored while the stick is being touched, so control input cannot leave the screen.
	if (gx_rudder.hasPointerTouch())
		return;
	if (rec_fg) {
		// 正在录像时按“返回”键
		rec_fg = false;
	}
	StartIntent(HomeActivity.class);
		mGXWiFiManager.closeConnection();
	// In playback mode the audio track is stopped, released and nulled before decoding and the
	// network are shut down. Any other mode ends the whole process, so nothing after this line
	// runs for it.
	if (1 == isPlayBack) {

		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		stopSerial(userID);
		stopTalkThread();
		nativeQuit();// 停止解码播放
		clientAnyka.closeNetworkANYKA();
		quitVideoPlay();
	} else {
		System.out.println("杀掉进程===============================");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isRealTimePlaying) {
			setBackgroundVisiable(false);
			((ViewGroup) findViewById(R.id.screen)).setVisibility(View.VISIBLE);
			gx_rudder.setVisibility(View.VISIBLE);
		} 
			// The video is redisplayed whether or not real-time playback was running.
			isDisplayVideo(true);
	}

	//是否需要在后台显示视频
	public void displayScreenInBackground(){
		setBackgroundVisiable(true);
		((ViewGroup)  findViewById(R.id.screen)).setVisibility(View.VISIBLE);
		gx_rudder.setVisibility(View.VISIBLE);
	}
	
/** 拍照按钮监听事件 --华丽的分割线 **/
	/**CX拍照功能**/
	public void handleTakePhotoCX_36() {
        int currentDevType = WiFiDeviceRecognition.getCurrentDevType();
        // The button stays disabled for 400 ms to block repeated taps.
        imgBtnPhoto.setClickable(false);
		normalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgBtnPhoto.setClickable(true);
			}
		}, 400); //拍照间隔时间
		if (mGXWiFiManager.connectingAvailable) { //已连接wi-fi
			// For device types 8 and 5 the commands run off the UI thread. The result text reaches
			// the UI only through toastHandler as message what=1.
			if(currentDevType == 8 || currentDevType == 5) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						boolean result;
						// With SD state 2 the photo is also stored on the card, but the reported
						// result comes only from takePhoto.
						if (2 == mGXWiFiManager.gxGetSDState()) { //SD卡状态正常
							mGXWiFiManager.SDTakePhoto();
							result = mGXWiFiManager.takePhoto();
						} else {
							result = mGXWiFiManager.takePhoto();
						}
						String takePhotoResultStr = result ? StringsFollowLanguage.getString(R.string.take_photo_success):StringsFollowLanguage.getString(R.string.take_photo_fail);
						Message msg = Message.obtain(toastHandler,1,takePhotoResultStr);
						toastHandler.sendMessage(msg);
					}
				}).start();
			} else{
				// Other device types send no command here. They only hold gxTakePhotoFlag for 300
				// ms and always report success.
				gxTakePhotoFlag = true;
				normalHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gxTakePhotoFlag = false;
					}
				}, 300); //拍照间隔时间
				Toast.makeText(this, StringsFollowLanguage.getString(R.string.take_photo_success), Toast.LENGTH_SHORT).show();
			}
			// Media is created once and reused for later shots.
			if (null == media) { //声音
				media = new Media(getApplicationContext());
			}
			media.Play(); //播放拍照声音
		} else{
			Toast.makeText(this, StringsFollowLanguage.getString(R.string.connect_wifi_prompt), Toast.LENGTH_SHORT).show();
		}
	}

	
/** 录像按钮监听事件 -- 华丽的分割线 **/
	/**CX协议录像功能**/
	public void handlerVideoCX_36() {
		int currentDevType = WiFiDeviceRecognition.getCurrentDevType();
		if (mGXWiFiManager.connectingAvailable) {//已连接wi-fi
			if(currentDevType == 8 || currentDevType == 5){
			} else {
				gxRecordFlag = true;
				normalHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gxRecordFlag = false;
					}
				}, 800); //录像间隔时间
			}
			// rec_fg is static, so the start/stop toggle is shared by every instance of this
			// activity.
			if (!rec_fg) {
				//APP录像状态
				if (currentDevType == 8 || currentDevType == 5) {
					if (2 == mGXWiFiManager.gxGetSDState()) { //SD卡状态正常
							mGXWiFiManager.startSDRecord(); //设置为SD卡录像命令
							// This flag later decides whether stopSDRecord is sent together with
							// stopRecord.
							isRecordingSd = true;
							mGXWiFiManager.startRecord();
					} else {
						mGXWiFiManager.isSupportSD();
						mGXWiFiManager.startRecord();
					}
				}
				rec_fg = true;
				// 置录像类型
				if (isRecordingSd) {
					imgBtnVideo.setImageResource(R.drawable.video_carden);
				} else {
					imgBtnVideo.setImageResource(R.drawable.videoen);
				}
				lw_ufo_time.setVisibility(View.VISIBLE); //显示录像时间
				recordingFlag = true; //正在录像标志
				new RecordTimeDisplayHandler().sendEmptyMessage(1);
			} else {
				// 停止录像
				if (currentDevType == 8 || currentDevType == 5) { //发送停止录像命令
					if (isRecordingSd) {
						mGXWiFiManager.stopSDRecord();
						mGXWiFiManager.stopRecord();
					} else {
						mGXWiFiManager.stopRecord();
					}
				}

				// new Handler() binds to the calling thread's looper, which is the UI thread here.
				// The button is re-enabled after 1 s.
				imgBtnVideo.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						imgBtnVideo.setClickable(true);
					}
				}, 1000); //录像间隔时间
				rec_fg = false; // 录像标识
				imgBtnVideo.setImageResource(R.drawable.videodis); //普通录像按钮
				lw_ufo_time.setVisibility(View.GONE); // 隐藏录像时间
				recordingFlag = false; //不是录像状态的标志
			}
		} else {
			Toast.makeText(this, StringsFollowLanguage.getString(R.string.connect_wifi_prompt), Toast.LENGTH_SHORT).show();

		}
	}
	//拍照
	public void Lw_Deal_Photo() {
		// The MessageCenter photo message is sent only when not recording, even if Wi-Fi is down.
		if(!rec_fg){
			MessageCenter.getInstance().sendMessageTakePhoto();
		}
		if (mGXWiFiManager.connectingAvailable) { //已连接wi-fi
			gxTakePhotoFlag = true;
			imgBtnPhoto.setClickable(false); //拍照按钮设置为false
			normalHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					gxTakePhotoFlag = false;
					imgBtnPhoto.setClickable(true);
				}
			}, 300); // 拍照间隔时间
			new Thread(new Runnable() {

				@Override
				public void run() {
					boolean result;
					if (2 == mGXWiFiManager.gxGetSDState()) { //SD卡状态正常
						mGXWiFiManager.SDTakePhoto();
						result = mGXWiFiManager.takePhoto();
					} else {
						result = mGXWiFiManager.takePhoto();
					}
					String takePhotoResultStr = result ? StringsFollowLanguage.getString(R.string.take_photo_success):StringsFollowLanguage.getString(R.string.take_photo_fail);
					Message msg = Message.obtain(toastHandler,1,takePhotoResultStr);
					toastHandler.sendMessage(msg);
				}
			}).start();

			if (null == media) {
				media = new Media(getApplicationContext());
			}
			if (MySharedPreferences2.getInstance().getAudioButtonSwitch()) { //有播放声音开关打开时
				media.Play(); //播放拍照声音
			}

		} else{
			Toast.makeText(this, StringsFollowLanguage.getString(R.string.connect_wifi_prompt), Toast.LENGTH_SHORT).show();
		}
	}
	
	
/** 录像按钮监听事件 -- 华丽的分割线 **/
	//录像
	public void Lw_Deal_Video() {
		if(mGXWiFiManager.connectingAvailable){
			gxRecordFlag = true; //正在录像监听
			normalHandler.postDelayed(new Runnable() {//录像间隔时间

				@Override
				public void run() {
					gxRecordFlag = false;
				}
			}, 800);
			if(!rec_fg){   //正在录像标识为false
				//APP录像状态

				if (2 == mGXWiFiManager.gxGetSDState()) {//SD卡状态正常
					// For this APP the SD record command is skipped when the device already
					// reports SD recording. Other apps always send it.
					if ("ABE_720P_UFO" == ConfigureParameter.APP) {
						if (!mGXWiFiManager.isRecordingSD()) { //没有录像
							mGXWiFiManager.startSDRecord(); //设置SD录像命令
							isRecordingSd = true;
						}
					}else {
						mGXWiFiManager.startSDRecord(); //设置SD录像命令
						isRecordingSd = true;
					}
					mGXWiFiManager.startRecord(); //开始录像
				} else {
						mGXWiFiManager.isSupportSD(); //判断sd卡是否可用
						mGXWiFiManager.startRecord(); //本地录像
				}
				
				rec_fg = true; //正在录像标识为true
				MessageCenter.getInstance().sendMessageRecordVideo((byte)0); 
				// 置录像类型
				if(isRecordingSd ){ //正在录像状态
					imgBtnVideo.setImageResource(R.drawable.videoen);
				}else {
                    imgBtnVideo.setImageResource(R.drawable.videoen);
                }
				
				RelativeLayout.LayoutParams  param = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
				lw_ufo_time.getWidth();
				imgBtnVideo.getWidth();
				int[] location = new int[2];
				// location[0] is the button's x on screen. It matches the label's left margin only
				// while the label's parent starts at screen x 0.
				imgBtnVideo.getLocationOnScreen(location);	
				param.setMargins(location[0], 0, 0, 0);
				lw_ufo_time.setLayoutParams(param);
				lw_ufo_time.setVisibility(View.VISIBLE); //显示时间
				recordingFlag = true; //正在录像
				new RecordTimeDisplayHandler().sendEmptyMessage(1);
			}else{
				// 停止录像

				if(isRecordingSd){
					mGXWiFiManager.stopSDRecord();
					mGXWiFiManager.stopRecord();
				}else {
					mGXWiFiManager.stopRecord();
				}
				imgBtnVideo.setClickable(false); //录像按钮设为false
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						imgBtnVideo.setClickable(true); //录像按钮设为true
					}
				}, 1000);
				rec_fg = false; //录像标识为false
				MessageCenter.getInstance().sendMessageRecordVideo((byte)0); 
				// 置录像类型
				imgBtnVideo.setImageResource(R.drawable.videodis);
				lw_ufo_time.setVisibility(View.GONE); //隐藏时间
				recordingFlag = false; //录像标识为false
			}
		}else {
			Toast.makeText(this, StringsFollowLanguage.getString(R.string.connect_wifi_prompt), Toast.LENGTH_SHORT).show();
		}
	}

	public ControlParameterRange getControlParameter(){
		return mControlParameter;
	}
		
/** 百分比 三个--华丽的分割线 **/

	//百分比
	 private MySharedPreferences  preferenServer;
	 private ControlParameterRange mControlParameter;

	public void precentageListener(){
		// flag_f only grows, and flag_f % 3 picks the step: 1 is 100%, 2 is 30%, 0 is 60%. From 0
		// the taps run 100%, 30%, 60%, 100%.
		flag_f ++;   //在 100% 60% 30% 间循环切换
	
		if(flag_f % 3 == 1){//100%
			if(ConfigureParameter.APP == "ANYKA_WIFI_CAM" || ConfigureParameter.APP == "HISKY_FPV"||
					ConfigureParameter.APP == "MDL"|| ConfigureParameter.APP == "ESCALADE" ||
					ConfigureParameter.APP == "GX_WIFIUFO" || ConfigureParameter.APP == "XK_INNOVATE"){	
				imgBtnPrecentage.setImageResource(R.drawable.bai_selector);
			}else{
				imgBtnPrecentage.setImageResource(R.drawable.bai);
			}

			percentage = 1.05F;
			// Masking with 0xF7 clears bit 3 and also drops every bit above the low byte, e.g.
			// 0x1F & 0xF7 = 0x17. Only the 30% step sets bit 3.
			flagvalue &= 0xF7;
			mControlParameter = ControlParameterRange.HUNDRED;

		} else if (flag_f % 3 == 0) { //100%-》60%
			if (ConfigureParameter.APP == "ANYKA_WIFI_CAM" || ConfigureParameter.APP == "HISKY_FPV"||
					ConfigureParameter.APP == "MDL"|| ConfigureParameter.APP == "ESCALADE" ||
					ConfigureParameter.APP == "GX_WIFIUFO" || ConfigureParameter.APP == "XK_INNOVATE") {
				imgBtnPrecentage.setImageResource(R.drawable.liu_selector);
			}else {
				imgBtnPrecentage.setImageResource(R.drawable.liu);
			 }

			percentage = 0.8F;
			flagvalue &= 0xF7;
			mControlParameter = ControlParameterRange.SIXTY;
        } else {
					if (ConfigureParameter.APP == "ANYKA_WIFI_CAM" || ConfigureParameter.APP == "HISKY_FPV" ||
							ConfigureParameter.APP == "MDL" || ConfigureParameter.APP == "ESCALADE" ||
							ConfigureParameter.APP == "GX_WIFIUFO" || ConfigureParameter.APP == "XK_INNOVATE") {
						imgBtnPrecentage.setImageResource(R.drawable.san_selector);
					} else {
						imgBtnPrecentage.setImageResource(R.drawable.san);
					}
				percentage = 0.52F;
                flagvalue |= 0x08;
							mControlParameter = ControlParameterRange.THIRTY;

				}

		// For these APP values only the icon, mControlParameter and the saved step change; the
		// rudder keeps its old factor.
		if ("LS_UFO" != ConfigureParameter.APP && "BP_TECH" != ConfigureParameter.APP && "QIMMIQ" != ConfigureParameter.APP &&
				"HYBRID" != ConfigureParameter.APP && "HIMOTO" != ConfigureParameter.APP) {
			gx_rudder.Set_Percentage(percentage); //设置百分比系数--方向灵敏度
        // While a finger is on the stick the new factor is applied at once, not only on the next
        // touch.
        if(gx_rudder.hasPointerTouch()){  //有触屏事件
			gx_rudder.updateRudder(percentage);
		}
		}
		// The stored value is the step index 0, 1 or 2, not the percentage, so whoever restores it
		// must map 1 to 100%, 0 to 60% and 2 to 30%.
		preferenServer.savePositionControlPercentageFactor(flag_f % 3);
		
	}
	
	
	
	/** 重力 -- 华丽的分割线 **/
	//重力
	public void gravityListener() {
		// Gr_Flag counts taps only while hand_flag is 1; any other hand_flag value resets it to 0.
		if (hand_flag == 1) {
			gx_rudder.Gr_Flag++;
		} else {
			gx_rudder.Gr_Flag = 0;
		}
		if (indans_fg) { //重力控制状态为true
			indans_fg = false; //重力控制设置false
			if(ConfigureParameter.APP == "GX_WIFIUFO"||ConfigureParameter.APP == "EXPLORATION_UFO"||
					ConfigureParameter.APP == "E_DRONE"|| ConfigureParameter.APP == "HISKY_FPV"||
				ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "GD_WIFIUFO"){
				imgBtnGravity.setImageResource(R.drawable.gravity_selector);
			}else{
				imgBtnGravity.setImageResource(R.drawable.gravitydis);
			}
			gravityControlling = false; //没有在重力控制中
			// An odd Flag_Sensor keeps the sensor registered after gravity control is turned off.
			if (Flag_Sensor % 2 != 1) {
				unregisterSensor();
			}
			// 改变摇杆的状态
			gx_rudder.SetType(1);
			
		} else {  //开启重力
			indans_fg = true; //重力控制状态为true
			imgBtnGravity.setImageResource(R.drawable.gravityen); //按下的图标
			if (ConfigureParameter.APP == "GX_WIFIUFO"||ConfigureParameter.APP == "EXPLORATION_UFO"||
					ConfigureParameter.APP == "E_DRONE"|| ConfigureParameter.APP == "ABE_720P_UFO"||
			ConfigureParameter.APP == "HISKY_FPV"|| ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "GD_WIFIUFO") {
				setTurnaround360Enable(false); //不能进行360度翻转
			}
			initSensor();
			gravityControlling = true; //重力控制中
			// 改变摇杆的状态
			gx_rudder.SetType(2);
		}
		if(trackControlGradeSwitch != null){
			setImageViewButtonDisable(trackControlModeSwitch,indans_fg);
		}
	}
}
