/*
 * Shows a swipeable series of help images, chosen by the configured product variant and the saved
 * language, with previous/next arrows, a dot page indicator and the app version text. onCreate
 * reads the language setting, fills an eight-slot table of drawable ids, trims it to a per-variant
 * page count and only then calls init, which hands the trimmed array to the ImageAdapter behind
 * the ViewFlow pager. A view-switch listener keeps the arrows matched to the current page, and the
 * arrows' touch listeners share one pair of press timestamps. Leaving through the back button or
 * back key opens the screen named by an intent extra, HomeActivity by default, and finishes this
 * one.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.gx_fpv.R;
import com.util.ImageAdapter;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

public class InstructionActivity extends Activity {
	/**
	 * Intent extra key read in onCreate; back() recognises the values "SETTING_ACTIVITY" and
	 * "gxSelectUFOActivity", and any other value or a missing extra returns to HomeActivity.
	 */
	public final static String ACTIVITY_FLAG = "INSTRUCTION_ACTIVITY";
	private ViewFlow viewFlow;
	private ImageAdapter imageAdapter;
	private ImageView back = null;
	private int Width = 0;
	private int Height = 0;
	private ImageView leftkey = null;
	private ImageView rightkey = null;
	private ImageView erweimaImg = null;
	private TextView versionText=null;
	private int key_num = 1;
	private int drawableResId0 = 0;
	private int drawableResId1 = 0;
	private int drawableResId2 = 0;
	private ImageView nextImage = null;
	private ImageView previousImage = null;
	private MySharedPreferences preferenServer;
	private int languageSwtich;
	private String returnActivityFlag = "";
	// 自己画图显示对象
	static ImageView ImgView;

	/**
	 * Size of the full resource table; no variant uses more than eight pages, so setDrawableIds
	 * can copy a prefix without running past the end.
	 */
	private final int MAX_DRAWABLE_COUNT = 8;
	private int[] drawableResIdsTemp = new int[MAX_DRAWABLE_COUNT];
	/**
	 * Page count used for the pager; setDrawableIds overwrites it before the adapter is built.
	 */
	private int drawableCount = 3;
	private int[] drawableIds = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,					// 去除通知栏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The TW_UFO variant is locked to portrait; init also rotates its back button by 90
		// degrees.
		if(ConfigureParameter.APP == "TW_UFO") {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.gx_info);

		preferenServer = new MySharedPreferences(this);
		
		languageSwtich = preferenServer.getLanguageSwitch();
		
		// Order matters: the language table must be filled before setDrawableIds copies from it,
		// and init needs drawableIds to build the adapter.
		switchLanguageDrawableIds();
		setDrawableIds();
		init();


		// Only back() uses this value, and a null extra is handled there.
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		
		viewFlow.setSelection(0);
		if(ConfigureParameter.APP == "TW_UFO") {
			// TW_UFO has four pages, so index 3 opens on the last one.
			viewFlow.setSelection(3);
		}
	}
	
	/**
	 * Picks the page count from the APP value, defaulting to 3, and copies that many leading
	 * entries of drawableResIdsTemp. For example, HIMOTO gets 7 and uses help_info0 through
	 * help_info6 in the chosen language. The checks run in order, so a later match overrides an
	 * earlier one.
	 */
	private void setDrawableIds() {
		drawableCount = 3;
		if (ConfigureParameter.APP == "SM_UFO" || ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {	// 掌中无人机或勘测机
			drawableCount = 2;
		}
		
		if(ConfigureParameter.APP == "TW_UFO") {
			drawableCount = 4;
		}
		
		if(ConfigureParameter.APP == "BP_TECH") {
			drawableCount = 8;
		}
		
		if(ConfigureParameter.APP == "HIMOTO") {
			drawableCount = 7;
		}
		if (ConfigureParameter.APP == "ABE_720P_UFO") {
			drawableCount = 6;
		}
		
		drawableIds = new int[drawableCount];
		for (int i=0; i<drawableCount; i++) {
			drawableIds[i] = drawableResIdsTemp[i];
		}
	}

	/**
	 * Moves one page back and clamps at 0, so on the first page the selection stays on page 0.
	 */
	private OnClickListener previousTrimClickListener = new OnClickListener() {
		public void onClick(View v) {
			int selectPosition = viewFlow.getSelectedItemPosition() - 1;
			int curScreen = selectPosition < 0 ? 0 : selectPosition;
			viewFlow.setSelection(curScreen);
		}
	};
	
	/**
	 * Press timestamps shared by both arrow touch listeners, so a press on either arrow is timed
	 * against the last press on either.
	 */
	long mLastTime;
	long mCurTime;

	/**
	 * Acts on ACTION_DOWN only. The current press time is compared with the previous one against
	 * the 700 ms threshold, but both the shorter and the longer branch turn the page, so the gap
	 * alone does not change the result. Only a gap of exactly 700 ms falls through to return
	 * false, leaving the event unconsumed.
	 */
	private OnTouchListener previousClickListener = new OnTouchListener() {
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < time) {
					leftClick();
					return true;
				} else if (mCurTime - mLastTime > time) {
					leftClick();
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	private OnClickListener nextTrimClickListener = new OnClickListener() {
		public void onClick(View v) {
			int nScreenCount = viewFlow.getAdapter().getCount();
			int selectPosition = viewFlow.getSelectedItemPosition();
			// Advances by one only while a later page exists. With 3 pages, position 1 moves to 2
			// and position 2 stays at 2.
			int curScreen = (selectPosition + 1 < nScreenCount) ? (selectPosition + 1) : selectPosition;
			viewFlow.setSelection(curScreen);
		}
	};

	/**
	 * Mirror of the previous-arrow listener that calls rightClick; both listeners update the same
	 * mLastTime/mCurTime pair.
	 */
	private OnTouchListener nextClickListener = new OnTouchListener() {
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < time) {
					rightClick();
					return true;
				} else if (mCurTime - mLastTime > time) {
					rightClick();
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/* 两次按下之间的时间阈值（毫秒） */
	int time = 700;

	/**
	 * Same clamped step back as the previous-trim listener, used by the touch handler.
	 */
	private void leftClick() {
		int selectPosition = viewFlow.getSelectedItemPosition() - 1;
		int curScreen = selectPosition < 0 ? 0 : selectPosition;
		viewFlow.setSelection(curScreen);

	}

	/**
	 * Reads the page count from the adapter on each call, so it always matches the trimmed
	 * drawableIds array.
	 */
	private void rightClick() {
		int nScreenCount = viewFlow.getAdapter().getCount();
		int selectPosition = viewFlow.getSelectedItemPosition();
		int curScreen = (selectPosition + 1 < nScreenCount) ? (selectPosition + 1) : selectPosition;

		viewFlow.setSelection(curScreen);

	}
	
	

	/**
	 * Arrow visibility follows the page: previous shows on every page but the first, next on
	 * every page but the last. With 3 pages: position 0 hides previous, 1 shows both, 2 hides
	 * next.
	 */
	private ViewSwitchListener viewSwitchListener = new ViewSwitchListener() {

		public void onSwitched(View view, int position) {
			int nScreenCount = viewFlow.getAdapter().getCount();
			if (position == 0)
				previousImage.setVisibility(View.GONE);
			else
				previousImage.setVisibility(View.VISIBLE);

			if (position == (nScreenCount - 1))
				nextImage.setVisibility(View.GONE);
			else
				nextImage.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Fills drawableResIdsTemp from the product variant and languageSwtich. CX_36 fills only slots
	 * 0–2 and takes the 720p set when getCurrentDevType() returns 8. Every other variant fills all
	 * eight slots. Unmatched language values, such as 1 or 9, fall to the unsuffixed default
	 * images.
	 */
	private void switchLanguageDrawableIds () {
		if (ConfigureParameter.APP == "CX_36") {
			if(WiFiDeviceRecognition.getCurrentDevType() == 8) {
				if (languageSwtich == 0) {//中文
					drawableResIdsTemp[0] = R.drawable.help_info0_720p_cn;
					drawableResIdsTemp[1] = R.drawable.help_info1_720p_cn;
					drawableResIdsTemp[2] = R.drawable.help_info2_720p_cn;
				} else {
					drawableResIdsTemp[0] = R.drawable.help_info0_720p;
					drawableResIdsTemp[1] = R.drawable.help_info1_720p;
					drawableResIdsTemp[2] = R.drawable.help_info2_720p;
				}
				
			} else {
				if (languageSwtich == 0) {//中文
					drawableResIdsTemp[0] = R.drawable.help_info0_cn;
					drawableResIdsTemp[1] = R.drawable.help_info1_cn;
					drawableResIdsTemp[2] = R.drawable.help_info2_cn;
				} else {
					drawableResIdsTemp[0] = R.drawable.help_info0;
					drawableResIdsTemp[1] = R.drawable.help_info1;
					drawableResIdsTemp[2] = R.drawable.help_info2;
				}
			}
		} else {
			if (languageSwtich == 0) {//中文
				drawableResIdsTemp[0] = R.drawable.help_info0_cn;
				drawableResIdsTemp[1] = R.drawable.help_info1_cn;
				drawableResIdsTemp[2] = R.drawable.help_info2_cn;
				drawableResIdsTemp[3] = R.drawable.help_info3_cn;
				drawableResIdsTemp[4] = R.drawable.help_info4_cn;
				drawableResIdsTemp[5] = R.drawable.help_info5_cn;
				drawableResIdsTemp[6] = R.drawable.help_info6_cn;
				drawableResIdsTemp[7] = R.drawable.help_info7_cn;
			} else if (languageSwtich == 2) {//法语
				// In each translated set except Chinese, the eighth page reuses the default
				// help_info7 image.
				drawableResIdsTemp[0] = R.drawable.help_info0_fre;
				drawableResIdsTemp[1] = R.drawable.help_info1_fre;
				drawableResIdsTemp[2] = R.drawable.help_info2_fre;
				drawableResIdsTemp[3] = R.drawable.help_info3_fre;
				drawableResIdsTemp[4] = R.drawable.help_info4_fre;
				drawableResIdsTemp[5] = R.drawable.help_info5_fre;
				drawableResIdsTemp[6] = R.drawable.help_info6_fre;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 3) {//西班牙语
				drawableResIdsTemp[0] = R.drawable.help_info0_spn;
				drawableResIdsTemp[1] = R.drawable.help_info1_spn;
				drawableResIdsTemp[2] = R.drawable.help_info2_spn;
				drawableResIdsTemp[3] = R.drawable.help_info3_spn;
				drawableResIdsTemp[4] = R.drawable.help_info4_spn;
				drawableResIdsTemp[5] = R.drawable.help_info5_spn;
				drawableResIdsTemp[6] = R.drawable.help_info6_spn;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 4) {
				drawableResIdsTemp[0] = R.drawable.help_info0_pl;
				drawableResIdsTemp[1] = R.drawable.help_info1_pl;
				drawableResIdsTemp[2] = R.drawable.help_info2_pl;
				drawableResIdsTemp[3] = R.drawable.help_info3_pl;
				drawableResIdsTemp[4] = R.drawable.help_info4_pl;
				drawableResIdsTemp[5] = R.drawable.help_info5_pl;
				drawableResIdsTemp[6] = R.drawable.help_info6_pl;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 5) {//意大利语
				drawableResIdsTemp[0] = R.drawable.help_info0_ita;
				drawableResIdsTemp[1] = R.drawable.help_info1_ita;
				drawableResIdsTemp[2] = R.drawable.help_info2_ita;
				drawableResIdsTemp[3] = R.drawable.help_info3_ita;
				drawableResIdsTemp[4] = R.drawable.help_info4_ita;
				drawableResIdsTemp[5] = R.drawable.help_info5_ita;
				drawableResIdsTemp[6] = R.drawable.help_info6_ita;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 6) {//德语
				drawableResIdsTemp[0] = R.drawable.help_info0_ger;
				drawableResIdsTemp[1] = R.drawable.help_info1_ger;
				drawableResIdsTemp[2] = R.drawable.help_info2_ger;
				drawableResIdsTemp[3] = R.drawable.help_info3_ger;
				drawableResIdsTemp[4] = R.drawable.help_info4_ger;
				drawableResIdsTemp[5] = R.drawable.help_info5_ger;
				drawableResIdsTemp[6] = R.drawable.help_info6_ger;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 7) {//葡萄牙
				drawableResIdsTemp[0] = R.drawable.help_info0_pt;
				drawableResIdsTemp[1] = R.drawable.help_info1_pt;
				drawableResIdsTemp[2] = R.drawable.help_info2_pt;
				drawableResIdsTemp[3] = R.drawable.help_info3_pt;
				drawableResIdsTemp[4] = R.drawable.help_info4_pt;
				drawableResIdsTemp[5] = R.drawable.help_info5_pt;
				drawableResIdsTemp[6] = R.drawable.help_info6_pt;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 8) {//荷兰
				drawableResIdsTemp[0] = R.drawable.help_info0_dut;
				drawableResIdsTemp[1] = R.drawable.help_info1_dut;
				drawableResIdsTemp[2] = R.drawable.help_info2_dut;
				drawableResIdsTemp[3] = R.drawable.help_info3_dut;
				drawableResIdsTemp[4] = R.drawable.help_info4_dut;
				drawableResIdsTemp[5] = R.drawable.help_info5_dut;
				drawableResIdsTemp[6] = R.drawable.help_info6_dut;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else if (languageSwtich == 10) {//日语
				// Japanese has translations only for the first three pages; slots 3–7 use the
				// default images.
				drawableResIdsTemp[0] = R.drawable.help_info0_ja;
				drawableResIdsTemp[1] = R.drawable.help_info1_ja;
				drawableResIdsTemp[2] = R.drawable.help_info2_ja;
				drawableResIdsTemp[3] = R.drawable.help_info3;
				drawableResIdsTemp[4] = R.drawable.help_info4;
				drawableResIdsTemp[5] = R.drawable.help_info5;
				drawableResIdsTemp[6] = R.drawable.help_info6;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			} else {
				drawableResIdsTemp[0] = R.drawable.help_info0;
				drawableResIdsTemp[1] = R.drawable.help_info1;
				drawableResIdsTemp[2] = R.drawable.help_info2;
				drawableResIdsTemp[3] = R.drawable.help_info3;
				drawableResIdsTemp[4] = R.drawable.help_info4;
				drawableResIdsTemp[5] = R.drawable.help_info5;
				drawableResIdsTemp[6] = R.drawable.help_info6;
				drawableResIdsTemp[7] = R.drawable.help_info7;
			}
		}
	
	}

	private void init() {

		// The adapter is built from drawableIds, so setDrawableIds must have run before this
		// method.
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		imageAdapter = new ImageAdapter(this, drawableIds);
		viewFlow.setAdapter(imageAdapter, 0);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		// The active dot is opaque white; inactive dots use alpha 0x44 (68 of 255) over white, so
		// they show faintly.
		indic.setActiveColor(0xffffffff); // 设置小点颜色为白色
		indic.setInactiveColor(0x44ffffff); // 设置背景小点颜色
		viewFlow.setFlowIndicator(indic);
		// From here on, the arrow visibility is driven by page switches.
		viewFlow.setOnViewSwitchListener(viewSwitchListener);

		nextImage = (ImageView) findViewById(R.id.next_produce);
		nextImage.setOnTouchListener(nextClickListener);
		previousImage = (ImageView) findViewById(R.id.previous_produce);
		previousImage.setOnTouchListener(previousClickListener);
		
		// These variants swap the arrow artwork for the trim-style left and right images; the
		// behaviour stays the same.
		if (ConfigureParameter.APP == "PNJ_DRONE" || ConfigureParameter.APP == "PNJ_FLY" || ConfigureParameter.APP == "E_DRONE" || ConfigureParameter.APP == "GD_WIFIUFO") {
			previousImage.setImageResource(R.drawable.help_trim_left);
			nextImage.setImageResource(R.drawable.help_trim_right);
		}

		back = (ImageView) this.findViewById(R.id.info_back);
		
		if (ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "EXPLORATION_UFO") {
			back.setImageResource(R.drawable.backing_icon1_selector);
		}
		
		back.setOnClickListener(new ClickListener());
		erweimaImg = (ImageView) this.findViewById(R.id.erweima_img);
		versionText = (TextView) this.findViewById(R.id.version_textview);

		if(ConfigureParameter.APP == "TW_UFO") {
			// Removing the switch listener stops page changes from making the arrows visible
			// again, so TW_UFO relies on swiping alone.
			viewFlow.setOnViewSwitchListener(null);
			
			previousImage.setVisibility(View.GONE);
			nextImage.setVisibility(View.GONE);
			
			back.setRotation(90);
			
			// Moves the rotated back button to the top-right corner: 20 px from the top, no right
			// margin, aligned to the parent's right edge.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
			layoutParams.topMargin = 20;
			layoutParams.rightMargin = 0;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			back.setLayoutParams(layoutParams);
			
		}
		
		if(ConfigureParameter.APP == "NERF_DRONE") {
			// Changes the margins and right-alignment rule on the back button's existing layout
			// params object for NERF_DRONE.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
			layoutParams.topMargin = 10;
			layoutParams.rightMargin = 20;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
		}
		
		// Looks up this app's own package to read its versionName for the version label.
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		versionText.setText("    GX_R" + packageInfo.versionName);

	}

	/**
	 * Chooses one of three stored resource ids for ImgView: 1 maps to drawableResId0, 2 to
	 * drawableResId1, and any other value to drawableResId2.
	 */
	private void draw_page(int key_num) {

		if (key_num == 1) {
			ImgView.setImageResource(drawableResId0);

		} else if (key_num == 2) {
			ImgView.setImageResource(drawableResId1);

		} else {
			ImgView.setImageResource(drawableResId2);

		}
	}

	/**
	 * Decrements key_num and clamps it at 1. At page 1 the left key is hidden; otherwise both keys
	 * show and the version text and QR image are hidden.
	 */
	private class Left_listener implements OnClickListener {

		@Override
		public void onClick(View v) {
			key_num--;
			if (key_num <= 1) {
				key_num = 1;
				leftkey.setVisibility(View.INVISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			} else {
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
				versionText.setVisibility(View.INVISIBLE);
				erweimaImg.setVisibility(View.INVISIBLE);
			}
			draw_page(key_num);

		}
	}

	private class Right_listener implements OnClickListener {

		@Override
		public void onClick(View v) {
			key_num++;
			// The page limit is 3, or 2 for SM_UFO. For example, with key_num at 2 and a limit of
			// 3, the next press reaches 3, hides the right key and, for the listed variants, shows
			// the version text and QR image.
			int count = 3;
			if (ConfigureParameter.APP == "SM_UFO") {
				count = 2;
			}

			if (key_num >= count) {
				key_num = count;
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.INVISIBLE);

				if (ConfigureParameter.APP == "GX_UFO" || ConfigureParameter.APP == "HD_UFO" || ConfigureParameter.APP == "HQ_FPV" || ConfigureParameter.APP == "GX_SD_UFO") {

					versionText.setVisibility(View.VISIBLE);
					erweimaImg.setVisibility(View.VISIBLE);

				}

			} else {
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			}
			draw_page(key_num);

		}
	}

	private class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks the view id, so the same listener only reacts when attached to the back
			// button.
			if (v.getId() == R.id.info_back) {
				back();
			}

		}
	}

	/**
	 * Navigates by the stored return flag and compares with equals, so the strings must match
	 * exactly; null goes straight to HomeActivity.
	 */
	private void back() {
		if (returnActivityFlag != null) {
			if(returnActivityFlag.equals("SETTING_ACTIVITY")) {
				StartIntent(this, SettingActivity.class);
			} else if(returnActivityFlag.equals("gxSelectUFOActivity")) {
				StartIntent(this, gxSelectUFOActivity.class);
			} else {

				StartIntent(this, HomeActivity.class);
			}
		} else {
			StartIntent(this, HomeActivity.class);
		}
	}

	/**
	 * Finishes this activity after starting the target, so returning from the help screen always
	 * goes to a fresh instance of the chosen screen rather than back through the stack.
	 */
	private void StartIntent(Context context, @SuppressWarnings("rawtypes") Class toClass) {
		Intent intent = new Intent(context, toClass);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back calls back(), which already finishes the activity, and then still falls through to
		// super.onKeyDown.
		if (keyCode == event.KEYCODE_BACK) {

			back();
		}

		// For the home key code, the activity finishes and the whole app process is killed;
		// returning true consumes the key.
		if (keyCode == event.KEYCODE_HOME) {

			finish();

			android.os.Process.killProcess(android.os.Process.myPid());
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the int stored under "index" in the private "save" preferences file, returning 0 when
	 * it is absent.
	 */
	private int ReadSharedPreferences() {
		SharedPreferences read = getSharedPreferences("save", this.MODE_PRIVATE);
		return read.getInt("index", 0);
	}

}
