/*
 * Runs the settings screen. onCreate loads every stored option from MySharedPreferences into
 * fields, then init looks up the views, picks each switch icon from those fields and hides or
 * shows rows for the build variant. After that, listeners are attached and the labels are filled
 * in the current language. Each toggle handler flips its field, swaps between open_icon and
 * close_icon, and writes the new value back through preferenServer right away. Auto-save, rotate
 * and the three index values share one stored record, so a write for any one of them passes the
 * other four unchanged. Leaving goes through Lw_Setting_Back, which picks the next screen from the
 * static returnActivityFlag and finishes this activity.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.gx_fpv.R;
import com.util.language.StringsFollowLanguage;

public class SettingActivity extends Activity{

	/**
	 * Used as the key of the intent extra read in onCreate, and as the value sent to
	 * InstructionActivity under the key "INSTRUCTION_ACTIVITY".
	 */
	public static final String ACTIVITY_FLAG = "SETTING_ACTIVITY";
	/**
	 * Static, so the value outlives any one instance of this activity. onCreate fills it from the
	 * intent only while it is null, and Lw_Setting_Back sets it to an empty string.
	 */
	public static String returnActivityFlag = null;// 返回的Activity
	private MySharedPreferences preferenServer;
	private TextView languageText = null;
	private TextView languageSettingText = null;
	private TextView flightAttiudeParametersText = null;

	private TextView autoSaveText = null;
	private TextView lw_clean_parameter = null;

	private TextView interfaceSettingText = null;
	private TextView gravitySensingText = null;
	private TextView rightHandText = null;

	private TextView setWiFi = null;

	private TextView hd720PPreviewText = null; // 720P
	private TextView keepHighText = null; // 定高
	private TextView twoScreenText = null; // 分屏
	private TextView autodyneModeText = null; //模拟自动控制模式
	private RelativeLayout instructionButton; //使用说明
	private TextView instructionText; //使用说明

	private TextView tv_Settings = null;
	private ImageView lw_setting_back = null;
	private ImageView lw_auto_saveImge = null;
	private ImageView lw_manual_image = null;
	private ImageView lw_replacement_hand = null; // 左右手切换
	private ImageView hdPreviewSwitch = null;
	private ImageView keepHighSwitch = null;
	private ImageView twoScreenSwitch = null;
	private ImageView autodyneModeSwitch = null;
	private ImageView resetParametersSwitch = null;
	private ImageView EnglishCheck = null;
	private ImageView ChineseCheck = null;
	private ViewGroup screen;

	/**
	 * Language code loaded from preferences; multiLanguageSwitch looks it up in
	 * SupportLanguageConfigureList to choose which dialog item starts checked.
	 */
	private int languageSwitch; // 语言切换
	private boolean hdPreviewSwitchFlag = false; // 720P预览
	private boolean keepHighSwitchFlag = false; // 定高
	private boolean twoScreenSwitchFlag = false; // 分屏
	private boolean autodyneModeFlag = false; //模拟自动控制模式
	private ImageView audioEffect = null;
	private int autoSaveCount = 0;
	private int manualRotateCount = 0;
	/**
	 * V_index, L_index and LL_index come from buf[2] to buf[4]. No control here changes them
	 * except the reset dialog, which sets all three to 48; every Save_Date call passes them back
	 * as they are.
	 */
	private int V_index = 0;
	private int L_index = 0;
	private int LL_index = 0;
	/**
	 * The initial array is replaced in onCreate by the one Get_Date returns; init reads entries 0
	 * to 4 of it.
	 */
	private int[] buf = new int[6];

	/**
	 * hand_flag 0 shows the closed icon and any other value shows the open one. hand_count counts
	 * clicks in this instance only, starting from 0 each time the activity is created.
	 */
	private int hand_flag = 0;
	private int hand_count = 0;

    /**
     * The reset switch opens the same confirmation dialog as the reset text link, so both paths
     * share one reset step.
     */
    private View.OnClickListener resetParameterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Lw_Setting_CleanParameters();
        }
    };

    private View.OnClickListener instructionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishing after the start keeps this settings screen off the back stack.
            Intent intent = new Intent(SettingActivity.this, InstructionActivity.class);
            intent.putExtra("INSTRUCTION_ACTIVITY", ACTIVITY_FLAG);
            startActivity(intent);
            finish();
        }
    };

    private View.OnClickListener autodyneModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon is chosen for the state after the flip: if the mode was on, the closed icon
            // is shown and the flag then becomes false.
            if (autodyneModeFlag)
                autodyneModeSwitch.setImageResource(R.drawable.close_icon);
            else
                autodyneModeSwitch.setImageResource(R.drawable.open_icon);
            autodyneModeFlag = !autodyneModeFlag;
            preferenServer.saveAutodyneControlModeSwitch(autodyneModeFlag);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if a window
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_setting_custom);
		// Preferences are read before init because init chooses every switch icon from these
		// fields.
		preferenServer = new MySharedPreferences(this);
		languageSwitch = preferenServer.getLanguageSwitch();
		buf = preferenServer.Get_Date();
		hand_flag = preferenServer.Get_Hand_Flag();
		hdPreviewSwitchFlag = preferenServer.getHD720Preview();
		keepHighSwitchFlag = preferenServer.getKeepHighSwitch();
		twoScreenSwitchFlag = preferenServer.getTwoScreenSwitch();
		autodyneModeFlag = preferenServer.getAutodyneControlModeSwitch();
		// An earlier non-null value, including an empty string, is kept, and then the intent extra
		// is not read at all.
		if (returnActivityFlag == null) {
			returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		}
		// Order matters: init assigns the view fields, and setListeners and setText dereference
		// them.
		init();
		setListeners();
		setText();
	}

	private void init() {
		languageText = (TextView) findViewById(R.id.textview);
		languageSettingText = (TextView) findViewById(R.id.language_setting);
		// hide the language setting
		languageText.setVisibility(View.GONE);
		languageSettingText.setVisibility(View.GONE);
		findViewById(R.id.relativelayout).setVisibility(View.GONE);
		findViewById(R.id.textview).setVisibility(View.GONE);
		flightAttiudeParametersText = (TextView) findViewById(R.id.textview1);
		autoSaveText = (TextView) findViewById(R.id.auto_save_text);

		interfaceSettingText = (TextView) findViewById(R.id.textview4);
		gravitySensingText = (TextView) findViewById(R.id.gra_sensing_text);
		rightHandText = (TextView) findViewById(R.id.right_hand_text);
		if(ConfigureParameter.APP == "LRP_UFO" || ConfigureParameter.APP ==  "HD_UFO" ){		
		    findViewById(R.id.relativelayout3).setVisibility(View.GONE);
		    findViewById(R.id.text_edge3).setVisibility(View.GONE);
		}
		tv_Settings = (TextView) findViewById(R.id.tv_Settings);
		lw_clean_parameter = (TextView) findViewById(R.id.lw_clean_parameters);

		hd720PPreviewText = (TextView) findViewById(R.id.hd_preview);
		keepHighText = (TextView) findViewById(R.id.keep_high);
		twoScreenText = (TextView) findViewById(R.id.two_screen);
		autodyneModeText = (TextView) findViewById(R.id.autodyne_mode);
		instructionText = (TextView) findViewById(R.id.instruction_text);

		lw_setting_back = (ImageView) findViewById(R.id.lw_setting_back);
		lw_auto_saveImge = (ImageView) findViewById(R.id.lw_auto_saveImage);
		lw_manual_image = (ImageView) findViewById(R.id.lw_manual_image);
		lw_replacement_hand = (ImageView) findViewById(R.id.lw_replacement_hand_image);
		hdPreviewSwitch = (ImageView) findViewById(R.id.hd_preview_switch);
		keepHighSwitch = (ImageView) findViewById(R.id.keep_high_switch);
		twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_setting_switch);
		autodyneModeSwitch = (ImageView) findViewById(R.id.autodyne_mode_switch);
		resetParametersSwitch = (ImageView) findViewById(R.id.reset_parameters_switch);

		// autoSaveCount and manualRotateCount are click counters, not flags: an odd value means on,
		// so 3 shows open and 4 shows closed.
		autoSaveCount = buf[0];
		manualRotateCount = buf[1];
		// These three entries are not tied to any switch; they are held so that later Save_Date
		// calls can write them back unchanged.
		V_index = buf[2];
		L_index = buf[3];
		LL_index = buf[4];

		// Any non-zero stored value counts as on here; for example, 1 and 2 both show open_icon.
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		} else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		if ((autoSaveCount % 2) == 1) {
			lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}
		if ((manualRotateCount % 2) == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}

		if (hdPreviewSwitchFlag) {
			hdPreviewSwitch.setImageResource(R.drawable.open_icon);
		} else {
			hdPreviewSwitch.setImageResource(R.drawable.close_icon);
		}

		if (keepHighSwitchFlag) {
			keepHighSwitch.setImageResource(R.drawable.open_icon);
		} else {
			keepHighSwitch.setImageResource(R.drawable.close_icon);
		}

		if (twoScreenSwitchFlag) {
			twoScreenSwitch.setImageResource(R.drawable.open_icon);
		} else {
			twoScreenSwitch.setImageResource(R.drawable.close_icon);
		}

		// Guarded because findViewById returns null when the inflated layout has no view with that
		// id.
		if (autodyneModeSwitch != null) {
			if (autodyneModeFlag)
				autodyneModeSwitch.setImageResource(R.drawable.open_icon);
			else
				autodyneModeSwitch.setImageResource(R.drawable.close_icon);
		}

		// The visibility settings below are fixed for every run and do not depend on any stored
		// option.
		findViewById(R.id.relativelayout2).setVisibility(View.GONE);
		findViewById(R.id.textview5).setVisibility(View.GONE);

		findViewById(R.id.relativelayout5_hd_priview).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge6).setVisibility(View.VISIBLE);

		findViewById(R.id.relativelayout6_keep_high).setVisibility(View.GONE); // 暂不用
		findViewById(R.id.text_edge7).setVisibility(View.GONE); // 暂不用

		findViewById(R.id.relativelayout3).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge3).setVisibility(View.VISIBLE);

		findViewById(R.id.relativelayout7_two_screen).setVisibility(View.VISIBLE);
		findViewById(R.id.text_edge8).setVisibility(View.VISIBLE);

		View autodyneModeView = findViewById(R.id.relativelayout8_autodyne_mode);
		View bottomEdgeAutodyneModeView = findViewById(R.id.text_edge9);
		// Both views are hidden only when both were found; if either one is absent, neither is
		// touched.
		if (autodyneModeView != null && bottomEdgeAutodyneModeView != null) {
			autodyneModeView.setVisibility(View.GONE); // 暂不用
			bottomEdgeAutodyneModeView.setVisibility(View.GONE); // 暂不用
		}

		instructionButton = (RelativeLayout) findViewById(R.id.relativelayout9_instruction);
		View bottomEdgeInstructionView = findViewById(R.id.text_edge10);
		if (instructionButton != null && bottomEdgeInstructionView != null) {
			instructionButton.setVisibility(View.GONE); // 暂不用
			bottomEdgeInstructionView.setVisibility(View.GONE); // 暂不用
		}

		// INVISIBLE hides the switch but, unlike GONE, keeps its space, so the row keeps its
		// height while its background turns grey.
		if (ConfigureParameter.APP == "KY_UFO") {
			hdPreviewSwitch.setVisibility(View.INVISIBLE);
			findViewById(R.id.relativelayout5_hd_priview).setBackgroundColor(Color.rgb(221, 221, 221));
		}
	}

	/**
	 * Every label is fetched through StringsFollowLanguage, so calling this again after a language
	 * change relabels the whole screen; both onCreate and the language dialog call it.
	 */
	private void setText() {
		tv_Settings.setText(StringsFollowLanguage.getString(R.string.set_Settings));
		flightAttiudeParametersText.setText(StringsFollowLanguage.getString(R.string.flight_text));
		autoSaveText.setText(StringsFollowLanguage.getString(R.string.auto_save_text));
		interfaceSettingText.setText(StringsFollowLanguage.getString(R.string.interface_setting_text));
		gravitySensingText.setText(StringsFollowLanguage.getString(R.string.gravity_sensing_text));
		rightHandText.setText(StringsFollowLanguage.getString(R.string.right_hand_text));
		lw_clean_parameter.setText(StringsFollowLanguage.getString(R.string.clean_param_text));
		hd720PPreviewText.setText(StringsFollowLanguage.getString(R.string.hd720_preview));
		// The SSID of the current Wi-Fi connection is matched with contains, so surrounding quotes
		// or extra text in the returned name still match the listed prefixes.
		String name = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
		if(name.contains("DWI-DRONE-") || name.contains("DWI-X20-") || name.contains("Kogan-Drone-") || name.contains("JY06-")){ // label shows 1080 instead of 720 for these SSIDs
			// This edits the label already set just above. If the localized text holds no "720",
			// nothing changes; a label like "720P" would become "1080P".
			hd720PPreviewText.setText(hd720PPreviewText.getText().toString().replace("720", "1080"));
		}
		keepHighText.setText(StringsFollowLanguage.getString(R.string.keep_high));
		twoScreenText.setText(StringsFollowLanguage.getString(R.string.split_screen));
		// Guarded like the icons in init, since these views may be missing from the layout.
		if (autodyneModeText != null) autodyneModeText.setText(StringsFollowLanguage.getString(R.string.autodyne_mode));
        if (instructionText != null) instructionText.setText(StringsFollowLanguage.getString(R.string.instruction_text));
	}

	/**
	 * Five views share Setting_Listener, which branches on the view id. The preview, two-screen
	 * and reset switches get their own listeners.
	 */
	private void setListeners() {
		lw_auto_saveImge.setOnClickListener(new Setting_Listener());
		lw_setting_back.setOnClickListener(new Setting_Listener());
		lw_clean_parameter.setOnClickListener(new Setting_Listener());
		lw_manual_image.setOnClickListener(new Setting_Listener());
		lw_replacement_hand.setOnClickListener(new Setting_Listener());
		hdPreviewSwitch.setOnClickListener(hdPreviewSwitchOnClickListener);
		twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
		if (resetParametersSwitch != null) resetParametersSwitch.setOnClickListener(resetParameterOnClickListener);
	}

	/**
	 * Routes a click by the clicked view's id; ids with no case are ignored.
	 */
	class Setting_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.lw_setting_back:
				Lw_Setting_Back();
				break;
			case R.id.language_setting:
				multiLanguageSwitch();
				break;
			case R.id.lw_auto_saveImage:
				Lw_Setting_SaveImage();
				break;
			case R.id.lw_manual_image:
				Lw_Setting_Rotate();
				break;
			case R.id.lw_replacement_hand_image:
				Lw_Hand_Replacement();
				break;
			case R.id.lw_clean_parameters:
				Lw_Setting_CleanParameters();
				break;
			default:
				break;
			}
		}
	}

	/* listener to two screen switch */
	private View.OnClickListener twoScreenSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same pattern as the other toggles: update the flag and icon, then save the result at
			// once so the stored value matches what is shown.
			if (twoScreenSwitchFlag) {
				twoScreenSwitchFlag = false;
				twoScreenSwitch.setImageResource(R.drawable.close_icon);
			} else {
				twoScreenSwitchFlag = true;
				twoScreenSwitch.setImageResource(R.drawable.open_icon);
			}
			preferenServer.saveTwoScreenSwitch(twoScreenSwitchFlag);
		}
	};

	/* listener to keep high switch */
	private View.OnClickListener keepHighSwitchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (keepHighSwitchFlag) {
				keepHighSwitchFlag = false;
				keepHighSwitch.setImageResource(R.drawable.close_icon);
			} else {
				keepHighSwitchFlag = true;
				keepHighSwitch.setImageResource(R.drawable.open_icon);
			}
			preferenServer.saveKeepHighSwitch(keepHighSwitchFlag);
		}
	};

	/* listener to preview switch */
	private View.OnClickListener hdPreviewSwitchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (hdPreviewSwitchFlag) {
				hdPreviewSwitchFlag = false;
				hdPreviewSwitch.setImageResource(R.drawable.close_icon);
			} else {
				hdPreviewSwitchFlag = true;
				hdPreviewSwitch.setImageResource(R.drawable.open_icon);
			}
			preferenServer.saveHD720PreviewSwitch(hdPreviewSwitchFlag);
		}
	};

	/**
	 * A flag of "gxSelectUFOActivity" returns to that screen; null, an empty string or any other
	 * value goes to HomeActivity.
	 */
	private void Lw_Setting_Back() {
		if (returnActivityFlag != null) {
			if (returnActivityFlag.equals("gxSelectUFOActivity"))
				StartIntent(SettingActivity.this,
						gxSelectUFOActivity.class);
			else
				StartIntent(SettingActivity.this, HomeActivity.class);
		} else {
			StartIntent(SettingActivity.this, HomeActivity.class);
		}
		// Reset to an empty string, not null. Because of this, a later onCreate skips the intent
		// extra, and back then leads to HomeActivity.
		returnActivityFlag = "";
	}

	private void Lw_Setting_CleanParameters() {
		Clean_Dialog();
	}

	private void Lw_Setting_SaveImage() {
		// The counter only grows and its parity gives the state; for example, 6 becomes 7, which
		// is odd, so the open icon is shown.
		autoSaveCount += 1;
		if ((autoSaveCount % 2) == 1) {
			lw_auto_saveImge.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImge.setImageResource(R.drawable.close_icon);
		}
		// Save_Date writes all five values together, so the current rotate counter and index
		// values are passed to keep them.
		preferenServer.Save_Date(autoSaveCount, manualRotateCount, V_index, L_index, LL_index);
	}

	private void Lw_Setting_Rotate() {
		manualRotateCount += 1;
		if ((manualRotateCount % 2) == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		
		// Passes the current auto-save counter and index values so this write does not change
		// them.
		preferenServer.Save_Date(autoSaveCount, manualRotateCount, V_index, L_index, LL_index);
	}

	private void Lw_Hand_Replacement() {
		hand_count += 1;
		// The flag is the parity of this instance's click count: the first click gives 1 (open),
		// the second gives 0 (closed).
		hand_flag = (hand_count) % 2;
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		} else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}

		// Only the hand flag is stored here, through its own save call, apart from the five-value
		// record.
		preferenServer.Save_Replacement_Date(hand_flag);
	}

	/**
	 * Shows a confirmation dialog with OK and Cancel buttons; nothing is written unless OK is
	 * pressed.
	 */
	private void Clean_Dialog() {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("                   Prompt").setMessage("Reset parameters!")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The reset writes only the three index values to 48; autoSaveCount and
						// manualRotateCount, which keep the auto-save and rotate states, are saved unchanged.
						V_index = 48;
						L_index = 48;
						LL_index = 48;
						// Saved at once, so the reset values are stored even if the user then
						// leaves without another change.
						preferenServer.Save_Date(autoSaveCount, manualRotateCount, V_index,
								L_index, LL_index);

					}
				}).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel only closes the dialog; no field or stored value changes.
						dialog.dismiss();
					}
				});
		// 创建一个按钮的对话框
		AlertDialog ad = b.create();
		// 显示按钮对话框
		ad.show();

	}

	/**
	 * Builds the display names in the same order as SupportLanguageConfigureList, so the item
	 * chosen at position i maps back to list entry i.
	 */
	private void multiLanguageSwitch() {

		int supportLanguageCount = ConfigureParameter.SupportLanguageConfigureList.size();
		String[] languageList_demo = new String[supportLanguageCount];
		for (int i = 0; i < supportLanguageCount; i++) {
			// Each configured code is mapped to its localized name. A code with no case here, such
			// as 5, gets an empty label but still takes up a row.
			switch(ConfigureParameter.SupportLanguageConfigureList.get(i).intValue()) {
			case 1:
				languageList_demo[i] = getString(R.string.language_text_en);
				break;
			case 0:
				languageList_demo[i] = getString(R.string.language_text_cn);
				break;
			case 3:
				languageList_demo[i] = getString(R.string.language_text_spn);
				break;
			case 2:
				languageList_demo[i] = getString(R.string.language_text_fre);
				break;
			case 4:
				languageList_demo[i] = getString(R.string.language_text_pl);
				break;
			case 6:
				languageList_demo[i] = getString(R.string.language_text_de);
				break;
			case 7:
				languageList_demo[i] = getString(R.string.language_text_pt);
				break;

				default:
					languageList_demo[i] = "";
					break;
			}
		}

		String selectLanguage = StringsFollowLanguage.getString(R.string.langeage_setting_text);
		// indexOf boxes the int and returns -1 if the current code is not in the list; Android's
		// single-choice list then starts with no item checked.
		int itemChecked = ConfigureParameter.SupportLanguageConfigureList.indexOf(languageSwitch);
		new AlertDialog.Builder(this).setTitle(selectLanguage).setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(languageList_demo, itemChecked, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// Picks the code at the chosen position and applies it. setText then
						// relabels this screen right away, before the dialog closes.
						languageSwitch = ConfigureParameter.SupportLanguageConfigureList.get(which).intValue();
						StringsFollowLanguage.setLanguage(SettingActivity.this, languageSwitch);
						setText();
						dialog.dismiss();
					}
				}).show();
	}

	private void layoutFollowLanguage() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the on-screen back button, so it returns to the
		// screen chosen by returnActivityFlag; other keys just go on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Lw_Setting_Back();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the target activity and finishes this one, so the settings screen does not stay under
	 * it on the back stack.
	 */
	private void StartIntent(Context packageContext,
			Class<?> cls) {

		Intent in = new Intent(packageContext, cls);
		startActivity(in);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void OnPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
