package com.milerix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.gx_fpv.R;
import com.util.TrackControlPaintView;
import com.util.gx_Rudder;
import com.util.serial.SerialOutputData;

/**
 * Flight control screen. init() looks up the views, wires listeners for the variant named by
 * ConfigureParameter.APP, then runs a shared pass over the views every layout may contain.
 */
public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {

	private static ImageView imgBackground;
	private ViewGroup controlViews;
	private ImageView imgBtnBack = null;
	/**
	 * Static, so each call to init() replaces the view held here with the one from the newest
	 * activity.
	 */
	public static ImageView imgBtnPhoto = null;
	public static ImageView imgBtnVideo = null;
	private ImageView imgBtnReview = null;
	private ImageView imgBtnGravity = null;
	private ImageView imgBtnOn = null;
	private ImageView imgBtnPrecentage = null;
	private ImageView imgBtnTurnAround = null;
	private ImageView imgBtn360 = null;
	/**
	 * A value of 1 picks the alternate hand layout: buttons shift right and the "_right_" stick
	 * artwork is used. Any other value keeps the default placement.
	 */
	private int hand_flag;
	private ImageView lw_ufo_left = null;
	private ImageView lw_ufo_right = null;
	public int height;
	public int width;
	private ImageView lw_ufo_wt_left = null;
	private ImageView lw_ufo_wt_right = null;
	private ImageView lw_ufo_wt_bg = null;
	private ImageView imgBtnSetting = null;
	private LinearLayout twoScreenBackground = null;
	private ImageView aKeyStartAndStop = null;
	private ImageView emergencyStop = null;
	private ImageView gxStartAndLoading = null;
	private ImageView gxEmergencyStop = null;
	private ImageView abeCompass = null;
	private ImageView cameraUp = null;
	private ImageView cameraDown = null;
	private ImageView lockSwitch;
	private boolean keepHighFlag;
	private ImageView aKeyToReturn;
	private ImageView AD;
	private MyWiFiInfo mMyWiFiInfo;
	private GXWiFiManager mGXWiFiManager;


	// 左中右
	private RelativeLayout lw_ufo_bottompos;
	private boolean trackControlModeFlag;
	private boolean twoScreenSwitchFlag;
	private boolean autodyneModeFlag;
	/**
	 * yawX2, yawHeight and yawBackgroundWidth size the track-control grade switch in init(). If
	 * they are still 0 at that point, the switch collapses to width 0.
	 */
	public  int yawX2;
	public  int yawHeight;
	public  int yawBackgroundWidth;
	private RelativeLayout lw_ufo_state;
	// 中左中间
	private ImageView lw_ufo_middom_left;
	private ImageView lw_ufo_middom_right;
	private ImageView lw_ufo_middom_bg;
	private RelativeLayout lw_ufo_middom;

	// 中左下面
	private ImageView lw_ufo_leftbottom_bg;
	private ImageView lw_ufo_leftbottom_left;
	private ImageView lw_ufo_leftbottom_right;
	private RelativeLayout lw_ufo_left_bottom;
	private RelativeLayout lw_ufo_rudder_layout;
	private ImageView wifiLogo;

	/**
	 * Shared scratch reference. Several layout callbacks and branches reassign it, so read it only
	 * right after it is set.
	 */
	private RelativeLayout.LayoutParams lp;

	//左右摇杆
	private gx_Rudder gx_rudder;
	private TextView lw_ufo_time;
	private ImageView recordSD, recordSDIcon, keepHighSwitch, launchButton, ledImageView, gxTakeOff, gxLanding;
	private ViewGroup startStopButtons;
	private RelativeLayout lw_ufo_midpos;
	private ImageView twoScreenSwitch, calibrationButton, VRMode, VRMode2;
	private ImageView turnroundButton;
	private ViewGroup lw_ufo_toppos;

	private PopupWindow expandButtonsPopupWindow;

	private PopupWindow expandButtonsPopupWindow2;

	private ImageView expandButtons;

	/**
	 * Screen x of the video button, recorded once the button is first laid out.
	 */
	private int recordButtonLeft;

	public TrackControlPaintView mTrackControlPaintView;
	public ImageView trackControlGradeSwitch;
	public ImageView trackControlModeSwitch;

	/**
	 * Width and Height drive all proportional layout. Positions are written against an 800x480
	 * design and scaled by Width/800 and Height/480, so both must be set before init() runs.
	 */
	private int Width;
	private int Height;

	private View popupWindowView;
	private View popupWindowView2;

	/**
	 * Whatever the branches below assign, the shared pass near the end of init() leaves this
	 * false.
	 */
	private boolean zeroThrovalueFlag;

	private View.OnClickListener eyeViewButtonOnClickListener;
	private View.OnClickListener expandButtonsOnClickListener;
	private View.OnClickListener trackControlModeSwitchOnClickListener;
	private View.OnClickListener trackControlGrageSwitchOnClickListener;
	private View.OnClickListener VRModeOnClickListener;
	private View.OnClickListener VRMode2OnclickClickListener;
	private View.OnClickListener VRModeOnClickListener3;
	private View.OnClickListener turnaroundOnClickListener;
	private View.OnClickListener CXCalibrationOnClickListener;
	private View.OnClickListener twoScreenSwitchOnClickListener;
	private View.OnClickListener startStopOnOffOnClickListener;
	private View.OnClickListener takeOffOnClickListener;
	private View.OnClickListener landingOnClickListener;
	private View.OnClickListener keepHighOnClickListener;
	private View.OnTouchListener cameraAngleOnTouchListener;
	private View.OnTouchListener setButtonBackgroundTouchListener;
	private View.OnClickListener gxCalibrationOnClickListener;
	private View.OnClickListener gxHiskyCalibrationOnClickListener;
	private View.OnClickListener lockSwitchOnClickListener;
	private View.OnClickListener gxStartAndLoadingOnClickListener;
	private View.OnClickListener gxEmergencyStopOnClickListener;
	private View.OnClickListener abeCompassOnClickListener;
	private View.OnClickListener aKeyStartAndStopOnClickListener;
	private View.OnClickListener emergencyStopOnClickListener;
	private View.OnClickListener keepHighOnClickListenr;

	/**
	 * Needs Width, Height, hand_flag, keepHighFlag, autodyneModeFlag and the yaw fields set
	 * beforehand, because the layout math reads them directly. The variant branch runs first. The
	 * shared pass after it runs for every variant and can override what the branch did.
	 */
	private void init() {
		if (isSMS6Error()) { // hide the video screen on these devices, keep the sticks
			((ViewGroup) findViewById(R.id.screen)).setVisibility(View.INVISIBLE);
		}

		controlViews = (ViewGroup) findViewById(R.id.control_views);
		imgBtnBack = (ImageView) findViewById(R.id.lw_ufo_back);
		imgBtnPhoto = (ImageView) findViewById(R.id.lw_ufo_photo);
		imgBtnVideo = (ImageView) findViewById(R.id.lw_ufo_video);
		imgBtnReview = (ImageView) findViewById(R.id.lw_ufo_review);
		imgBtnGravity = (ImageView) findViewById(R.id.lw_ufo_gra);
		imgBtnOn = (ImageView) findViewById(R.id.lw_ufo_on);
		imgBtnPrecentage = (ImageView) findViewById(R.id.lw_ufo_turnround);
		imgBtnTurnAround = (ImageView) findViewById(R.id.lw_ufo_manualturnround);
		Lw_Deal_FlagSensor();

		imgBtn360 = (ImageView) findViewById(R.id.lw_ufo_360);

			imgBtn360.setVisibility(View.VISIBLE);
			// Only these two variants get the ExplorationUFO 360 handler. Every other variant uses
			// the default one.
			if(ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION"){
				imgBtn360.setOnClickListener(turnround360ButtonClickListenerExplorationUFO);
			}else {
				imgBtn360.setOnClickListener(turnround360ButtonClickListener);
			}
		imgBackground = (ImageView) findViewById(R.id.lw_ufo_bg);
		// An existing timer view is kept when init() runs again.
		if (lw_ufo_time == null)
			lw_ufo_time = (TextView) findViewById(R.id.lw_ufo_time);
		lw_ufo_left = (ImageView) findViewById(R.id.lw_ufo_left);
		lw_ufo_right = (ImageView) findViewById(R.id.lw_ufo_right);
		// centre the record timer above the video button once it is laid out
		imgBtnVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every pass. Removing the listener first makes the
				// centring run once, on the first measured size.
				imgBtnVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				imgBtnVideo.getLocationOnScreen(location);
				int imgWidth = imgBtnVideo.getWidth();
				int timerWidth = lw_ufo_time.getWidth();
				recordButtonLeft = location[0];
				lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
				// Centres the timer over the button. For example, a button at x=600 with width 80
				// and a timer 60 wide gives a margin of 600+40-30 = 610. Text size is Width/800+15
				// in integer steps: 15 below 800 px, 16 at 800, 17 at 1600.
				lp.setMargins(location[0] + imgWidth / 2 - timerWidth / 2, 0, 0, 0);
				lw_ufo_time.setTextSize(Width / 800 + 15);
			}
		});
		lw_ufo_toppos = (ViewGroup) findViewById(R.id.lw_ufo_toppos);
		lw_ufo_toppos.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				lw_ufo_toppos.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// This runs after init() returns and the first layout completes. By then gx_rudder
				// has already been looked up further down, so calling it here is safe despite the
				// source order.
				int topHeight = lw_ufo_toppos.getMeasuredHeight();
				int bottom = lw_ufo_toppos.getBottom();
				gx_rudder.init(bottom);
				setRudder2();
				if(ConfigureParameter.APP == "RASTAR_WIFIUFO") {
					// Only RASTAR_WIFIUFO shows the LED image, and it is sized from the height of
					// the top bar.
					initLedImageView(topHeight);
				}
			}
		});
		lw_ufo_bottompos = (RelativeLayout)findViewById(R.id.lw_ufo_bottomtops);

		lw_ufo_wt_bg = (ImageView) findViewById(R.id.lw_ufo_wt_bg);
		lw_ufo_wt_left = (ImageView) findViewById(R.id.lw_ufo_wt_left);
		lw_ufo_wt_right = (ImageView) findViewById(R.id.lw_ufo_wt_right);

		lw_ufo_middom = (RelativeLayout) findViewById(R.id.lw_ufo_middom);
		lw_ufo_middom_left = (ImageView) findViewById(R.id.lw_ufo_middom_left);
		lw_ufo_middom_right = (ImageView) findViewById(R.id.lw_ufo_middom_right);
		lw_ufo_middom_bg = (ImageView) findViewById(R.id.lw_ufo_middom_bg);

		lw_ufo_left_bottom = (RelativeLayout) findViewById(R.id.lw_ufo_left_bottom);
		lw_ufo_leftbottom_bg = (ImageView) findViewById(R.id.lw_ufo_leftbottom_bg);
		lw_ufo_leftbottom_right = (ImageView) findViewById(R.id.lw_ufo_leftbottom_right);
		lw_ufo_leftbottom_left = (ImageView) findViewById(R.id.lw_ufo_leftbottom_left);
		lw_ufo_midpos = (RelativeLayout) findViewById(R.id.lw_ufo_midpos);
		lw_ufo_state = (RelativeLayout) findViewById(R.id.lw_ufo_state);
		// Not every layout has this view, hence the null check.
		if(lw_ufo_state != null)
			lw_ufo_state.setVisibility(View.GONE);
		lw_ufo_rudder_layout = (RelativeLayout) findViewById(R.id.lw_ufo_rudder_layout);
		controlViewsRelayout();
		gx_rudder = (gx_Rudder) findViewById(R.id.lw_ufo_rudder);
		gx_rudder.setAdjustAudioEnable(MySharedPreferences2.getInstance().getAudioButtonSwitch());
		// The rudder takes the current autodyneModeFlag, so that flag must be final before init().
		gx_rudder.setReverseOrientionMode(autodyneModeFlag);
		if(isSMS6Error()) {
			gx_rudder.setVisibility(View.INVISIBLE);
		}
		if (ConfigureParameter.APP == "TW_UFO") {
			gx_rudder.setOnTouchListener(displayImageOnTouchListener);
		}
		ledImageView = (ImageView) findViewById(R.id.led_image_view);
		recordSDIcon = (ImageView) findViewById(R.id.record_sd_icon);
		recordSD = (ImageView) findViewById(R.id.record_sd);
		if(recordSD != null) {
			// Runs once, after layout. It aligns the icon to the exact horizontal span of
			// record_sd. For example, left 300 and right 420 give a margin of 300 and a width of
			// 120.
			recordSD.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					recordSD.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int recordSDLeft = recordSD.getLeft();
					int recordSDRight = recordSD.getRight();
					lp = (RelativeLayout.LayoutParams) recordSDIcon.getLayoutParams();
					lp.setMargins(recordSDLeft, 0, 0, 0);
					lp.width = recordSDRight - recordSDLeft;
				}
			});
		}

		// From here on, variant branches place buttons in 800x480 design units. For example, at
		// Width 1600 and Height 960 the launch button is 100 wide with a bottom margin of 4. Its
		// left edge is 800 when hand_flag is 1, otherwise 700.
		if (ConfigureParameter.APP == "GX_SD_UFO") {
			keepHighSwitch = (ImageView) findViewById(R.id.keep_high);
			launchButton = (ImageView) findViewById(R.id.launch_a_key);
			keepHighSwitch.setOnClickListener(keepHighOnClickListenr);
			launchButton.setOnClickListener(launchAKeyOnClickListenr);
			int lbWidth = Width * 50 / 800;
			int lbBottom = Height * 2 / 480;
			int lbLeft;
			if (hand_flag == 1)
				lbLeft = Width * 400 / 800;
			else
				lbLeft = Width * 350 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) launchButton.getLayoutParams();
			layoutParams.width = lbWidth;
			layoutParams.setMargins(lbLeft, 0, 0, lbBottom);
			launchButton.setLayoutParams(layoutParams);
		} else if(ConfigureParameter.APP == "KY_UFO" || ConfigureParameter.APP == "VIVITAR_UFO"  || ConfigureParameter.APP == "NERF_DRONE" || ConfigureParameter.APP == "VISOR_VR") {

			AD = (ImageView) findViewById(R.id.ufo_ad);
			AD.setOnClickListener(ADOnClickListener);
			aKeyToReturn = (ImageView) findViewById(R.id.ufo_fly_back);
			aKeyToReturn.setOnClickListener(aKeyToReturnOnClickListener);
		} else if (ConfigureParameter.APP == "SJ_RC") {
			wifiLogo = (ImageView)findViewById(R.id.wifi_logo);
		} else if(ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION"
				){
			imgBtnSetting = (ImageView)findViewById(R.id.setting);
			imgBtnSetting.setOnClickListener(settingOnClickListener);

			AD = (ImageView) findViewById(R.id.ufo_ad);
			AD.setOnClickListener(ADOnClickListener);

			aKeyStartAndStop = (ImageView) findViewById(R.id.a_key_start_stop);
			aKeyStartAndStop.setOnClickListener(aKeyStartAndStopOnClickListener);
			emergencyStop = (ImageView) findViewById(R.id.emergency_stop);
			emergencyStop.setOnClickListener(emergencyStopOnClickListener);
			cameraUp = (ImageView)findViewById(R.id.cam_up);
			cameraUp.setOnTouchListener(cameraAngleOnTouchListener);
			cameraDown = (ImageView)findViewById(R.id.cam_down);
			cameraDown.setOnTouchListener(cameraAngleOnTouchListener);
		} else if(ConfigureParameter.APP == "ABE_UFO" || ConfigureParameter.APP == "ABE_720P_UFO") {
			gxStartAndLoading = (ImageView)findViewById(R.id.start_and_loading);
			gxStartAndLoading.setOnClickListener(gxStartAndLoadingOnClickListener);
			gxEmergencyStop = (ImageView)findViewById(R.id.emergency_stop);
			gxEmergencyStop.setOnClickListener(gxEmergencyStopOnClickListener);
			if(ConfigureParameter.APP == "ABE_UFO") {
				// At 800x480 these give a width of 148, a left of 300, a start-button bottom
				// margin of 74 and an emergency-stop top margin of 100. The two buttons share the
				// same left edge.
				int esWidth = Width * 148 / 800;
				int esHeight = Height * 68 / 480;
				int esBottom = Height * 74 / 480;
				int esLeft = Width * 300 / 800;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxStartAndLoading.getLayoutParams();
				layoutParams.width = esWidth;
				layoutParams.setMargins(esLeft, 0, 0, esBottom);
				gxStartAndLoading.setLayoutParams(layoutParams);
				int esBottom2 = Height * 100 / 480;
				esWidth = Width * 148 / 800;
				esHeight = Height * 68 / 480;
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxEmergencyStop.getLayoutParams();
				layoutParams1.width = esWidth;
				layoutParams1.setMargins(esLeft, esBottom2, 0, 0);
				gxEmergencyStop.setLayoutParams(layoutParams1);
			}

			abeCompass = (ImageView) findViewById(R.id.compass);
			abeCompass.setOnClickListener(abeCompassOnClickListener);
			aKeyToReturn = (ImageView) findViewById(R.id.ufo_fly_back);
			aKeyToReturn.setOnClickListener(aKeyToReturnOnClickListener);
		} else if(ConfigureParameter.APP == "ABE_720P_UFO") {
			AD = (ImageView) findViewById(R.id.ufo_ad);
			AD.setOnClickListener(ADOnClickListener);
			calibrationButton = (ImageView) findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(gxCalibrationOnClickListener);
			imgBtnPhoto.setOnTouchListener(setButtonBackgroundTouchListener);
			imgBtnVideo.setOnTouchListener(setButtonBackgroundTouchListener);
			imgBtnReview.setOnTouchListener(setButtonBackgroundTouchListener);
			imgBtnPrecentage.setOnTouchListener(setButtonBackgroundTouchListener);
			AD.setOnTouchListener(setButtonBackgroundTouchListener);
			imgBtn360.setOnTouchListener(setButtonBackgroundTouchListener);
			imgBtnOn.setOnTouchListener(setButtonBackgroundTouchListener);
		} else if(ConfigureParameter.APP == "HISKY_FPV") {
			calibrationButton = (ImageView) findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(gxHiskyCalibrationOnClickListener);
			gxStartAndLoading = (ImageView)findViewById(R.id.start_and_loading);
			gxStartAndLoading.setOnClickListener(gxStartAndLoadingOnClickListener);
			gxEmergencyStop = (ImageView)findViewById(R.id.emergency_stop);
			gxEmergencyStop.setOnClickListener(gxEmergencyStopOnClickListener);
			// Start and emergency-stop buttons share a left edge. At Width 1280 it is 512, or 568
			// when hand_flag is 1.
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = Width * 320 / 800;
			if(hand_flag == 1) {
				btnLeft = Width * 355 / 800;
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxStartAndLoading.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxStartAndLoading.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 320 / 800;
			if(hand_flag == 1) {
				btnLeft = Width * 355 / 800;
			}
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxEmergencyStop.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxEmergencyStop.setLayoutParams(layoutParams1);
			// Keep-high is switched on for this variant before the check. Both buttons are shown,
			// the throttle is set to 128 instead of 0, and the dobber is redrawn to match.
			keepHighFlag = true;
			SerialOutputData.getInstance().setHighFlag(keepHighFlag);
			if(keepHighFlag) {
				gxStartAndLoading.setVisibility(View.VISIBLE);
				gxEmergencyStop.setVisibility(View.VISIBLE);
				keepHighFlag = true;
				SerialOutputData.getInstance().setHighFlag(keepHighFlag);
				gx_rudder.throvalue = 128;
				gx_rudder.updateThrottleDobber();
				zeroThrovalueFlag = true;
			} else {
				gxStartAndLoading.setVisibility(View.GONE);
				gxEmergencyStop.setVisibility(View.GONE);
			}
		} else if(ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
			lockSwitch = (ImageView)findViewById(R.id.lock_switch);
			int btnWidth = Width * 148 / 800;
			int btnHeight = Height * 68 / 480;
			int btnBottom = Height * 100 / 480;
			int btnLeft = Width * 300 / 800;
			lp = (RelativeLayout.LayoutParams) lockSwitch.getLayoutParams();
			lp.width = btnWidth;
			lp.setMargins(btnLeft, btnBottom, 0, 0);
			lockSwitch.setLayoutParams(lp);
			lockSwitch.setOnClickListener(lockSwitchOnClickListener);
		} else if(ConfigureParameter.APP == "CX_10WIFI") {
			calibrationButton = (ImageView)findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(gxCalibrationOnClickListener);
			turnroundButton = (ImageView)findViewById(R.id.turnround);
			turnroundButton.setOnClickListener(turnaroundOnClickListener);
			gxTakeOff = (ImageView)findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView)findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = 0;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 339 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 339 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
			// The flag is passed on as it stands. With keep-high off, both buttons stay invisible
			// but still occupy space, and the throttle starts at 0.
			setKeepHighFlag(keepHighFlag);
			if(keepHighFlag) {
				gxTakeOff.setVisibility(View.VISIBLE);
				gxLanding.setVisibility(View.VISIBLE);
			}
			else {
				gxTakeOff.setVisibility(View.INVISIBLE);
				gxLanding.setVisibility(View.INVISIBLE);
				gx_rudder.throvalue = 0;
			}
			// The one-key turnaround button follows the keep-high state.
			setAKeyTurnaroundVisible(keepHighFlag);
			zeroThrovalueFlag = false;
			// Stick-range images swap sides with hand_flag.
			if(1 == hand_flag) {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2);
			} else {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange2);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange);
			}
		} else if(ConfigureParameter.APP == "JAMARA_F1_X") {
			gxStartAndLoading = (ImageView)findViewById(R.id.start_and_loading);
			gxStartAndLoading.setOnClickListener(gxStartAndLoadingOnClickListener);
			keepHighSwitch = (ImageView) findViewById(R.id.keep_high);
			keepHighSwitch.setOnClickListener(keepHighOnClickListener);
		} else if(ConfigureParameter.APP == "HD_UFO") {
			keepHighSwitch = (ImageView) findViewById(R.id.keep_high);
			keepHighSwitch.setOnClickListener(keepHighOnClickListener);
		} else if(ConfigureParameter.APP == "BP_TECH" || ConfigureParameter.APP == "HYBRID" || ConfigureParameter.APP == "HIMOTO") {
			// Chooses the right- or left-hand stick artwork.
			if(hand_flag == 1) {
				((ImageView) findViewById(R.id.lw_ufo_left)).setImageResource(R.drawable.flywaycontrolrange_right_left);
				((ImageView) findViewById(R.id.lw_ufo_right)).setImageResource(R.drawable.flywaycontrolrange_right_right);
			} else {
				((ImageView) findViewById(R.id.lw_ufo_left)).setImageResource(R.drawable.flywaycontrolrange_left_left);
				((ImageView) findViewById(R.id.lw_ufo_right)).setImageResource(R.drawable.flywaycontrolrange_left_right);
			}
			// These variants always start in single-screen mode.
			twoScreenSwitchFlag = false;
			setTwoScreenPlay(twoScreenSwitchFlag);
			twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_switch);
			twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
			((ImageView) findViewById(R.id.start_stop_on_off)).setOnClickListener(startStopOnOffOnClickListener);
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 74 / 480;
			int btnLeft = Width * 300 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnTop = Height * 100 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 300 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnTop, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
		} else if(ConfigureParameter.APP == "LS_UFO" || ConfigureParameter.APP == "QIMMIQ") {
			if(hand_flag == 1) {
				((ImageView) findViewById(R.id.lw_ufo_left)).setImageResource(R.drawable.flywaycontrolrange_right_left);
				((ImageView) findViewById(R.id.lw_ufo_right)).setImageResource(R.drawable.flywaycontrolrange_right_right);
			} else {
				((ImageView) findViewById(R.id.lw_ufo_left)).setImageResource(R.drawable.flywaycontrolrange_left_left);
				((ImageView) findViewById(R.id.lw_ufo_right)).setImageResource(R.drawable.flywaycontrolrange_left_right);
			}
		} else if(ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "XINAO_UFO") {
			if(hand_flag == 1) {
				((ImageView) findViewById(R.id.lw_ufo_left)).setImageResource(R.drawable.flywaycontrolrange_right_left);
				((ImageView) findViewById(R.id.lw_ufo_right)).setImageResource(R.drawable.flywaycontrolrange_right_right);
			} else {
				((ImageView) findViewById(R.id.lw_ufo_left)).setImageResource(R.drawable.flywaycontrolrange_left_left);
				((ImageView) findViewById(R.id.lw_ufo_right)).setImageResource(R.drawable.flywaycontrolrange_left_right);
			}
			twoScreenSwitchFlag = false;
			setTwoScreenPlay(twoScreenSwitchFlag);
			twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_switch);
			twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
			AD = (ImageView) findViewById(R.id.ufo_ad);
			AD.setOnClickListener(ADOnClickListener);
			aKeyToReturn = (ImageView) findViewById(R.id.ufo_fly_back);
			aKeyToReturn.setOnClickListener(aKeyToReturnOnClickListener);
			imgBtn360 = (ImageView) findViewById(R.id.lw_ufo_360);
			imgBtn360.setVisibility(View.VISIBLE);
			imgBtn360.setOnClickListener(turnround360ButtonClickListener);
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = Width * 305 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 305 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
			// The throttle start value follows keep-high: 128 with take-off and landing shown, 0
			// with both removed from the layout. SerialOutputData is told the same flag.
			if(keepHighFlag) {
				gxLanding.setVisibility(View.VISIBLE);
				gxTakeOff.setVisibility(View.VISIBLE);
				keepHighFlag = true;
				SerialOutputData.getInstance().setHighFlag(keepHighFlag);
				gx_rudder.throvalue = 128;
				gx_rudder.updateThrottleDobber();
				zeroThrovalueFlag = true;
			} else {
				gxLanding.setVisibility(View.GONE);
				gxTakeOff.setVisibility(View.GONE);
				keepHighFlag = false;
				SerialOutputData.getInstance().setHighFlag(keepHighFlag);
				gx_rudder.throvalue = 0;
				gx_rudder.updateThrottleDobber();
				zeroThrovalueFlag = false;
			}
		} else if (ConfigureParameter.APP == "CX_36") {
			zeroThrovalueFlag = false;
			turnroundButton = (ImageView)findViewById(R.id.turnround);
			turnroundButton.setOnClickListener(turnaroundOnClickListener);
			calibrationButton = (ImageView)findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(CXCalibrationOnClickListener);
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = 0;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
			if(1 == hand_flag) {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2);
			}
			Log.e("", "type " + WiFiDeviceRecognition.getCurrentDevType());
			// Review and on buttons appear only when the detected device type is 8.
			if(WiFiDeviceRecognition.getCurrentDevType() == 8) {
				imgBtnReview.setVisibility(View.VISIBLE);
				imgBtnOn.setVisibility(View.VISIBLE);
			} else {
				imgBtnReview.setVisibility(View.GONE);
				imgBtnOn.setVisibility(View.GONE);
			}
		}
		else if (ConfigureParameter.APP == "CX_10D") {
			zeroThrovalueFlag = false;
			turnroundButton = (ImageView)findViewById(R.id.turnround);
			turnroundButton.setOnClickListener(turnaroundOnClickListener);
			calibrationButton = (ImageView)findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(CXCalibrationOnClickListener);
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = 0;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
			if(1 == hand_flag) {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2);
			}
		}
		else if (ConfigureParameter.APP == "CX_37" || ConfigureParameter.APP == "DARK_CAVALIER") {
			zeroThrovalueFlag = false;
			turnroundButton = (ImageView)findViewById(R.id.turnround);
			turnroundButton.setOnClickListener(turnaroundOnClickListener);
			calibrationButton = (ImageView)findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(CXCalibrationOnClickListener);
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = 0;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 320 / 800;
			if(1 == hand_flag)
				btnLeft = Width * 355 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
			if(1 == hand_flag) {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2);
			}
		}else if(ConfigureParameter.APP == "TRND_LABS") {
			calibrationButton = (ImageView) findViewById(R.id.calibration);
			calibrationButton.setOnClickListener(gxCalibrationOnClickListener);
		} else if(ConfigureParameter.APP == "GX_WIFIUFO") {
			twoScreenSwitchFlag = false;
			setTwoScreenPlay(twoScreenSwitchFlag);
			twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_switch);
			twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
		} else if (ConfigureParameter.APP == "PNJ_DRONE") {
			VRMode = (ImageView)findViewById(R.id.vr_mode);
			VRMode.setOnClickListener(VRModeOnClickListener3);
			// The aspect ratio is set before two-screen play is applied, using the current
			// twoScreenSwitchFlag.
			setTwoScreenOriginalRatio(true);
			setTwoScreenPlay(twoScreenSwitchFlag);
		} else if(ConfigureParameter.APP == "JET_JAT_ULTRA" || ConfigureParameter.APP == "YXIANG_WIFI") {
			startStopButtons = (LinearLayout) findViewById(R.id.start_stop_buttons);
			View space = (Space) findViewById(R.id.start_stop_buttons_left_space);
			LinearLayout.LayoutParams sp = (LinearLayout.LayoutParams) space.getLayoutParams();
			// The three spacers add up to 6/15 + 3/15 + 6/15, the full width. At Width 1500 they
			// are 600, 300 and 600 px.
			sp.width = Width * 6 / 15;
			space = (LinearLayout) findViewById(R.id.start_stop_buttons_middle_space);
			sp = (LinearLayout.LayoutParams) space.getLayoutParams();
			sp.width = Width * 3 / 15;
			space = (Space) findViewById(R.id.start_stop_buttons_right_space);
			sp = (LinearLayout.LayoutParams) space.getLayoutParams();
			sp.width = Width * 6 / 15;
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			if(gxTakeOff != null)
				gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			if(gxLanding != null)
				gxLanding.setOnClickListener(landingOnClickListener);
			generalSetKeepHighMode(keepHighFlag);
			if(keepHighFlag)
				zeroThrovalueFlag = false;
			else
				zeroThrovalueFlag = false;
		} else if(ConfigureParameter.APP == "CX_70WIFI") {
			ViewGroup group = (ViewGroup) findViewById(R.id.start_stop_buttons);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getLayoutParams();
			// A 1/15-wide group with a 7/15 left margin leaves 7/15 on the right, which centres
			// it. At Width 1500 that is 100 px wide at x=700.
			params.width = Width * 1 / 15;
			params.leftMargin = Width * 7 / 15;
			group.setLayoutParams(params);
		} else if(ConfigureParameter.APP == "CX_17DS") {
			gxTakeOff = (ImageView) findViewById(R.id.take_off);
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
			gxLanding = (ImageView) findViewById(R.id.landing);
			gxLanding.setOnClickListener(landingOnClickListener);
			int btnWidth = Width * 148 / 800;
			int btnBottom = Height * 94 / 480;
			int btnLeft = 0;
			btnLeft = Width * 326 / 800;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gxLanding.getLayoutParams();
			layoutParams.width = btnWidth;
			layoutParams.setMargins(btnLeft, 0, 0, btnBottom);
			gxLanding.setLayoutParams(layoutParams);
			int btnBottom2 = Height * 120 / 480;
			btnWidth = Width * 148 / 800;
			btnLeft = Width * 326 / 800;
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) gxTakeOff.getLayoutParams();
			layoutParams1.width = btnWidth;
			layoutParams1.setMargins(btnLeft, btnBottom2, 0, 0);
			gxTakeOff.setLayoutParams(layoutParams1);
			generalSetKeepHighMode(keepHighFlag);
			if(keepHighFlag) {
				zeroThrovalueFlag = false;
			} else {
				zeroThrovalueFlag = false;
			}
		}

		// Shared pass for every variant. Views missing from the current layout come back null and
		// are skipped. Any listener attached here replaces one a branch set on the same view. For
		// example, PNJ_DRONE's vr_mode ends up with VRModeOnClickListener, and GX_SD_UFO's
		// keep_high ends up with keepHighOnClickListener.
		setTwoScreenOriginalRatio(true);
		twoScreenBackground = (LinearLayout) findViewById(R.id.two_screen_background);
		twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_switch);
		if (twoScreenSwitch != null) {
			twoScreenSwitch.setVisibility(View.VISIBLE);
			twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
		}
		VRMode = (ImageView)findViewById(R.id.vr_mode);
		if(VRMode != null) {
			VRMode.setOnClickListener(VRModeOnClickListener);
		}
		VRMode2 = (ImageView)findViewById(R.id.vr_mode2);
		if (VRMode2 != null) {
			VRMode2.setOnClickListener(VRMode2OnclickClickListener);
			// The top margin is a quarter of the height minus 100. At Height 1080 it is 170, at
			// 480 it is 20, and below 400 it goes negative.
			int imageHeight = Height / 4 - 100;
			lp = (RelativeLayout.LayoutParams) VRMode2.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, imageHeight, 0, 0);
			VRMode2.setLayoutParams(lp);
		}
		startStopButtons = (ViewGroup) findViewById(R.id.start_stop_buttons);
		// Same 6/3/6 fifteenths split as above, applied to any layout that has these spacers.
		View space = (Space) findViewById(R.id.start_stop_buttons_left_space);
		if(space != null) {
			space.getLayoutParams().width = Width * 6 / 15;
		}
		space = (LinearLayout) findViewById(R.id.start_stop_buttons_middle_space);
		if(space != null) {
			space.getLayoutParams().width = Width * 3 / 15;
		}
		space = (Space) findViewById(R.id.start_stop_buttons_right_space);
		if(space != null) {
			space.getLayoutParams().width = Width * 6 / 15;
		}
		gxTakeOff = (ImageView) findViewById(R.id.take_off);
		if(gxTakeOff != null)
			gxTakeOff.setOnClickListener(takeOffOnClickListener);
		gxLanding = (ImageView) findViewById(R.id.landing);
		if (gxLanding != null)
			gxLanding.setOnClickListener(landingOnClickListener);
		gxEmergencyStop = (ImageView) findViewById(R.id.emergency_stop);
		if (gxEmergencyStop != null)
			gxEmergencyStop.setOnClickListener(gxEmergencyStopOnClickListener);
		gxStartAndLoading = (ImageView) findViewById(R.id.start_and_loading);
		if (gxStartAndLoading != null)
			gxStartAndLoading.setOnClickListener(gxStartAndLoadingOnClickListener);

		// Both outcomes set false, so zeroThrovalueFlag is always false when init() returns.
		generalSetKeepHighMode(keepHighFlag);
		if (keepHighFlag)
			zeroThrovalueFlag = false;
		else
			zeroThrovalueFlag = false;
		turnroundButton = (ImageView) findViewById(R.id.turnround);
		if (turnroundButton != null) {
			turnroundButton.setOnClickListener(turnaroundOnClickListener);
		}

		setTwoScreenOriginalRatio(true);

		Space twoScreenBackgroundTopMargin = findViewById(R.id.two_screen_background_top_margin);
		Space twoScreenBackgroundBottomMargin = findViewById(R.id.two_screen_background_bottom_margin);
		if (twoScreenBackgroundBottomMargin != null && twoScreenBackgroundTopMargin != null) {
			twoScreenBackgroundBottomMargin.setVisibility(View.VISIBLE);
			twoScreenBackgroundTopMargin.setVisibility(View.VISIBLE);
		}
		trackControlModeSwitch = findViewById(R.id.track_control_switch);
		if (trackControlModeSwitch != null) {
			trackControlModeSwitch.setOnClickListener(trackControlModeSwitchOnClickListener);
		}
		mTrackControlPaintView = (TrackControlPaintView)findViewById(R.id.track_control_view);
		// Not null-checked, so every layout used here must contain track_control_view.
		mTrackControlPaintView.setTrackColor(Color.RED);

		trackControlGradeSwitch = findViewById(R.id.track_control_grade);
		if (trackControlGradeSwitch != null) {
			trackControlGradeSwitch.setOnClickListener(trackControlGrageSwitchOnClickListener);
			ViewGroup.LayoutParams layoutParams = trackControlGradeSwitch.getLayoutParams();
			// The switch is half the yaw background wide and 1.5 times the yaw height tall, placed
			// a quarter background width right of yawX2. For example, width 200, height 40 and x
			// 500 give 100, 60 and a left margin of 550.
			layoutParams.width = yawBackgroundWidth / 2;
			layoutParams.height = yawHeight + yawHeight/2;
			int margin_left = yawX2 + layoutParams.width / 2 ;
			((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin_left, 0, 0, 0);
			trackControlGradeSwitch.setLayoutParams(layoutParams);
		}
		// Track control always starts off.
		trackControlModeFlag = false;
		trackControlModeSwitch(trackControlModeFlag);
		keepHighSwitch = findViewById(R.id.keep_high);
		if (keepHighSwitch != null) {
			keepHighSwitch.setOnClickListener(keepHighOnClickListener);
		}
		expandButtons = (ImageView) findViewById(R.id.expand_buttons);
		if (expandButtons != null) {
			popupWindowView = getLayoutInflater().inflate(R.layout.expand_buttons_popupwindow, null);
			// The constructor's focusable=true is overridden just below, so the popup does not
			// take window focus.
			expandButtonsPopupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			expandButtonsPopupWindow.setTouchable(true);
			expandButtonsPopupWindow.setOutsideTouchable(false);
			expandButtonsPopupWindow.setFocusable(false);
			Bitmap dw = null;
			// Background with no bitmap, shared by both popups.
			expandButtonsPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), dw));
			// Dismissing either popup restores the expand button's normal icon.
			expandButtonsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					expandButtons.setImageResource(R.drawable.control_setting_selecor);
				}
			});
			expandButtonsPopupWindow.getContentView().setFocusableInTouchMode(true);
			expandButtonsPopupWindow.getContentView().setFocusable(true);
			popupWindowView2 = getLayoutInflater()
					.inflate(R.layout.expand_buttons_popupwindow2, null);
			expandButtonsPopupWindow2 = new PopupWindow(popupWindowView2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			expandButtonsPopupWindow2.setTouchable(true);
			expandButtonsPopupWindow2.setOutsideTouchable(false);
			expandButtonsPopupWindow2.setFocusable(false);
			expandButtonsPopupWindow2.setBackgroundDrawable(new BitmapDrawable(getResources(), dw));
			expandButtonsPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					expandButtons.setImageResource(R.drawable.control_setting_selecor);
				}
			});
			expandButtonsPopupWindow2.getContentView().setFocusableInTouchMode(true);
			expandButtonsPopupWindow2.getContentView().setFocusable(true);
			expandButtons.setOnClickListener(expandButtonsOnClickListener);
			// popups take the width of the expand button once it is laid out
			expandButtons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					expandButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int expandButtonsHeightRel = expandButtons.getHeight();
					expandButtonsPopupWindow.setWidth(expandButtons.getWidth());
					expandButtonsPopupWindow2.setWidth(expandButtons.getWidth());
				}
			});

			expandButtonsInit();
		}
		ImageView eyeViewButton = (ImageView) findViewById(R.id.eye_view);
		if(eyeViewButton != null) {
			eyeViewButton.setOnClickListener(eyeViewButtonOnClickListener);
		}
		mMyWiFiInfo = MyWiFiInfo.getInstance();
		// The context is handed over before the manager instance is fetched here.
		GXWiFiManager.setContext(this);
		mGXWiFiManager = GXWiFiManager.getInstance();
		// Connection events are received but nothing is done with them on this screen.
		mGXWiFiManager.setAvailableConnectionOnConnectedListener(new GXWiFiManager.AvailableConnectionOnConnectedListener() {
			@Override
			public void onAvailableConnected() {
			}
			@Override
			public void onDisconnected() {
			}

			@Override
			public void onUnavailableConnected() {
			}
		});
		/* 注册 监听器 */
		onListener();
		gx_rudder.Gr_Flag=0;
		// Runs last, after every variant and shared layout change has been made.
		relayout();
	}
}
