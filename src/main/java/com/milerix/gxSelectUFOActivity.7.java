package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.media.AudioTrack;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telnotra.ConfigureParameter;
import com.milerix.jr_remote.BrowserActivity;
import com.ralmerex.clientAnyka;
import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.util.WiFiHandlerBWDev;
import com.util.gx_Rudder;

/**
 * Control screen whose overlay views are placed by scaling coordinates from an 800x480 reference
 * layout to the actual Width and Height.
 */
public class gxSelectUFOActivity extends Activity
		implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {
	/**
	 * When this is 1, leaving to the album keeps the process alive and tears down audio, the talk
	 * thread and the video. Any other value kills the process.
	 */
	public static int isPlayBack = 0;

	private ViewGroup controlViews;
	private ImageView imgBtnBack = null;
	private ImageView imgBtnOn = null;
	public static ImageView imgBtnPhoto = null;
	private ImageView imgBtnPrecentage = null;
	public static boolean rec_fg = false;
	protected static AudioTrack mAudioTrack;

	private ImageView lw_ufo_wt_left = null;
	private ImageView lw_ufo_wt_right = null;
	private ImageView lw_ufo_wt_bg = null;
	private ImageView gxTakeOff;
	private ImageView gxLanding;
	private ViewGroup startStopButtons;
	private ImageView gxStartAndLoading = null;
	private ImageView gxEmergencyStop = null;

	/**
	 * Scratch position fields shared by every repaint method. Each call overwrites them, so they
	 * only hold the last view placed.
	 */
	private int left_x;
	private int left_y;
	private gx_Rudder gx_rudder;
	private RelativeLayout.LayoutParams lp;

	private RelativeLayout lw_ufo_bottompos;
	private ViewGroup lw_ufo_toppos;

	private int Width;
	private int Height;

	private GXWiFiManager mGXWiFiManager;
	private TextView lw_ufo_time;
	private ImageView lw_ufo_left;
	private ImageView lw_ufo_right;
	private MySharedPreferences preferenServer;
	private int flagvalue;
	private int Flag;

	private int flag_f;

	private ImageView lw_ufo_middom_left;
	private ImageView lw_ufo_middom_right;
	private ImageView lw_ufo_middom_bg;

	private float percentage;
	private ImageView ledImageView;

	private ImageView lw_ufo_leftbottom_bg;
	private ImageView lw_ufo_leftbottom_left;
	private ImageView lw_ufo_leftbottom_right;

	public static int lw_ufo_right_offset_x = 0;

	private int hand_flag;
	private boolean keepHighFlag;
	
	/**
	 * A null button is ignored. A disabled button is drawn at half alpha and stops taking clicks.
	 */
	private void setImageViewButtonDisable(ImageView ivButton, boolean disable) {
		if (ivButton == null) {
			return;
		}
		
		if(disable) {
			ivButton.setAlpha(0.5f);
		} else {
			ivButton.setAlpha((float)1.0);
		}

		ivButton.setClickable(!disable);
	}

	/**
	 * Ignored while a stick is being touched, so leaving cannot interrupt an active control
	 * gesture.
	 */
	private void reviewListener() {

		if (gx_rudder.hasPointerTouch()) {
			return;
		}

		if (rec_fg == true) {
			rec_fg = false;
		}

		mGXWiFiManager.closeConnection();

		Intent intent = new Intent();

		// The handler type decides where the album opens.
		if (mGXWiFiManager.getWiFiHandler() != null && mGXWiFiManager.getWiFiHandler() instanceof WiFiHandlerBWDev) {
			intent.setClass(this.getApplicationContext(), BrowserActivity.class);
		} else {
			intent.setClass(this.getApplicationContext(), AlbumSelectActivity.class);
		}
		startActivity(intent);
		finish();

		// The audio track is nulled after release, so a second pass cannot stop or release it
		// again.
		if (1 == isPlayBack) {
			if (null != mAudioTrack) {
				mAudioTrack.stop();// 停止播放
				mAudioTrack.release();// 释放底层资源
				mAudioTrack = null;
			}
			
			stopTalkThread();
			
			clientAnyka.closeNetworkANYKA();
			quitVideoPlay();
			
		} else {
			// Ends the whole process right after the new activity is requested.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	private void onListener() {
		int controlFlag;

		// The counter advances before the touch check, so a press rejected during a touch still
		// shifts the parity seen by the next press.
		Flag = Flag + 1;
		
		if (gx_rudder.hasPointerTouch()) {
			return;
		}
		// Flag starts at 0, so odd counts pause control and hide the sticks, and even counts
		// resume. The first press pauses.
		if (Flag % 2 == 1) {
			mGXWiFiManager.setControlPause(true);
			
			if (ConfigureParameter.APP == "ANYKA_WIFI_CAM"
				|| ConfigureParameter.APP == "TRND_LABS"
				|| ConfigureParameter.APP == "HISKY_FPV"
				|| ConfigureParameter.APP == "MDL"
				|| ConfigureParameter.APP == "ESCALADE"
				|| ConfigureParameter.APP == "GX_WIFIUFO"
				|| ConfigureParameter.APP == "XK_INNOVATE") {
				imgBtnOn.setImageResource(R.drawable.off_icon_selector);
			} else {
				imgBtnOn.setImageResource(R.drawable.off_icon);
			}
			
			mGXWiFiManager.setControlPause(true);
			controlFlag = 0;
			// With a single control group only that group is toggled. Otherwise each view is
			// toggled one by one, and those views must all be non-null for the app in use.
			if(controlViews != null) {
				controlViews.setVisibility(View.GONE);
			} else {
				lw_ufo_left.setVisibility(View.GONE);
				lw_ufo_right.setVisibility(View.INVISIBLE);
				lw_ufo_wt_bg.setVisibility(View.INVISIBLE);
				lw_ufo_wt_left.setVisibility(View.INVISIBLE);
				lw_ufo_wt_right.setVisibility(View.INVISIBLE);
				lw_ufo_middom_bg.setVisibility(View.INVISIBLE);
				lw_ufo_middom_left.setVisibility(View.INVISIBLE);
				lw_ufo_middom_right.setVisibility(View.INVISIBLE);

				if (ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "MINI_ORION") {
					lw_ufo_leftbottom_bg.setVisibility(View.INVISIBLE);
					lw_ufo_leftbottom_left.setVisibility(View.INVISIBLE);
					lw_ufo_leftbottom_right.setVisibility(View.INVISIBLE);
				}

				if (ConfigureParameter.APP == "EXPLORATION_UFO"
						|| ConfigureParameter.APP == "MINI_ORION") {
					ViewGroup uLeft = (ViewGroup) findViewById (R.id.control_cam_launch_stop);
					uLeft.setVisibility(View.INVISIBLE);
				}
				if (ConfigureParameter.APP == "ABE_UFO" || ConfigureParameter.APP == "HISKY_FPV") {

					gxEmergencyStop.setVisibility(View.INVISIBLE);
					gxStartAndLoading.setVisibility(View.INVISIBLE);
				}

				if ((ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "XINAO_UFO"
						|| ConfigureParameter.APP == "GX_UFO") && keepHighFlag) {
					gxTakeOff.setVisibility(View.INVISIBLE);
					gxLanding.setVisibility(View.INVISIBLE);
				}

				if (ConfigureParameter.APP == "CX_37" || ConfigureParameter.APP == "DARK_CAVALIER") {
					gxTakeOff.setVisibility(View.INVISIBLE);
					gxLanding.setVisibility(View.INVISIBLE);
				}

				if (ConfigureParameter.APP == "CX_10WIFI") {
					gxTakeOff.setVisibility(View.INVISIBLE);
					gxLanding.setVisibility(View.INVISIBLE);
				}
				
				if(ConfigureParameter.APP == "RASTAR_WIFIUFO") {
					ledImageView.setVisibility(View.INVISIBLE);
				}
				
				if (isKeepHighFlag()) {
					if (startStopButtons != null) {
						startStopButtons.setVisibility(View.INVISIBLE);
					} else {
						if (gxTakeOff != null) {
							gxTakeOff.setVisibility(View.INVISIBLE);
						}
	
						if (gxLanding != null) {
							gxLanding.setVisibility(View.INVISIBLE);
						}
		
						if (gxEmergencyStop != null) {
							gxEmergencyStop.setVisibility(View.INVISIBLE);
						}
		
						if (gxStartAndLoading != null) {
							gxStartAndLoading.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		} else {
			if (ConfigureParameter.APP == "ANYKA_WIFI_CAM"
				|| ConfigureParameter.APP == "TRND_LABS"
				|| ConfigureParameter.APP == "HISKY_FPV"
				|| ConfigureParameter.APP == "MDL"
				|| ConfigureParameter.APP == "ESCALADE"
				|| ConfigureParameter.APP == "GX_WIFIUFO"
				|| ConfigureParameter.APP == "XK_INNOVATE") {
				imgBtnOn.setImageResource(R.drawable.on_icon_selector);
			} else {
				imgBtnOn.setImageResource(R.drawable.on_icon);
			}
			
			mGXWiFiManager.setControlPause(false);
			controlFlag = 1;

			if(controlViews != null) {
				controlViews.setVisibility(View.VISIBLE);
			} else {
				if (ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "MINI_ORION") {
					lw_ufo_left.setVisibility(View.VISIBLE);
					lw_ufo_right.setVisibility(View.VISIBLE);
				}

				lw_ufo_wt_bg.setVisibility(View.VISIBLE);
				lw_ufo_wt_left.setVisibility(View.VISIBLE);
				lw_ufo_wt_right.setVisibility(View.VISIBLE);
				lw_ufo_middom_bg.setVisibility(View.VISIBLE);
				lw_ufo_middom_left.setVisibility(View.VISIBLE);
				lw_ufo_middom_right.setVisibility(View.VISIBLE);

				if (ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "MINI_ORION") {
					lw_ufo_leftbottom_bg.setVisibility(View.VISIBLE);
					lw_ufo_leftbottom_left.setVisibility(View.VISIBLE);
					lw_ufo_leftbottom_right.setVisibility(View.VISIBLE);
				}

				if (ConfigureParameter.APP == "ABE_UFO" || ConfigureParameter.APP == "HISKY_FPV") {

					gxEmergencyStop.setVisibility(View.VISIBLE);
					gxStartAndLoading.setVisibility(View.VISIBLE);
				}

				if ((ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "XINAO_UFO"
						|| ConfigureParameter.APP == "GX_UFO") && keepHighFlag) {
					gxTakeOff.setVisibility(View.VISIBLE);
					gxLanding.setVisibility(View.VISIBLE);
				}

				if (ConfigureParameter.APP == "EXPLORATION_UFO"
						|| ConfigureParameter.APP == "MINI_ORION") {
					ViewGroup uLeft = (ViewGroup) findViewById(R.id.control_cam_launch_stop);
					uLeft.setVisibility(View.VISIBLE);
				}

				if (ConfigureParameter.APP == "CX_37" || ConfigureParameter.APP == "DARK_CAVALIER") {
					gxTakeOff.setVisibility(View.VISIBLE);
					gxLanding.setVisibility(View.VISIBLE);
				}

				if (ConfigureParameter.APP == "CX_10WIFI" && isKeepHighFlag()) {
					gxTakeOff.setVisibility(View.VISIBLE);
					gxLanding.setVisibility(View.VISIBLE);
				}
				
				if (isKeepHighFlag()) {
					if (startStopButtons != null) {
						startStopButtons.setVisibility(View.VISIBLE);
					} else {
						if (gxTakeOff != null) {
							gxTakeOff.setVisibility(View.VISIBLE);
						}

						if (gxLanding != null) {
							gxLanding.setVisibility(View.VISIBLE);
						}
		
						if (gxEmergencyStop != null) {
							gxEmergencyStop.setVisibility(View.VISIBLE);
						}
		
						if (gxStartAndLoading != null) {
							gxStartAndLoading.setVisibility(View.VISIBLE);
						}
					}
				}
				
				if(ConfigureParameter.APP == "RASTAR_WIFIUFO") {
					ledImageView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The rudder gets 0 while paused and 1 while active.
		gx_rudder.Set_Flag(controlFlag);
	}

	private void relayout() {
		if (ConfigureParameter.APP == "GX_WIFIUFO"
				|| ConfigureParameter.APP == "SM_UFO"
				|| ConfigureParameter.APP == "KY_UFO"
				|| ConfigureParameter.APP == "PNJ_DRONE"
				|| ConfigureParameter.APP == "PNJ_FLY"
				|| ConfigureParameter.APP == "SJ_RC"
				|| ConfigureParameter.APP == "GX_SD_UFO"
				|| ConfigureParameter.APP == "LRP_UFO"
				|| ConfigureParameter.APP == "TOYLIBRC"
				|| ConfigureParameter.APP == "TW_UFO"
				|| ConfigureParameter.APP == "EXPLORATION_UFO"
				|| ConfigureParameter.APP == "ABE_UFO"
				|| ConfigureParameter.APP == "E_DRONE"
				|| ConfigureParameter.APP == "ANYKA_WIFI_CAM"
				|| ConfigureParameter.APP == "VIVITAR_UFO"
				|| ConfigureParameter.APP == "CX_36"
				|| ConfigureParameter.APP == "HQ_FPV"
				|| ConfigureParameter.APP == "CX_37"
				|| ConfigureParameter.APP == "HISKY_FPV" 
				|| ConfigureParameter.APP == "GX_UFO"
				|| ConfigureParameter.APP == "CX_10D"
				|| ConfigureParameter.APP == "XINXUN_FPV"
				|| ConfigureParameter.APP == "FLT_UFO" 
				|| ConfigureParameter.APP == "MDL"
				|| ConfigureParameter.APP == "JET_JAT_LIVE_W" 
				|| ConfigureParameter.APP == "NERF_DRONE"
				|| ConfigureParameter.APP == "ESCALADE" 
				|| ConfigureParameter.APP == "JET_JAT_ULTRA"
				|| ConfigureParameter.APP == "MINI_ORION"
				|| ConfigureParameter.APP == "DARK_CAVALIER"
				|| ConfigureParameter.APP == "GD_WIFIUFO" 
				|| ConfigureParameter.APP == "VISOR_VR"
				|| ConfigureParameter.APP == "YXIANG_WIFI") {
			lp = (RelativeLayout.LayoutParams) lw_ufo_toppos.getLayoutParams();
			// The top bar is 60 of 480 reference units high. For example, Height 720 gives 90 px.
			lp.height = Height * 60 / 480;
			lw_ufo_toppos.setLayoutParams(lp);
		}
		
		initPositionControlPercentage();

	}

	private void controlViewsRelayout() {
		// Each axis paints background, then left, then right. Because every repaint re-adds its
		// view last, this order keeps the markers on top of their background.
		repaintInit();
		repaintRollBg2();
		repaintRollLeft2();
		repaintRollRight2();
		
		repaintPitchBg2();
		repaintPitchLeft2();
		repaintPitchRight2();

		repaintYawBg2();
		repaintYawLeft2();
		repaintYawRight2();
	}

	private void initPositionControlPercentage() {
		flag_f = preferenServer.getPositionControlPercentageFactor();
		flag_f = 2;	// the stored factor is overridden by a fixed value
		// Remainder 1 gives 1.05, remainder 0 gives 0.75, and anything else gives 0.52. With
		// flag_f at 2 the last branch always runs.
		if (flag_f % 3 == 1) {
			if (ConfigureParameter.APP == "ANYKA_WIFI_CAM"
				|| ConfigureParameter.APP == "HISKY_FPV" 
				|| ConfigureParameter.APP == "MDL"
				|| ConfigureParameter.APP == "ESCALADE"
				|| ConfigureParameter.APP == "GX_WIFIUFO" 
				|| ConfigureParameter.APP == "XK_INNOVATE") {
				imgBtnPrecentage.setImageResource(R.drawable.bai_selector);
			} else {
				imgBtnPrecentage.setImageResource(R.drawable.bai);
			}
			
			percentage = 1.05f;
			// 247 clears bit value 8 and every bit above the low byte. The last branch sets bit
			// value 8 instead.
			flagvalue &= 247;
			
		} else if (flag_f % 3 == 0) {
			if (ConfigureParameter.APP == "ANYKA_WIFI_CAM"
				|| ConfigureParameter.APP == "HISKY_FPV" 
				|| ConfigureParameter.APP == "MDL"
				|| ConfigureParameter.APP == "ESCALADE" 
				|| ConfigureParameter.APP == "GX_WIFIUFO" 
				|| ConfigureParameter.APP == "XK_INNOVATE") {
				imgBtnPrecentage.setImageResource(R.drawable.liu_selector);
			} else {
				imgBtnPrecentage.setImageResource(R.drawable.liu);
			}
			
			percentage = 0.75f;
			flagvalue &= 247;
			
		} else {
			if (ConfigureParameter.APP == "ANYKA_WIFI_CAM"
				|| ConfigureParameter.APP == "HISKY_FPV" 
				|| ConfigureParameter.APP == "MDL"
				|| ConfigureParameter.APP == "ESCALADE" 
				|| ConfigureParameter.APP == "GX_WIFIUFO"
				|| ConfigureParameter.APP == "XK_INNOVATE") {
				imgBtnPrecentage.setImageResource(R.drawable.san_selector);
			} else {
				imgBtnPrecentage.setImageResource(R.drawable.san);
			}
			
			percentage = 0.52f;
			flagvalue |= 8;
		}
		
		gx_rudder.Set_Percentage(percentage);
		
		if (ConfigureParameter.APP == "LS_UFO"
				|| ConfigureParameter.APP == "BP_TECH"
				|| ConfigureParameter.APP == "QIMMIQ"
				|| ConfigureParameter.APP == "HYBRID"
				|| ConfigureParameter.APP == "HIMOTO") {
			// For these apps the rudder runs at 1.05 whatever the branch above chose, while the
			// icon and flagvalue keep the branch's result.
			gx_rudder.Set_Percentage(1.05f);
		}
	}

	/*************************************
	 * gxScene repaint
	 **************************************/

	private void Set_Time_Repaint() {
		int left = 0, top = 0, right = 0, bottom = 0;
		lp = (RelativeLayout.LayoutParams) imgBtnBack.getLayoutParams();
		// The time label's left margin is the sum of the back and photo widths, so both need pixel
		// widths. WRAP_CONTENT and MATCH_PARENT are negative constants.
		left = left + lp.width;

		lp = (RelativeLayout.LayoutParams) imgBtnPhoto.getLayoutParams();
		left = left + lp.width;

		lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		// Integer division: Width 1920 gives 2 + 15 = 17.
		lw_ufo_time.setTextSize((Width / 800) + 15);
	}

	private void repaintRollBg() {
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Values are multiplied before dividing to keep integer precision. With Width 1280 and
		// Height 720 this gives a 320x105 background.
		int width = Width * 200 / 800;
		int height = Height * 70 / 480;

		if (hand_flag == 0) {

			// Screens wider than the reference, with hand_flag 0, use x 465 instead of 425. Width
			// 1280 gives left_x 744.
			if (Width > 800 ) {
				left_x = Width * 465 / 800;
				if (ConfigureParameter.APP == "CX_10WIFI") {
					// The offset is added in reference units before scaling.
					left_x =Width * (465 + lw_ufo_right_offset_x) / 800;
				}
				left_y = Height * 430 / 480;
			} else {
				left_x = Width * 425 / 800;
				left_y = Height * 430 / 480;
			}
		} else {
			left_x = Width * 520 / 800;
			left_y = Height * 430 / 480;

			if (ConfigureParameter.APP == "CX_10WIFI") {
				left_x = Width * 507 / 800;
				left_y = Height * 430 / 480;
			}
		}
		
		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = width;
		lp.height = height;

		// Removing first avoids adding a view that already has this parent. Re-adding also puts
		// the view last, so it draws above views added earlier.
		lw_ufo_bottompos.removeView(lw_ufo_wt_bg);
		lw_ufo_bottompos.addView(lw_ufo_wt_bg, lp);
	}

	private void repaintRollLeft() {
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The marker sits 35 to 40 reference units left of the background x in each branch, and 3
		// units lower (433 against 430).
		int width = Width * 34 / 800;
		int height = Height * 50 / 480;

		if (hand_flag == 0) {
			if (Width > 800 ) {
				left_x = Width * 430 / 800;
				if (ConfigureParameter.APP == "CX_10WIFI") {
					left_x =Width * (430 + lw_ufo_right_offset_x) / 800;
				}
				left_y = Height * 433 / 480;
			} else {
				
				left_x = Width * 385 / 800;
				left_y = Height * 433 / 480;
			}
		} else {
			left_x = Width * 480 / 800;
			left_y = Height * 433 / 480;
			
			if (ConfigureParameter.APP == "CX_10WIFI") {
				left_x = Width * 467 / 800;
			}

		}
		
		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = width;
		lp.height = height;

		lw_ufo_bottompos.removeView(lw_ufo_wt_left);
		lw_ufo_bottompos.addView(lw_ufo_wt_left, lp);
	}

}
