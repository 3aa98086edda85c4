package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import com.telnotra.WiFiDeviceRecognition;
import com.example.asrtest_new.VoiceRecognizer;
import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.util.LoadingButton;
import com.util.gx_Rudder;
import com.util.serial.SerialOutputData;

public class gxSelectUFOActivity extends Activity implements SensorEventListener,
		SurfaceHolder.Callback, View.OnTouchListener
{
	private boolean zeroThrovalueFlag;
	private boolean cameraUpFlag;
	private boolean cameraDownFlag;
	private boolean isGXEmergencyStop;
	private boolean isGXLoading;
	private boolean isGXStart;
	private boolean isGeomagneticCalibrate;
	
	
	private ImageView imgBtnBack = null;
	public static ImageView imgBtnPhoto, imgBtnVideo;
	private ImageView imgBtnOn = null, imgBtnReview = null, imgBtnGravity = null, imgBtnPrecentage = null,
		imgBtnTurnAround = null, recordSD;
	private LoadingButton asrSwitch;

    public static ToggleButton controlBarGesture;

	private ImageView eyeViewButton;

	private View popupWindowView;
	private View popupWindowView2;

    private ImageView VRMode, ledImageView, AD,
		lw_ufo_left,
		lw_ufo_right,
		lw_ufo_wt_left = null,
		lw_ufo_wt_right = null,
		lw_ufo_wt_bg = null,
		lw_ufo_middom_left,
		lw_ufo_middom_right,
		lw_ufo_middom_bg,
		lw_ufo_leftbottom_bg,
		lw_ufo_leftbottom_left,
		lw_ufo_leftbottom_right,
		gxStartAndLoading = null,
		gxEmergencyStop = null, gxTakeOff, gxLanding,VRModeLW;



	private gx_Rudder gx_rudder;
	private GXWiFiManager mGXWiFiManager;
	private VoiceRecognizer mVoiceRecognizer;
	private LoadingButton.ClickListener loadingButtonClickListener;
	private int rudderTopMargin, rudderHeight, twoRudderMiddleX;
	private RelativeLayout lw_ufo_bottompos;
	private int hand_flag;
	private ViewGroup startStopButtons;
	private MySharedPreferences preferenServer;
	private boolean overturnviewSwitchFlag;
	private LinearLayout cameraUpAndDown;
	private RelativeLayout lw_ufo_left_bottom,lw_ufo_middom;
	private boolean isLock;
	private boolean keepHighFlag;
	private boolean serialKeepHighFlag;
	public enum AKeyStartOrStop{
		A_KEY_START_FLAG,
		A_KEY_STOP_FLAG
	}
	private	AKeyStartOrStop	gxStartAndLoadingFlag;
	private AKeyStartOrStop mAKeyStartOrStop;
	private boolean isGXStartEx;
	private boolean isGXLoadingEx;
	private boolean isAKeyStartAndStopPressed;
	private boolean isEmergencyStop;
	private boolean isCompassMode;
	
	public static Context context;

	private View.OnClickListener eyeViewButtonOnClickListener, VRModeExpandButtonsOnClickListener;
	public ImageView trackControlGradeSwitch;
	public ImageView trackControlModeSwitch;
	private View.OnClickListener trackControlModeSwitchOnClickListener;
	private View.OnClickListener twoScreenSwitchLWOnClickListener;
	private View.OnClickListener gxCalibrationOnClickListener;
	private View.OnClickListener recordSdClickListener;
	private View.OnClickListener ADOnClickListener;
	private View.OnTouchListener photoOnTouchListener;
	private ImageView calibrationButton;
	private boolean isTunningHide;

	private ImageView hideTunningIV;
	private boolean aKeyLaunchFlag;

	public void hideTunning(View v) {
		if(!(v instanceof ImageView)) {
			return;
		}
		
		isTunningHide = !isTunningHide;
		setHideTunning(isTunningHide);
	}
	
	/**
	 * The result follows the isTunningHide field, not the hide parameter, so callers set the field
	 * before calling.
	 */
	public void setHideTunning(boolean hide) {
		if(isTunningHide) {
			hideTunningIV.setImageResource(R.drawable.hide_tunning_selector);
			gx_rudder.setPitchVisible(false);
			gx_rudder.setYawTunningVisible(false);
			gx_rudder.setRollTunningVisible(false);
			lw_ufo_middom.setVisibility(View.INVISIBLE);
			lw_ufo_bottompos.setVisibility(View.INVISIBLE);
			lw_ufo_left_bottom.setVisibility(View.INVISIBLE);

		} else {
			hideTunningIV.setImageResource(R.drawable.hide_tunningen);
			gx_rudder.setPitchVisible(true);
			gx_rudder.setYawTunningVisible(true);
			gx_rudder.setRollTunningVisible(true);
			lw_ufo_middom.setVisibility(View.VISIBLE);
			lw_ufo_bottompos.setVisibility(View.VISIBLE);
			lw_ufo_left_bottom.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds the popup's buttons lazily: a field that is already set is skipped, so repeated calls
	 * do not rebind it. Most lookups try popupWindowView first and fall back to popupWindowView2.
	 */
	private void expandButtonsInit() {
			if (imgBtnTurnAround == null) {
				imgBtnTurnAround = (ImageView) popupWindowView.findViewById(R.id.expand_turnround);
				if (imgBtnTurnAround != null) {
					imgBtnTurnAround.setOnClickListener(new ManualClick());
				}
			}
			if (AD == null) {
				AD = popupWindowView.findViewById(R.id.ufo_ad);
				if (AD != null) {
					AD.setOnClickListener(ADOnClickListener);
				}
			}
			if (calibrationButton == null) {
				calibrationButton = popupWindowView.findViewById(R.id.calibration);
				if (calibrationButton == null) {
					calibrationButton = (ImageView) popupWindowView2.findViewById(R.id.calibration);
				}
				if (calibrationButton != null) {
					calibrationButton.setOnClickListener(gxCalibrationOnClickListener);
				}
			}
			if (VRMode == null) {
				VRMode = (ImageView) popupWindowView.findViewById(R.id.vr_mode);
				if (VRMode != null) {
					VRMode.setOnClickListener(VRModeExpandButtonsOnClickListener);
				}
			}
			if (trackControlModeSwitch == null) {
				trackControlModeSwitch = (ImageView) popupWindowView.findViewById(R.id.track_control_switch);
				if (trackControlModeSwitch != null) {
					trackControlModeSwitch.setOnClickListener(trackControlModeSwitchOnClickListener);
				}
			}
			if (VRModeLW == null) {
				VRModeLW = (ImageView) popupWindowView.findViewById(R.id.vr_mode_lw);
				if (VRModeLW!=null) {

					VRModeLW.setOnClickListener(twoScreenSwitchLWOnClickListener);
				}
			}
			// Second lookup under another id for layouts without expand_turnround; unlike the
			// first, this one is also made visible.
			if (imgBtnTurnAround == null) {
				imgBtnTurnAround = (ImageView) popupWindowView.findViewById(R.id.lw_ufo_manualturnround);
				imgBtnTurnAround.setVisibility(View.VISIBLE);
				imgBtnTurnAround.setOnClickListener(new ManualClick());
			}
			// The gesture toggle is set up inside this block, so it is wired only on a call where
			// asrSwitch is still null.
			if (asrSwitch == null) {
				asrSwitch = (LoadingButton) popupWindowView.findViewById(R.id.asr_switch);
				controlBarGesture = popupWindowView2.findViewById(R.id.control_bar_gesture);

				if(controlBarGesture != null) {
					WifiManager wM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wM.getConnectionInfo();
					String ssid = info.getSSID();
					// contains() matches whether or not the SSID comes wrapped in quotes; the
					// gesture toggle stays as laid out for any other network.
					if(ssid.contains("DWI-DRONE-") || ssid.contains("Kogan-Drone-")) {
						controlBarGesture.setVisibility(View.VISIBLE);
						findViewById(R.id.control_gesture_tip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                findViewById(R.id.control_gesture_tip).setVisibility(View.INVISIBLE);
                            }
                        });
						controlBarGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only a language switch of 0 swaps in the _cn background;
                                // otherwise the tip keeps its current background.
                                if(preferenServer.getLanguageSwitch() == 0) {
                                    findViewById(R.id.control_gesture_tip).setBackgroundResource(R.drawable.control_gesture_tip_bg_cn);
                                }
                                findViewById(R.id.control_gesture_tip).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                            }
                        });
					}

				}

				if (asrSwitch == null) {
					asrSwitch = popupWindowView2.findViewById(R.id.asr_switch);
				}

				if (asrSwitch != null) {
					mVoiceRecognizer = new VoiceRecognizer(this);
					asrSwitch.setClickListener(loadingButtonClickListener);
				}
			}

		// Unlike the fields above, this is looked up and rebound on every call, and hidden again
		// unless the device type is 8.
		eyeViewButton = (ImageView) popupWindowView.findViewById(R.id.eye_view);
		if (eyeViewButton == null) {
			eyeViewButton = (ImageView) popupWindowView2.findViewById(R.id.eye_view);
		}
		if (eyeViewButton != null) {
			eyeViewButton.setOnClickListener(eyeViewButtonOnClickListener);
			if (WiFiDeviceRecognition.getCurrentDevType() != 8) {
				eyeViewButton.setVisibility(View.GONE);
			}
		}

		// The tuning controls are reset to shown only on the call that first finds this button.
		if (hideTunningIV == null) {
			hideTunningIV = (ImageView) popupWindowView.findViewById(R.id.hide_tunning);
			if(hideTunningIV != null) {
				isTunningHide = false;
				setHideTunning(isTunningHide);
			}
		}


	}
	/**
	 * true hides the stick panels and camera up/down and shows the grade switch; false restores
	 * them. hand_flag 1 toggles the left stick, any other value the right. The rudder is switched
	 * last, after the views.
	 */
	private void trackControlModeSwitch(boolean state) {
		if(state) {
			if(hand_flag == 1) {
				lw_ufo_left.setVisibility(View.GONE);
			}else {
				lw_ufo_right.setVisibility(View.GONE);
			}
			lw_ufo_wt_bg.setVisibility(View.GONE);
			lw_ufo_wt_left.setVisibility(View.GONE);
			lw_ufo_wt_right.setVisibility(View.GONE);
			lw_ufo_middom_bg.setVisibility(View.GONE);
			lw_ufo_middom_left.setVisibility(View.GONE);
			lw_ufo_middom_right.setVisibility(View.GONE);
			lw_ufo_leftbottom_bg.setVisibility(View.GONE);
			lw_ufo_leftbottom_left.setVisibility(View.GONE);
			lw_ufo_leftbottom_right.setVisibility(View.GONE);
			if(trackControlGradeSwitch != null) {
				trackControlGradeSwitch.setVisibility(View.VISIBLE);
			}
			if (cameraUpAndDown != null) {
				cameraUpAndDown.setVisibility(View.GONE);
			}
			if (trackControlModeSwitch != null) {
				trackControlModeSwitch.setImageResource(R.drawable.track_control_modeen);
			}
		} else {
			if(hand_flag == 1) {
				lw_ufo_left.setVisibility(View.VISIBLE);
			}else {
				lw_ufo_right.setVisibility(View.VISIBLE);
			}
			lw_ufo_wt_bg.setVisibility(View.VISIBLE);
			lw_ufo_wt_left.setVisibility(View.VISIBLE);
			lw_ufo_wt_right.setVisibility(View.VISIBLE);
			lw_ufo_middom_bg.setVisibility(View.VISIBLE);
			lw_ufo_middom_left.setVisibility(View.VISIBLE);
			lw_ufo_middom_right.setVisibility(View.VISIBLE);
			lw_ufo_leftbottom_bg.setVisibility(View.VISIBLE);
			lw_ufo_leftbottom_left.setVisibility(View.VISIBLE);
			lw_ufo_leftbottom_right.setVisibility(View.VISIBLE);
			if(trackControlGradeSwitch != null) {
				trackControlGradeSwitch.setVisibility(View.GONE);
			}
			if (cameraUpAndDown != null) {
				cameraUpAndDown.setVisibility(View.VISIBLE);
			}
			if (trackControlModeSwitch != null) {
				trackControlModeSwitch.setImageResource(R.drawable.track_control_selecor);
			}
		}
		gx_rudder.setTrackControlMode(state);
	}

	public boolean isGeomagneticCalibrate() {
		return isGeomagneticCalibrate;
	}

	@Override
	protected void onPostCreate (Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		preferenServer = new MySharedPreferences(getApplicationContext());
		overturnviewSwitchFlag= preferenServer.getOverturnPreview();
		Log.e("111", "overturnviewSwitchFlag========1============"+overturnviewSwitchFlag);
		// The HD overturn setting and the delayed rotation happen only when the stored preview
		// flag is true; false writes nothing.
		if (overturnviewSwitchFlag) {
			mGXWiFiManager=GXWiFiManager.getInstance();
			Handler handler = new Handler();
			// Runs once, 1000 ms after this point, on the handler of the thread calling
			// onPostCreate.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// restore the flipped preview once the device type is known
					if (WiFiDeviceRecognition.type) {
						mGXWiFiManager.rotateScreen();
					}
				}
			}, 1000);
			preferenServer.saveHDOverturnSwitch(overturnviewSwitchFlag);
		}

	}

	/**
	 * When startStopButtons exists it is toggled as one group and the individual buttons are left
	 * alone; otherwise each present button is toggled.
	 */
	private void generalSetKeepHighMode(boolean status) {
		if (status) {
			if (startStopButtons != null) {
				startStopButtons.setVisibility(View.VISIBLE);
			} else {
				if (gxTakeOff != null) {
					gxTakeOff.setVisibility(View.VISIBLE);
				}
				if (gxLanding != null) {
					gxLanding.setVisibility(View.VISIBLE);
				}
				if (gxStartAndLoading != null) {
					gxStartAndLoading.setVisibility(View.VISIBLE);
				}
				if (gxEmergencyStop != null) {
					gxEmergencyStop.setVisibility(View.VISIBLE);
				}
			}

			// Only enabling sets the throttle, to 128, and redraws its dobber; disabling leaves
			// the throttle as it is.
			gx_rudder.throvalue=128;
			gx_rudder.updateThrottleDobber();
		} else {
			if (startStopButtons != null) {
				startStopButtons.setVisibility(View.GONE);
			} else {
				if (gxTakeOff != null) {
					gxTakeOff.setVisibility(View.GONE);
				}
				if (gxLanding != null) {
					gxLanding.setVisibility(View.GONE);
				}
				if (gxStartAndLoading != null) {
					gxStartAndLoading.setVisibility(View.GONE);
				}
				if (gxEmergencyStop != null) {
					gxEmergencyStop.setVisibility(View.GONE);
				}
			}
		}
	}

	public boolean isZeroThrovalueFlag() {
		return zeroThrovalueFlag;
	}

	public boolean isCameraUpFlag() {
		return cameraUpFlag;
	}

	public boolean isCameraDownFlag() {
		return cameraDownFlag;
	}

	public boolean isLockSwitch() {
		return isLock;
	}

	public boolean isGXStartEx() {
		return isGXStartEx;
	}

	public boolean isGXLoadingEx() {
		return isGXLoadingEx;
	}

	public boolean isGXEmergencyStop() {
		return isGXEmergencyStop;
	}

	public void setGXEmergencyStop(boolean isGXEmergencyStop) {
		this.isGXEmergencyStop = isGXEmergencyStop;
	}
	
	public boolean isGXStart(){
		return this.isGXStart;
	}
	
	public void setGXStart(boolean isGXStart){
		this.isGXStart = isGXStart;
	}

	public boolean isGXLoading() {
		return isGXLoading;
	}

	public void setGXLoading(boolean isGXLoading) {
		this.isGXLoading = isGXLoading;
	}
	public AKeyStartOrStop getGxStartAndLoadingFlag() {
		return gxStartAndLoadingFlag;
	}

	public void setGXStartAndLoadingFlag(AKeyStartOrStop gxStartAndLoadingFlag) {
		this.gxStartAndLoadingFlag = gxStartAndLoadingFlag;
	}

	public boolean isCompassMode() {
		return isCompassMode;
	}
	
	public void setCompassMode(boolean isCompassMode){
		this.isCompassMode=isCompassMode;
	}

	public AKeyStartOrStop getAKeyStartOrStop() {
		return mAKeyStartOrStop;
	}
	
	public boolean isEmergencyStop(){
		return this.isEmergencyStop;
	}
	
	public void setEmergencyStop(boolean isEmergencyStop){
		this.isEmergencyStop=isEmergencyStop;
	}
	
	public boolean isAKeyStartAndStopPressing(){
		return this.isAKeyStartAndStopPressed;
	}
	
	public void setAKeyStartAndStopPressed(boolean isAKeyStartAndStopPressed){
		this.isAKeyStartAndStopPressed=isAKeyStartAndStopPressed;
	}
	
	public boolean isKeepHighFlag(){
		return this.keepHighFlag;
	}
	
	/**
	 * Also pushed to the SerialOutputData singleton, so the serial output follows this flag;
	 * setSerialKeepHighFlag below only stores its field.
	 */
	public void setKeepHighFlag(boolean keepHighFlag){
		this.keepHighFlag=keepHighFlag;
		SerialOutputData.getInstance().setHighFlag(this.keepHighFlag);
	}

	public boolean isSerialKeepHighFlag() {
		return serialKeepHighFlag;
	}

	public void setSerialKeepHighFlag(boolean serialKeepHighFlag) {
		this.serialKeepHighFlag = serialKeepHighFlag;
	}

	public boolean isaKeyLaunchFlag() {
		return aKeyLaunchFlag;
	}

	public void setaKeyLaunchFlag(boolean aKeyLaunchFlag) {
		this.aKeyLaunchFlag = aKeyLaunchFlag;
	}

	// Sizes the LED image as a square and centres it between the two rudders.
	private void initLedImageView(int height) {
		// Multiplying before dividing keeps rudderHeight*4/12 from truncating early. Example:
		// rudderTopMargin 300, height 100 gives tmp 200; rudderHeight 240 adds 80, so width 280;
		// twoRudderMiddleX 640 gives left margin 640 - 140 = 500.
		int tmp = rudderTopMargin - height - 0;
		int imageWidth =  rudderHeight*4/12 + tmp;
		int imageMarginLeft = twoRudderMiddleX - imageWidth / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ledImageView.getLayoutParams();
		params.setMargins(imageMarginLeft, 0, 0, 0);
		params.width = imageWidth;
		// Height takes the width so the image stays square.
		params.height = imageWidth;
		ledImageView.setLayoutParams(params);
	}

	/**
	 * Needs mGXWiFiManager already assigned, as onPostCreate does when the overturn preference is
	 * set.
	 */
	public void register() {
		mGXWiFiManager.openConnection();
	}

	/**
	 * Each button gets its own ClickListener instance. recordSD may be absent from the layout and
	 * is then skipped.
	 */
	private void AddListener() {
		imgBtnBack.setOnClickListener(new ClickListener());
		imgBtnPhoto.setOnClickListener(new ClickListener());
		imgBtnVideo.setOnClickListener(new ClickListener());
		imgBtnReview.setOnClickListener(new ClickListener());
		imgBtnGravity.setOnClickListener(new ClickListener());
		imgBtnOn.setOnClickListener(new ClickListener());
		imgBtnPrecentage.setOnClickListener(new ClickListener());
		if(recordSD != null){
			recordSD.setOnClickListener(recordSdClickListener);
		}
		// The photo button gets both this touch listener and the click listener set above.
		imgBtnPhoto.setOnTouchListener(photoOnTouchListener);
	}

}
