package com.milerix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.telnotra.ConfigureParameter;
import com.example.asrtest_new.VoiceRecognizer;
import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.gx_toy.media.Media;
import com.ui.MyViewAnimation;
import com.util.LoadingButton;
import com.util.PhotographSettingPopupWindow;
import com.util.TrackControlPaintView;
import com.util.gx_Rudder;
import com.util.language.StringsFollowLanguage;
import com.util.serial.ControlParameterRange;
import com.util.serial.SerialOutputData;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Flight control screen: rudder, voice commands, VR and two-screen view, playback, SD recording
 * and calibration. Several fields are static and shared by every instance.
 */
public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {
    public static Context context;
    private static ImageView imgBackground;
    public static ImageView imgBtnPhoto;
    private static SurfaceView mSurface;
    public static boolean rec_fg;
    private static Context staticContext;
    private static TextView tvForBUG;
    public static long userID;
    private static String[] strPBSpeed;
    private static int PBCurrentSpeed;
    private static boolean isPBAudioOn;// 回放录像时，是否打开音频
    private static boolean isPBPause;// 回放录像时，是否暂停
    private static boolean isStopSendMsg;
    private static final int[] audioType;
    private ImageView VRModeLW;
    private LoadingButton asrSwitch;//语音识别开关
    private ImageView btnPBPlay;
    private ImageView cameraSetting;// eyeview
    private int controlViewsRightButtonsWidth;
    private ImageView expandButtons;// 横屏时控制界面右上角顶部，常用操作按钮的控制按钮
    private PopupWindow expandButtonsPopupWindow;// 横屏时控制界面右上角顶部的常用操作按钮
    private PopupWindow expandButtonsPopupWindow2;
    private Handler hPBUpdate; // 更新进度条的Handler
    private Handler hRecTime;// local record fpv time
    private Handler handler;
    private ImageView hdSwitch;
    private ProgressBar hdSwitchProgressBar;
    private ImageView lighten;
    private PhotographSettingPopupWindow mPhotographSettingPopupWindow;
    private SeekBar mSeekBar;
    private SerialOutputData mSerialOutputData;
    private VoiceRecognizer mVoiceRecognizer;
    private MySharedPreferences preferenServer;
    private int recordButtonLeft;//横屏时，用于不使用VR模式下录制按钮的初始leftmargin
    private ImageView recordVR;//for VR模式，横屏录像按钮
    private ImageView recordVR2;
    private LinearLayout topposVR;//for VR模式，顶部元素布局
    float touchOriginalX;
    public ImageView trackControlGradeSwitch;// 追踪等级开关
    public ImageView trackControlModeSwitch;// 追踪模式开关
    private TextView tvPBSpeed;
    private ImageView wifiSignalLevel;
    private LinearLayout LinCN = null;
    private LinearLayout LinEN = null;
    private LinearLayout LinNL = null;
    private TextView tvStop = null;
    private TextView tvKeep = null;
    private TextView tvLanding = null;
    private TextView tvTakeOff = null;
    private TextView tvOnOff = null;
    private TextView tvPhoto = null;
    private TextView tvVideo = null;
    private ImageView ivGravity = null;
    private ImageView imgBtnBack = null;
    private ImageView imgBtnGravity = null;
    private ImageView imgBtnOn = null;
    private ImageView imgBtn360 = null;
    private LinearLayout twoScreenBackground = null;//control layout when twoscreen
    private ImageView aKeyStartAndStop = null;
    private ImageView gxStartAndLoading = null;// 一键起飞/降落
    private ImageView abeCompass = null;    // Compass_mode
    private ImageView cameraUp = null;
    private ImageView cameraDown = null;
    /**
     * Starts at 128. The hold path keeps it in 0..255 and the click path in 1..255.
     */
    private int cameraAngle = 128;
    private final int SECTION;// 分区数
    private ImageView lockSwitch;
    private boolean isLock;
    private RelativeLayout lw_ufo_bottompos; // 图传的控件
    private ImageView lw_ufo_left;  // 图传+视频模式摇杆的录像中的指示
    private ImageView lw_ufo_right; // 图传+视频模式摇杆的录像中的指示
    private TextView lw_ufo_time;  // 图传模式+视频模式摇杆的录像计时
    private ImageView ledImageView;//闪光灯开关
    private ImageView recordSD;
    private ImageView recordSDIcon;// 图传模式录SD卡时的图标
    private ImageView keepHighSwitch;//限高开关
    private ImageView launchButton;//一键发射按钮
    private ImageView gxTakeOff;//一键起飞
    private ImageView gxLanding;//一键降落
    private ViewGroup startStopButtons;
    private ImageView twoScreenSwitch;//图传控制的双屏设置
    private ImageView VRMode;//图传控制中，图传VR模式
    private ImageView VRMode2;//图传控制中，视频VR模式
    private ViewGroup lw_ufo_toppos; // UFO横屏的上半部分
    private RelativeLayout lw_ufo_midpos; // UFO横屏的中部
    private RelativeLayout lw_ufo_rudder_layout;
    private gx_Rudder gx_rudder;// 摇杆控件
    private RelativeLayout.LayoutParams lp;
    private int Width;
    private int Height;
    private int img_x;
    private int img_y;
    private int surfaceWidth;//for mSurface
    private int surfaceHeight;//for mSurface
    private GXWiFiManager mGXWiFiManager;
    private RelativeLayout lw_ufo_state; // UFO竖屏状态界面集合
    private boolean indans_fg;
    private long time_count;
    private int time;
    private int time_1;// 录像计时
    private int time_2;// 录像计时
    private int time_3;// 录像计时
    private int time_4;// 录像计时
    private SensorManager sensormanager; // 重力传感器
    private Media media;/////声音
    private int flagvalue;
    private int Flag;
    private int flag_f;
    private int screenOrientation;
    private int Sensor_X; // 重力 X
    private int Sensor_Y; // 重力 Y
    private ImageView lw_ufo_middom_left; // 摇杆左
    private ImageView lw_ufo_middom_right; // 摇杆右
    private ImageView lw_ufo_middom_bg; // 摇杆背景（按键底）
    private RelativeLayout lw_ufo_middom;// 控制摇杆的集合
    private ImageView lw_ufo_leftbottom_bg; // 按键
    private ImageView lw_ufo_leftbottom_left; // 按键
    private ImageView lw_ufo_leftbottom_right; // 按键
    private ImageView calibrationButton;
    private boolean calibrationFlag;
    private ImageView turnroundButton;
    private RelativeLayout lw_ufo_left_bottom;// 按键集合
    private int Flag_Sensor; // 重力控制
    private int[] buf;
    private float percentage;
    private int hand_flag;
    boolean keepHighModeFlag;
    final boolean DEBUG;
    public boolean isActivityForeground;
    public boolean hasToast;
    private boolean turnround360Enable;
    private boolean takePhotoFlag;
    private boolean recordingFlag;
    private boolean gravityControlling;
    private ImageView AD;
    private ImageView aKeyToReturn;//一键返航
    private boolean adSwitch;
    private String recordFileName;

    /**
     * All handlers and listeners are built here. The Handlers bind to the main looper, since
     * activities are constructed on the main thread. The views these listeners use are still null
     * at this point and are read only when a listener fires.
     */
    public gxSelectUFOActivity() {
        // SECTION sizes coordinates as SECTION + 2 rows.
        SECTION = 5;
        lockSwitch = null;
        isLock = false;
        lw_ufo_bottompos = null;
        lw_ufo_left = null;
        lw_ufo_right = null;
        lw_ufo_time = null;
        ledImageView = null;
        recordSD = null;
        recordSDIcon = null;
        keepHighSwitch = null;
        launchButton = null;
        gxTakeOff = null;
        gxLanding = null;
        startStopButtons = null;
        twoScreenSwitch = null;
        VRMode = null;
        VRMode2 = null;
        lw_ufo_toppos = null;
        lw_ufo_midpos = null;
        lw_ufo_rudder_layout = null;
        gx_rudder = null;
        lp = null;
        Width = 0;
        Height = 0;
        img_x = 0;
        img_y = 0;
        surfaceWidth = 0;
        surfaceHeight = 0;
        mGXWiFiManager = null;
        lw_ufo_state = null;
        indans_fg = false;
        time_count = 0;
        time = 0;
        time_1 = 0;
        time_2 = 0;
        time_3 = 0;
        time_4 = 0;
        sensormanager = null;
        media = null;
        flagvalue = 0;
        Flag = 0;
        flag_f = 0;
        screenOrientation = 0;
        Sensor_X = 0;
        Sensor_Y = 0;
        lw_ufo_middom_left = null;
        lw_ufo_middom_right = null;
        lw_ufo_middom_bg = null;
        lw_ufo_middom = null;
        lw_ufo_leftbottom_bg = null;
        lw_ufo_leftbottom_left = null;
        lw_ufo_leftbottom_right = null;
        calibrationButton = null;
        calibrationFlag = false;
        turnroundButton = null;
        lw_ufo_left_bottom = null;
        Flag_Sensor = 0;
        buf = new int[10];
        percentage = 0;
        hand_flag = 0;
        keepHighModeFlag = false;
        DEBUG = true;
        isActivityForeground = true;
        hasToast = false;
        turnround360Enable = false;
        takePhotoFlag = false;
        recordingFlag = false;
        gravityControlling = false;
        AD = null;
        aKeyToReturn = null;
        adSwitch = false;
        aKeyToReturnSwitch = false;
        isTunningHide = true;
        overturnviewSwitchFlag = false;
        trackControlModeFlag = false;
        gxTakePhotoFlag = false;
        gxRecordFlag = false;// FPV recording flag.
        twoScreenSwitchFlag = false;
        autodyneModeFlag = false;
        multiplePhotographCount = 0;// 连拍的个数.
        wifiLogo = null;
        framesRateText = null;
        isPlayAnykaRecord = false;
        recordFileName = null;
        isRealTimePlaying = false;
        normalHandler = new Handler();
        isPlayThread = true;
        isAnykaRealTimeVideoStart = false;

        toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a String. staticContext must already be set when the message is
                // handled.
                String str = (String) msg.obj;

                Toast.makeText(staticContext, str, Toast.LENGTH_SHORT).show();
            }
        };

        customToast = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String str = (String) msg.obj;
                // Uses the static context, which must be set before a message is handled.
                View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
                TextView tv = (TextView) toastRoot.findViewById(R.id.toast_notice);
                tv.setText(str);
                Toast toast = new Toast(context);
                toast.setView(toastRoot);

                toast.show();
            }
        };

        connectDroneToast = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                View toastRoot = LayoutInflater.from(staticContext).inflate(R.layout.toast_connect_drone_prompt, null);
                ImageView imageView = new ImageView(staticContext);
                imageView.setImageResource(R.drawable.connect_drone_prompt);
                Toast toast = new Toast(staticContext);
                toast.setView(toastRoot);
                toast.show();
            }
        };

        updateAnykaLocalRecordPlayProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 carries the new seek bar progress.
                mSeekBar.setProgress(msg.arg1);
            }
        };

        isCompassAvialable = false;

        // 平滑更新指南针方向
        orientionSensorEventListener = new SensorEventListener() {
            final float MAX_ROATE_DEGREE = 1.0f;//校正时，可以一次旋转的最大角度

            @Override
            public void onSensorChanged(SensorEvent event) {
                isCompassAvialable = true;
                // Reads the azimuth in values[0] and negates it into 0..360; the +720 keeps the %
                // operand positive. Example: values[0] = 30 gives 690 % 360 = 330.
                float orientionDegree = (-event.values[0] + 720f) % 360f;
                // Moves the target by ±360 so it lies within 180 degrees of the current value, so
                // the needle turns the short way. Example: current 10 and target 350 becomes -10,
                // a 20 degree turn rather than 340.
                if (orientionDegree - gxSelectUFOActivity.this.orientionValue > 180) {
                    orientionDegree -= 360f;

                } else if (orientionDegree - gxSelectUFOActivity.this.orientionValue < -180) {
                    orientionDegree += 360f;
                }
                // After clamping, deltaDegree is only used to choose the interpolation input; the
                // step below still uses the unclamped gap.
                float deltaDegree = orientionDegree - gxSelectUFOActivity.this.orientionValue;
                if (Math.abs(deltaDegree) > MAX_ROATE_DEGREE) {
                    if (deltaDegree > 0) {
                        deltaDegree = MAX_ROATE_DEGREE;
                    } else {
                        deltaDegree = -MAX_ROATE_DEGREE;
                    }
                }
                // With deltaDegree clamped to ±1, the input is 0.3, and the default
                // AccelerateInterpolator (t*t) turns that into 0.09. Each event closes 9% of the
                // remaining gap: a 20 degree gap moves 1.8 degrees. orientionValue is never
                // reduced modulo 360, so it can leave 0..360 as the heading crosses north.
                gxSelectUFOActivity.this.orientionValue = gxSelectUFOActivity.this.orientionValue
                        + (orientionDegree - gxSelectUFOActivity.this.orientionValue)
                        * (new AccelerateInterpolator().getInterpolation(Math
                        .abs(deltaDegree) > MAX_ROATE_DEGREE ? 0.4f : 0.3f));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        lightenOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isOpen = mSerialOutputData.isLightenFlag();
                mSerialOutputData.setLightenFlag(!isOpen);
                if (!isOpen) {
                    lighten.setImageResource(R.drawable.lighten_en);
                } else {
                    lighten.setImageResource(R.drawable.lighten);
                }
            }
        };

        eyeViewButtonOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EyeViewActivity without closing the connection or finishing this activity.
                Intent intent = new Intent(gxSelectUFOActivity.this, EyeViewActivity.class);
                startActivity(intent);
            }
        };

        asrSwitchOnClickListener = new OnClickListener() {

            private Thread rec_thread;
            private boolean asrListening = false;
            private boolean hasLoading = false;

            @Override
            public void onClick(View v) {
                if (asrListening) {
                    // The join runs on a separate thread so the click handler does not block the
                    // UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                rec_thread.join();
                                rec_thread = null;
                                asrListening = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    asrSwitch.setImageResource(R.drawable.asr_selector);
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            asrSwitch.setLoading(true);
                            asrSwitch.setLoading(false);
                        }
                    }.start();
                    asrSwitch.setImageResource(R.drawable.asren);
                    String hint = "<font color='#ffff00'>" + StringsFollowLanguage.getString(R.string.asr_propmt) + "</font>";
                    Toast toast = Toast.makeText(gxSelectUFOActivity.this, Html.fromHtml(hint), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
                    toast.getView().getBackground().setAlpha(0);
                    toast.show();
                }
            }
        };

        loadingButtonClickListener = new LoadingButton.ClickListener() {

            private Thread rec_thread;
            private boolean asrListening = false;
            private boolean hasLoading = false;

            @Override
            public void onClick() {
                if (asrListening) {
                    asrSwitch.setImageResource(R.drawable.asr);
                    mVoiceRecognizer.stopListening();
                    asrListening = false;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23 listening needs RECORD_AUDIO. Without it the permission is
                        // requested with code 200 and listening does not start on this click.
                        if (ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            // 检测是否有录音权限
                            canMakeSmores();
                            String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
                            requestPermissions(mPermissionList, 200);
                        } else {
                            asrSwitch.setImageResource(R.drawable.asren);
                            asrSwitch.setLoading(true);
                            mVoiceRecognizer.startListening();
                            mVoiceRecognizer.setVoiceRecognitionListener(asrRecognitionListener);
                            asrSwitch.setLoading(false);
                            asrListening = true;
                            // On API 30 and later, getView() of a text toast can return null, so a
                            // plain toast is used there instead of the tinted, transparent one.
                            if (Build.VERSION.SDK_INT < 30) {
                                String hint = "<font color='#ffffff'>" + StringsFollowLanguage.getString(R.string.asr_propmt) + "</font>";
                                Toast toast = Toast.makeText(gxSelectUFOActivity.this, Html.fromHtml(hint), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
                                toast.getView().getBackground().setAlpha(0);
                                toast.show();
                            } else {
                                Toast.makeText(gxSelectUFOActivity.this, StringsFollowLanguage.getString(R.string.asr_propmt), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        asrSwitch.setImageResource(R.drawable.asren);
                        asrSwitch.setLoading(true);
                        mVoiceRecognizer.startListening();
                        mVoiceRecognizer.setVoiceRecognitionListener(asrRecognitionListener);
                        asrSwitch.setLoading(false);
                        asrListening = true;
                        String hint = "<font color='#ffffff'>" + StringsFollowLanguage.getString(R.string.asr_propmt) + "</font>";
                        Toast toast = Toast.makeText(gxSelectUFOActivity.this, Html.fromHtml(hint), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
                        toast.getView().getBackground().setAlpha(0);
                        toast.show();
                    }
                }
            }
        };

        asrRecognitionListener = new VoiceRecognizer.VoiceRecognitionListener() {
            private boolean pressing;

            @Override
            public void onResult(VoiceRecognizer.Action action, String results) {
                // A null result is ignored. Commands are matched exactly in Chinese or English,
                // except the forward command, which matches any result containing its Chinese
                // phrase.
                if (results == null) {
                    return;
                }
                Log.e("", results);
                if (results.equals("起飞") || results.equals("TAKEOFF")) {
                    // normalHandler was created in the constructor on the main thread, so these
                    // posted steps run on the main looper.
                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Take-off runs 1 s after recognition. The throttle is set to 192
                            // without redrawing the dobber, then reset to 128 one second later and
                            // redrawn.
                            normalHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gxTakeOff.performClick();
                                    gx_rudder.throvalue = 192;
                                    normalHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            gx_rudder.throvalue = 128;
                                            gx_rudder.updateThrottleDobber();
                                        }
                                    }, 1000);
                                }
                            }, 1000);
                            Log.e("", "起飞了");
                        }
                    });
                } else if (results.equals("降落") || results.equals("LAND")) {
                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Landing runs 1 s after recognition. Without keep-high the throttle
                            // first drops to 64, and 5 s after the landing click it drops to 0 in
                            // every mode.
                            normalHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gxLanding.performClick();
                                    if (!isKeepHighFlag()) {
                                        gx_rudder.throvalue = 64;
                                        gx_rudder.updateThrottleDobber();
                                    }
                                    normalHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            gx_rudder.throvalue = 0;
                                            gx_rudder.updateThrottleDobber();
                                        }
                                    }, 5 * 1000);
                                }
                            }, 1000);
                        }
                    });
                } else if (results.equals("下降") || results.equals("FALL")) {
                    if (isKeepHighFlag()) {
                        gx_rudder.actionFall();
                    } else {
                        // In manual throttle a step of 30 is taken only above 30, so this path
                        // never goes below 1. Example: 45 becomes 15, and 15 stays.
                        if (gx_rudder.throvalue > 30) {
                            gx_rudder.throvalue -= 30;
                            gx_rudder.updateThrottleDobber();
                        }
                    }
                } else if (results.equals("上升") || results.equals("RISE")) {
                    if (isKeepHighFlag()) {
                        gx_rudder.actionRise();
                    } else {
                        // A step of 30 is taken only below 130, so this path never goes above 159.
                        // Example: 120 becomes 150, and 150 stays.
                        if (gx_rudder.throvalue < 130) {
                            gx_rudder.throvalue += 30;
                            gx_rudder.updateThrottleDobber();
                        }
                    }
                } else if (results.equals("左飞") || results.equals("LEFT")) {
                    gx_rudder.actionLeft();
                } else if (results.equals("右飞") || results.equals("RIGHT")) {
                    gx_rudder.actionRight();
                } else if (results.contains("向前进") || results.equals("FORWARD")) {
                    gx_rudder.actionForward();
                } else if (results.equals("向后退") || results.equals("BACKWARD")) {
                    gx_rudder.actionBackward();
                } else if (results.equals("拍照") || results.equals("TAKEPHOTOS")) {
                    Lw_Deal_Photo();
                } else if (results.equals("录像") || results.equals("VIDEO")) {
                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Lw_Deal_Video();
                        }
                    });
                } else if (results.equals("关闭录像") || results.equals("NOVIDEO")) {
                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Lw_Deal_Video() toggles recording, so "stop video" calls it only
                            // while rec_fg shows that a recording is running.
                            if (rec_fg) {
                                Lw_Deal_Video();
                            }
                        }
                    });
                }
            }

            @Override
            public void onListen() {
                Log.e("SDL", "onListen");
            }

            @Override
            public void onPause() {
                Log.e("SDL", "onPause");
            }

            @Override
            public void onError(String errorMessage) {
                Log.e("SDL", "asr error");
            }
        };

        gravity2OnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        gravityListener();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        buttonInstructionLanguageSwitchlistener = new OnClickListener() {
            private ButtonInstructionLanguage language = ButtonInstructionLanguage.None;// 按键说明文字

            @Override
            public void onClick(View v) {
                // Codes 0, 1 and 8 select the Chinese, English and Nederlands panels. Any other
                // code leaves every view unchanged.
                int iLanguageCode = preferenServer.getLanguageSwitch();

                if (iLanguageCode == 0) {
                    LinEN.setVisibility(View.GONE);
                    LinNL.setVisibility(View.GONE);
                    // Each click toggles the panel: it is hidden if this language's panel was the
                    // one shown last time, and shown otherwise. The field language remembers which
                    // panel is open.
                    LinCN.setVisibility(language == ButtonInstructionLanguage.Chinese ? View.GONE : View.VISIBLE);
                    // The labels flip between VISIBLE and INVISIBLE on each click. A label that is
                    // GONE becomes INVISIBLE.
                    tvStop.setVisibility(tvStop.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvKeep.setVisibility(tvKeep.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvLanding.setVisibility(tvLanding.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvTakeOff.setVisibility(tvTakeOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    // tvPhoto and tvVideo are only touched when tvOnOff exists; the three are
                    // treated as present or absent together.
                    if (tvOnOff != null) {
                        tvOnOff.setVisibility(tvOnOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvPhoto.setVisibility(tvPhoto.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvVideo.setVisibility(tvVideo.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);

                    }

                    language = LinCN.getVisibility() == View.VISIBLE ? ButtonInstructionLanguage.Chinese : ButtonInstructionLanguage.None;
                    tvStop.setText("紧急停止");
                    tvKeep.setText("平衡");
                    tvLanding.setText("降落");
                    tvTakeOff.setText("起飞");
                    if (tvOnOff != null) {
                        tvOnOff.setText("控制");
                        tvPhoto.setText("拍照");
                        tvVideo.setText("录像");
                    }
                    // The app language is written only when it differs from the selected code.
                    if (StringsFollowLanguage.getLanguage(gxSelectUFOActivity.this) != 0)
                        StringsFollowLanguage.setLanguage(gxSelectUFOActivity.this, 0);

                } else if (iLanguageCode == 1) {
                    LinCN.setVisibility(View.GONE);
                    LinNL.setVisibility(View.GONE);
                    LinEN.setVisibility(language == ButtonInstructionLanguage.English ? View.GONE : View.VISIBLE);
                    tvStop.setVisibility(tvStop.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvKeep.setVisibility(tvKeep.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvLanding.setVisibility(tvLanding.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvTakeOff.setVisibility(tvTakeOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    if (tvOnOff != null) {
                        tvOnOff.setVisibility(tvOnOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvPhoto.setVisibility(tvPhoto.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvVideo.setVisibility(tvVideo.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    }


                    language = LinEN.getVisibility() == View.VISIBLE ? ButtonInstructionLanguage.English : ButtonInstructionLanguage.None;

                    tvStop.setText("EMERGECY STOP");
                    tvKeep.setText("BALANCE");
                    tvLanding.setText("LANDING");
                    tvTakeOff.setText("TAKE\u3000OFF");
                    if (tvOnOff != null) {
                        tvOnOff.setText("CONTROLS");
                        tvPhoto.setText("PHOTO");
                        tvVideo.setText("VIDEO");
                    }
                    if (StringsFollowLanguage.getLanguage(gxSelectUFOActivity.this) != 1)
                        StringsFollowLanguage.setLanguage(gxSelectUFOActivity.this, 1);
                } else if (iLanguageCode == 8) {
                    LinCN.setVisibility(View.GONE);
                    LinEN.setVisibility(View.GONE);
                    LinNL.setVisibility(language == ButtonInstructionLanguage.Nederlands ? View.GONE : View.VISIBLE);
                    tvStop.setVisibility(tvStop.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvKeep.setVisibility(tvKeep.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvLanding.setVisibility(tvLanding.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvTakeOff.setVisibility(tvTakeOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    if (tvOnOff != null) {
                        tvOnOff.setVisibility(tvOnOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvPhoto.setVisibility(tvPhoto.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvVideo.setVisibility(tvVideo.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    }


                    language = LinNL.getVisibility() == View.VISIBLE ? ButtonInstructionLanguage.Nederlands : ButtonInstructionLanguage.None;


                    tvStop.setText("NOOD STOP");
                    tvKeep.setText("BALANS");
                    tvLanding.setText("LANDING");
                    tvTakeOff.setText("OPSTIJG");
                    if (tvOnOff != null) {
                        tvOnOff.setText("CONTROLS");
                        tvPhoto.setText("FOTO");
                        tvVideo.setText("VIDEO");
                    }
                    if (StringsFollowLanguage.getLanguage(gxSelectUFOActivity.this) != 8)
                        StringsFollowLanguage.setLanguage(gxSelectUFOActivity.this, 8);

                }
            }
        };

        hdSwitchOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only the connect prompt is shown, and the HD setting is
                // left unchanged.
                if (!mGXWiFiManager.connectingAvailable) {
                    connectDroneToast.sendEmptyMessage(1);
                    return;
                }

                // The connection is closed and the background shown before the setting flips.
                // setBackgroundVisiableHandler hides hdSwitchProgressBar again.
                mGXWiFiManager.closeConnection();
                imgBackground.setVisibility(View.VISIBLE);
                tvForBUG.setVisibility(View.INVISIBLE);
                mSurface.setVisibility(View.INVISIBLE);
                hdSwitchProgressBar.setVisibility(View.VISIBLE);
                boolean iswidePreview = preferenServer.getHD720Preview();
                preferenServer.saveHD720PreviewSwitch(!iswidePreview);
                mGXWiFiManager.openConnection();
                // iswidePreview holds the value from before the flip, so false here means HD was
                // just turned on.
                if (!iswidePreview) {
                    hdSwitch.setImageResource(R.drawable.hd_720pen);
                } else {
                    hdSwitch.setImageResource(R.drawable.hd_720p_selector);
                }
            }
        };

        helpOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The process is killed right after startActivity() and finish(), so static state
                // such as rec_fg and userID does not survive. The extra tells the next screen
                // where it was called from.
                if (rec_fg) {
                    rec_fg = false;
                }
                mGXWiFiManager.closeConnection();
                Intent instructionIntent = new Intent(getApplicationContext(), InstructionActivity.class);
                instructionIntent.putExtra("INSTRUCTION_ACTIVITY", "gxSelectUFOActivity");
                startActivity(instructionIntent);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

        wifiSignalLevelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is used directly as the drawable level of the signal icon.
                wifiSignalLevel.setImageLevel(msg.what);
            }
        };

        cameraSettingOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotographSettingPopupWindow.isShowing()) {
                    mPhotographSettingPopupWindow.dismiss();
                } else {
                    // Shown to the right, offset past the right-hand button column by 10 px.
                    mPhotographSettingPopupWindow.showAtLocation(cameraSetting, Gravity.RIGHT, controlViewsRightButtonsWidth + 10, 0);
                }
            }

        };

        VRModeExpandButtonsOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                lw_ufo_toppos.setVisibility(View.GONE);
                ViewGroup vPublicButtons = (ViewGroup) findViewById(R.id.buttons_instructions);
                if (vPublicButtons != null) {
                    vPublicButtons.setVisibility(View.GONE);
                }
                // onListener() runs only when Flag is not odd. isControlRevisible records that, so
                // the VRMode2 exit calls it once more to undo it.
                if (Flag % 2 != 1) {
                    onListener();
                    isControlRevisible = true;
                } else
                    isControlRevisible = false;
                VRMode2.setVisibility(View.VISIBLE);
                gx_rudder.setOnTouchListener(VRModeOnTouchListener);
                // This path toggles the two-screen flag, whereas VRModeOnClickListener always sets
                // it to true.
                twoScreenSwitchFlag = !twoScreenSwitchFlag;
                mGXWiFiManager.twoScreen(twoScreenSwitchFlag, true);

                if (twoScreenBackground != null) {
                    if ((imgBackground.getVisibility() == View.VISIBLE) || (twoScreenBackground.getVisibility() == View.VISIBLE)) {
                        imgBackground.setVisibility(View.INVISIBLE);
                        twoScreenBackground.setVisibility(View.VISIBLE);
                    }
                }
                if (expandButtonsPopupWindow != null && expandButtonsPopupWindow.isShowing()) {
                    expandButtonsPopupWindow.dismiss();
                }
                if (expandButtonsPopupWindow2 != null && expandButtonsPopupWindow2.isShowing()) {
                    expandButtonsPopupWindow2.dismiss();
                }
            }
        };

        expandButtonsOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popups are shown and dismissed together. Only expandButtonsPopupWindow is
                // checked.
                if (expandButtonsPopupWindow.isShowing()) {
                    expandButtonsPopupWindow.dismiss();
                    expandButtonsPopupWindow2.dismiss();
                } else {
                    expandButtons.setImageResource(R.drawable.control_setting_en);
                    expandButtonsPopupWindow.showAsDropDown(expandButtons);
                    expandButtonsPopupWindow2.showAsDropDown(imgBtnBack);
                }
            }
        };

        takePhotoVROnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Lw_Deal_Photo();
            }
        };

        reviewVROnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                reviewListener();
            }
        };

        // for VR 模式录像
        recordVROnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mGXWiFiManager.connectingAvailable) {
                    return;
                }
                // A recording starts at the half that was tapped. Example: Width 1700 puts the
                // timer at 200 px for recordVR and 1100 px for recordVR2. Any other view gets
                // margin 0.
                int leftMargin = 0;
                if (!rec_fg) {// 没有录像
                    if (v == recordVR) {
                        leftMargin = Width * 2 / 17;

                    } else if (v == recordVR2) {
                        leftMargin = Width * 11 / 17;
                    }
                    ((ImageView) v).setImageResource(R.drawable.videoen);
                    lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
                    lp.leftMargin = leftMargin;
                    lw_ufo_time.setLayoutParams(lp);
                } else {
                    recordVR.setImageResource(R.drawable.video_selector);
                    recordVR2.setImageResource(R.drawable.video_selector);

                }
                // Lw_Deal_Video() runs for both start and stop. The icons are set from rec_fg
                // before the call.
                Lw_Deal_Video();
            }
        };

        trackControlModeSwitchOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While Flag is odd the switch only animates imgBtnOn and changes nothing.
                if (Flag % 2 == 1) {
                    MyViewAnimation.scaleAnimation(imgBtnOn);
                } else {
                    trackControlModeFlag = !trackControlModeFlag;
                    trackControlModeSwitch(trackControlModeFlag);
                    if (imgBtnGravity != null) {
                        if (trackControlModeFlag) {
                            // Entering track mode first clicks imgBtnGravity once to end gravity
                            // control, and only then disables the button.
                            if (gravityControlling) {
                                imgBtnGravity.performClick();
                            }
                            imgBtnGravity.setClickable(false);
                            imgBtnGravity.setAlpha(0.5f);
                        } else {
                            imgBtnGravity.setClickable(true);
                            imgBtnGravity.setAlpha(1.0f);
                        }
                    }
                    // VRMode is preferred; VRModeLW is used only when VRMode is null.
                    View vrModeView = null;
                    if (VRMode != null) {
                        vrModeView = VRMode;
                    } else if (VRModeLW != null) {
                        vrModeView = VRModeLW;
                    }
                    if (vrModeView != null) {
                        if (trackControlModeFlag) {
                            vrModeView.setClickable(false);
                            vrModeView.setAlpha(0.5f);
                        } else {
                            vrModeView.setClickable(true);
                            vrModeView.setAlpha(1.0f);
                        }
                    }
                    if (imgBtnOn != null) {
                        if (trackControlModeFlag) {
                            imgBtnOn.setClickable(false);
                            imgBtnOn.setAlpha(0.5f);
                        } else {
                            imgBtnOn.setClickable(true);
                            imgBtnOn.setAlpha(1.0f);
                        }
                    }
                    if (ivGravity != null) {
                        if (trackControlModeFlag) {
                            ivGravity.setAlpha(0.5f);
                        } else {
                            ivGravity.setAlpha(1.0f);
                        }
                    }
                    if (trackControlModeFlag) {
                        imgBtnOn.setImageResource(R.drawable.off_icon);
                    } else {
                        imgBtnOn.setImageResource(R.drawable.on_icon);
                    }
                }
            }
        };

        trackControlGrageSwitchOnClickListener = new OnClickListener() {
            TrackControlPaintView.TrackControlGrade grade;

            @Override
            public void onClick(View v) {
                // Cycles through grades 1→2→3→4→5→1. The icon shows the grade being set.
                grade = gx_rudder.getTrackControlGrade();
                switch (grade) {
                    case CONTROL_RANGE_GRADE1:
                        trackControlGradeSwitch.setImageResource(R.drawable.trace_grade2);
                        gx_rudder.setTrackControlGrade(TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE2);
                        break;
                    case CONTROL_RANGE_GRADE2:
                        trackControlGradeSwitch.setImageResource(R.drawable.trace_grade3);
                        gx_rudder.setTrackControlGrade(TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE3);
                        break;
                    case CONTROL_RANGE_GRADE3:
                        trackControlGradeSwitch.setImageResource(R.drawable.trace_grade4);
                        gx_rudder.setTrackControlGrade(TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE4);
                        break;
                    case CONTROL_RANGE_GRADE4:
                        trackControlGradeSwitch.setImageResource(R.drawable.trace_grade5);
                        gx_rudder.setTrackControlGrade(TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE5);
                        break;
                    case CONTROL_RANGE_GRADE5:
                        trackControlGradeSwitch.setImageResource(R.drawable.trace_grade1);
                        gx_rudder.setTrackControlGrade(TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE1);
                        break;
                    default:
                        break;
                }
            }
        };

        isGeomagneticCalibrate = false;
        geomagneticCalibrateOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Further clicks are ignored for 30 s after an accepted click.
                if (isGeomagneticCalibrate) {
                    return;
                } else {
                    isGeomagneticCalibrate = true;
                    normalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isGeomagneticCalibrate = false;
                        }
                    }, 30 * 1000);
                }
            }
        };

        isControlRevisible = false;
        isVRMode = false;
        VRModeOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                lw_ufo_toppos.setVisibility(View.GONE);
                ViewGroup vPublicButtons = (ViewGroup) findViewById(R.id.buttons_instructions);
                if (vPublicButtons != null) {
                    vPublicButtons.setVisibility(View.GONE);
                }
                if (Flag % 2 != 1) {
                    onListener();
                    isControlRevisible = true;
                } else
                    isControlRevisible = false;
                // VRMode2 is the exit control for VR mode. Taps on the rudder show or hide it
                // through VRModeOnTouchListener.
                VRMode2.setVisibility(View.VISIBLE);
                twoScreenSwitchFlag = true;
                mGXWiFiManager.twoScreen(true, true);
                gx_rudder.setOnTouchListener(VRModeOnTouchListener);
                if ((imgBackground.getVisibility() == View.VISIBLE) || (twoScreenBackground.getVisibility() == View.VISIBLE)) {
                    imgBackground.setVisibility(View.INVISIBLE);
                    twoScreenBackground.setVisibility(View.VISIBLE);
                }
                ViewGroup extraButtonsView = (ViewGroup) findViewById(R.id.extra_buttons);
                if (extraButtonsView != null) {
                    extraButtonsView.setVisibility(View.GONE);
                }
            }
        };

        VRMode2OnclickClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                gx_rudder.setOnTouchListener(null);
                twoScreenSwitchFlag = false;
                mGXWiFiManager.twoScreen(false, true);
                VRMode2.setVisibility(View.GONE);
                // onListener() runs again only if entering VR mode had called it.
                if (isControlRevisible) {
                    isControlRevisible = false;
                    onListener();
                }
                ViewGroup vPublicButtons = (ViewGroup) findViewById(R.id.buttons_instructions);
                if (vPublicButtons != null) {
                    vPublicButtons.setVisibility(View.VISIBLE);
                }
                lw_ufo_toppos.setVisibility(View.VISIBLE);
                if ((imgBackground.getVisibility() == View.VISIBLE) || (twoScreenBackground.getVisibility() == View.VISIBLE)) {
                    imgBackground.setVisibility(View.VISIBLE);
                    twoScreenBackground.setVisibility(View.INVISIBLE);
                }
                ViewGroup extraButtonsView = (ViewGroup) findViewById(R.id.extra_buttons);
                if (extraButtonsView != null) {
                    extraButtonsView.setVisibility(View.VISIBLE);
                }
            }
        };

        VRModeOnClickListener3 = new OnClickListener() {//双屏

            @Override
            public void onClick(View v) {
                twoScreenSwitchFlag = !twoScreenSwitchFlag;
                mGXWiFiManager.twoScreen(twoScreenSwitchFlag, true);
                if (twoScreenSwitchFlag) {
                    VRMode.setImageResource(R.drawable.two_screenen);
                    imgBackground.setImageResource(R.drawable.background_two_screen);
                } else {
                    VRMode.setImageResource(R.drawable.two_screen);
                    imgBackground.setImageResource(R.drawable.background);
                }
            }
        };

        mSurfaceVRModeOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the surface shows or hides the VR exit button.
                if (VRMode2.getVisibility() == View.VISIBLE)
                    VRMode2.setVisibility(View.GONE);
                else
                    VRMode2.setVisibility(View.VISIBLE);
            }
        };

        VRModeOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (VRMode2.getVisibility() == View.VISIBLE)
                            VRMode2.setVisibility(View.GONE);
                        else
                            VRMode2.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning false lets gx_rudder still handle the touch itself.
                return false;
            }
        };

        VRModeLWTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (topposVR.getVisibility() == View.VISIBLE)
                            topposVR.setVisibility(View.INVISIBLE);
                        else
                            topposVR.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning false lets gx_rudder still handle the touch itself.
                return false;
            }
        };

        hideTopposButtonOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (lw_ufo_toppos.getVisibility() == View.VISIBLE)
                            lw_ufo_toppos.setVisibility(View.INVISIBLE);
                        else
                            lw_ufo_toppos.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        };

        turnaroundOnClickListener = new OnClickListener() {
            private boolean pressing = false;

            @Override
            public void onClick(View v) {
                if (pressing) {
                    return;
                }
                // turnround360Enable stays true for 800 ms. The button is locked and shows the
                // pressed image for 3000 ms.
                turnround360Enable = true;
                pressing = true;
                ((ImageView) v).setImageResource(R.drawable.turnround2);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnround360Enable = false;
                    }
                }, 800);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressing = false;
                        ((ImageView) v).setImageResource(R.drawable.turnround_selector);
                    }
                }, 3000);
            }
        };

        CXCalibrationOnClickListener = new OnClickListener() {
            private boolean pressing = false;

            @Override
            public void onClick(View v) {
                if (pressing) {
                    return;
                }
                // calibrationFlag stays true for 800 ms. The button is locked and shows the
                // pressed image for 3000 ms.
                calibrationFlag = true;
                pressing = true;

                ((ImageView) v).setImageResource(R.drawable.calibrationen);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calibrationFlag = false;
                    }
                }, 800);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressing = false;
                        ((ImageView) v).setImageResource(R.drawable.calibration_selector);
                    }
                }, 3000);
            }
        };

        twoScreenSwitchLWOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (expandButtonsPopupWindow != null && expandButtonsPopupWindow.isShowing()) {
                    expandButtonsPopupWindow.dismiss();
                }
                if (expandButtonsPopupWindow2 != null && expandButtonsPopupWindow2.isShowing()) {
                    expandButtonsPopupWindow2.dismiss();
                }
                twoScreenSwitchFlag = !twoScreenSwitchFlag;
                mGXWiFiManager.twoScreen(twoScreenSwitchFlag, true);
                if ((imgBackground.getVisibility() == View.VISIBLE) || (twoScreenBackground.getVisibility() == View.VISIBLE)) {

                    if (twoScreenSwitchFlag) {
                        imgBackground.setVisibility(View.INVISIBLE);
                        twoScreenBackground.setVisibility(View.VISIBLE);
                    } else {
                        imgBackground.setVisibility(View.VISIBLE);
                        twoScreenBackground.setVisibility(View.INVISIBLE);
                    }

                }
                if (twoScreenSwitchFlag) {
                    lw_ufo_toppos.setVisibility(View.INVISIBLE);
                    topposVR.setVisibility(View.VISIBLE);
                    if (Flag % 2 != 1) {
                        onListener();
                        isControlRevisible = true;
                    } else
                        isControlRevisible = false;
                    gx_rudder.setOnTouchListener(VRModeLWTouchListener);

                    // The VR top bar is shown when the mode is entered and hidden 1 s later. Taps
                    // on the rudder toggle it after that.
                    normalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (topposVR.getVisibility() == View.VISIBLE) {
                                topposVR.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 1000);

                    // While recording, the timer moves to the left half (Width * 2 / 17) to line
                    // up with recordVR. Example: Width 1700 gives 200 px.
                    if (rec_fg) {
                        lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
                        lp.leftMargin = Width * 2 / 17;
                        lw_ufo_time.setLayoutParams(lp);
                        recordVR.setImageResource(R.drawable.videoen);
                    }
                } else {
                    lw_ufo_toppos.setVisibility(View.VISIBLE);
                    topposVR.setVisibility(View.GONE);
                    if (isControlRevisible) {
                        isControlRevisible = false;
                        onListener();
                    }
                    gx_rudder.setOnTouchListener(null);
                    lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
                    // Leaving two-screen puts the timer back at the margin saved for non-VR
                    // layout.
                    lp.leftMargin = recordButtonLeft;
                    lw_ufo_time.setLayoutParams(lp);
                    if (rec_fg) {
                        recordVR.setImageResource(R.drawable.video_selector);
                        recordVR2.setImageResource(R.drawable.video_selector);
                    }
                }
            }
        };

        twoScreenSwitchOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                twoScreenSwitchFlag = !twoScreenSwitchFlag;
                mGXWiFiManager.twoScreen(twoScreenSwitchFlag, true);
                if (twoScreenSwitchFlag) {
                    twoScreenSwitch.setImageResource(R.drawable.two_screenen);
                } else {
                    twoScreenSwitch.setImageResource(R.drawable.two_screen_selector);
                }
                if ((twoScreenBackground != null) && ((imgBackground.getVisibility() == View.VISIBLE) || (twoScreenBackground.getVisibility() == View.VISIBLE))) {

                    if (twoScreenSwitchFlag) {
                        ((ImageView) v).setImageResource(R.drawable.two_screenen);
                        imgBackground.setVisibility(View.INVISIBLE);
                        twoScreenBackground.setVisibility(View.VISIBLE);

                    } else {
                        ((ImageView) v).setImageResource(R.drawable.two_screen);
                        imgBackground.setVisibility(View.VISIBLE);
                        twoScreenBackground.setVisibility(View.INVISIBLE);
                    }

                }
            }
        };

        twoScreenSwitchReplayOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                twoScreenSwitchFlag = !twoScreenSwitchFlag;
                mGXWiFiManager.twoScreen(twoScreenSwitchFlag, true);
                // Toggling two-screen during replay also resumes a paused playback. isPBPause
                // flips only if continuePBPlay() succeeds.
                if (isPBPause) {
                    if (continuePBPlay()) {
                        isPBPause = !isPBPause;
                        btnPBPlay.setImageResource(R.drawable.btn_pb_play);
                    }
                }
            }
        };

        startStopOnOffOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // keepHighFlag is pushed to the SerialOutputData singleton on every toggle.
                keepHighFlag = !keepHighFlag;
                SerialOutputData.getInstance().setHighFlag(keepHighFlag);
                if (keepHighFlag) {
                    gxTakeOff.setVisibility(View.VISIBLE);
                    gxLanding.setVisibility(View.VISIBLE);
                    // Entering keep-high centres the throttle at 128 and redraws the dobber.
                    gx_rudder.throvalue = 128;
                    gx_rudder.updateThrottleDobber();
                    ((ImageView) v).setImageResource(R.drawable.start_stop_on);
                    if (ConfigureParameter.APP == "JJRC_UFO" || ConfigureParameter.APP == "QIMMIQ" ||
                            ConfigureParameter.APP == "HYBRID" || ConfigureParameter.APP == "HIMOTO") {
                        zeroThrovalueFlag = true;
                    }
                } else {
                    gxTakeOff.setVisibility(View.GONE);
                    gxLanding.setVisibility(View.GONE);
                    ((ImageView) v).setImageResource(R.drawable.start_stop_off);
                    zeroThrovalueFlag = false;
                }
            }
        };

        takeOffOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 take-off needs ACCESS_FINE_LOCATION. Without it only the permission
                // request runs, with request code 200.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // 检测是否有定位权限
                        canMakeSmores();
                        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(mPermissionList, 200);
                    } else {
                        gx_rudder.clearTrack();
                        // isGXStartEx flips on every accepted press, while isGXStart is a 700 ms
                        // pulse.
                        isGXStartEx = !isGXStartEx;
                        isGXLoading = false;
                        isGXStart = true;
                        gxTakeOff.setImageResource(R.drawable.gx_take_off_en);
                        normalHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isGXStart = false;
                                gxTakeOff.setImageResource(R.drawable.gx_take_off_selector);
                            }
                        }, 700);
                        zeroThrovalueFlag = false;
                    }
                } else {
                    gx_rudder.clearTrack();
                    isGXStartEx = !isGXStartEx;
                    isGXLoading = false;
                    isGXStart = true;
                    gxTakeOff.setImageResource(R.drawable.gx_take_off_en);
                    normalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isGXStart = false;
                            gxTakeOff.setImageResource(R.drawable.gx_take_off_selector);
                        }
                    }, 700);
                    zeroThrovalueFlag = false;
                }
            }
        };

        landingOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGXLoadingEx flips on every press, while isGXLoading is a 700 ms pulse. Landing
                // needs no permission.
                isGXLoadingEx = !isGXLoadingEx;
                isGXStart = false;
                isGXLoading = true;
                gxLanding.setImageResource(R.drawable.gx_landing_en);
                normalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gxLanding.setImageResource(R.drawable.gx_landing_selector);
                        isGXLoading = false;
                    }
                }, 700);
            }
        };

        zeroThrovalueFlag = false;
        keepHighOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning keep-high on centres the throttle at 128, and turning it off drops it to
                // 0. generalSetKeepHighMode() runs after the throttle and icon are updated.
                keepHighFlag = !keepHighFlag;
                SerialOutputData.getInstance().setHighFlag(keepHighFlag);
                if (keepHighFlag) {
                    zeroThrovalueFlag = false;
                    gx_rudder.throvalue = 128;
                    gx_rudder.updateThrottleDobber();
                    keepHighSwitch.setImageResource(R.drawable.main_limited_high_pressed);
                } else {
                    // For this APP, leaving keep-high also returns the one-key button to its
                    // take-off state.
                    if (ConfigureParameter.APP == "JAMARA_F1_X") {
                        gxStartAndLoading.setImageResource(R.drawable.gx_take_off);
                        gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
                    }
                    zeroThrovalueFlag = false;
                    gx_rudder.throvalue = 0;
                    gx_rudder.updateThrottleDobber();
                    keepHighSwitch.setImageResource(R.drawable.main_limited_high_normal);
                }
                generalSetKeepHighMode(keepHighFlag);
            }
        };

        isModifyCameraAngle = false;
        modidyCameraAngleHandler = new Handler() {
            private final int DELAY = 40;
            private final int MAX = 255;
            private final int MIN = 0;

            @Override
            public void handleMessage(Message msg) {
                // The repeat ends on the first message that arrives after isModifyCameraAngle
                // turns false. That message returns without posting another one.
                if (!isModifyCameraAngle) {
                    return;
                }
                // msg.obj must be the cameraUp or cameraDown view itself, compared by identity.
                // Any other object re-posts without changing the angle.
                if (msg.obj == cameraUp) {
                    cameraAngle++;
                    if (cameraAngle > MAX) {
                        cameraAngle = MAX;
                    }
                } else if (msg.obj == cameraDown) {
                    cameraAngle--;
                    if (cameraAngle < MIN) {
                        cameraAngle = MIN;
                    }
                }

                // Re-posts itself every 40 ms, about 25 steps per second. Example: from 128 to 255
                // takes 127 steps, about 5.1 s. cameraAngle stays within 0..255 on this path.
                Message msgSend = Message.obtain();
                msgSend.obj = msg.obj;
                modidyCameraAngleHandler.sendMessageDelayed(msgSend, DELAY);

            }
        };

        cameraUpFlag = false;
        cameraDownFlag = false;
        cameraAngleOnTouchListener = new OnTouchListener() {

            private Media media = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The click sound player is created on the first touch.
                if (media == null)
                    media = new Media(context, R.raw.anjian2);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        media.Play();
                        if (v == cameraUp) {
                            cameraUp.setImageResource(R.drawable.cam_upen);
                            cameraUpFlag = true;

                        } else if (v == cameraDown) {
                            cameraDown.setImageResource(R.drawable.cam_downen);
                            cameraDownFlag = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        if (v == cameraUp) {
                            cameraUp.setImageResource(R.drawable.cam_up);
                            cameraUpFlag = false;

                        } else if (v == cameraDown) {
                            cameraDown.setImageResource(R.drawable.cam_down);
                            cameraDownFlag = false;
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the gesture, so an OnClickListener on the same view is
                // not called.
                return true;
            }

        };

        cameraUpOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click moves the angle by 5. Clicks clamp at 1 to 255, while the hold path
                // clamps at 0 to 255. Example: 3 becomes 1.
                cameraAngle += 5;
                if (cameraAngle > 255)
                    cameraAngle = 255;
            }
        };

        cameraDownOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraAngle -= 5;
                if (cameraAngle < 1)
                    cameraAngle = 1;
            }
        };

        setButtonBackgroundTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.button_pressing_background);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackground(null);
                        break;
                    default:
                        break;
                }
                // Returning false keeps the normal click handling of the view.
                return false;
            }
        };

        calibrateEnable = true;
        gxCalibrationOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and calibrationFlag held true for 3 s. clearTrack() runs
                // right away, not after the delay.
                calibrationFlag = true;
                calibrationButton.setImageResource(R.drawable.calibrationen);
                calibrationButton.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calibrationButton.setClickable(true);
                        calibrationButton.setImageResource(R.drawable.calibration_selector);
                        calibrationFlag = false;
                    }
                }, 3000);

                gx_rudder.clearTrack();
            }
        };

        gxHiskyCalibrationOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click schedules its own reset 30 s later, and the earliest reset clears
                // the flag. Example: clicks at 0 s and 20 s leave the flag false from 30 s on.
                calibrationFlag = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calibrationFlag = false;
                    }
                }, 30 * 1000);
            }
        };

        lockSwitchOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Locking zeroes the throttle right away. Unlocking leaves it as it is.
                if (isLock) {
                    lockSwitch.setImageResource(R.drawable.gd_unlock);
                } else {
                    lockSwitch.setImageResource(R.drawable.gd_lock);
                    gx_rudder.throvalue = 0;
                    gx_rudder.updateThrottleDobber();
                }
                isLock = !isLock;
            }
        };

        isGXEmergencyStop = false;
        isGXStart = false; // 一键起飞标志位
        isGXLoading = false;// 一键降落标志位
        isGXStartEx = false;
        isGXLoadingEx = false;
        gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
        gxStartAndLoadingOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 26 the one-key action needs ACCESS_FINE_LOCATION. Without it the click
                // only asks for the permission and must be repeated once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // 检测是否有定位权限
                        canMakeSmores();
                        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(mPermissionList, 200);
                    } else {
                        // For this APP, one-key take-off is refused until keep-high mode is on.
                        if ((ConfigureParameter.APP == "JAMARA_F1_X") && (isKeepHighFlag() != true)) {
                            Toast.makeText(gxSelectUFOActivity.this, StringsFollowLanguage.getString(R.string.set_high_limit_firstly), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // In STOP state the press starts take-off and the icon changes to landing,
                        // so the icon shows the next action. Each start or landing flag is a 1200
                        // ms pulse.
                        if (gxStartAndLoadingFlag == AKeyStartOrStop.A_KEY_STOP_FLAG) {
                            zeroThrovalueFlag = false;
                            setGXLoading(false);
                            setGXStart(true);
                            gxStartAndLoading.setImageResource(R.drawable.gx_landing);
                            gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_START_FLAG;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setGXStart(false);
                                }
                            }, 1200);
                        } else {
                            setGXStart(false);
                            setGXLoading(true);
                            gxStartAndLoading.setImageResource(R.drawable.gx_take_off);
                            gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setGXLoading(false);
                                }
                            }, 1200);
                        }
                    }
                } else {
                    if ((ConfigureParameter.APP == "JAMARA_F1_X") && (isKeepHighFlag() != true)) {
                        Toast.makeText(gxSelectUFOActivity.this, StringsFollowLanguage.getString(R.string.set_high_limit_firstly), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (gxStartAndLoadingFlag == AKeyStartOrStop.A_KEY_STOP_FLAG) {
                        zeroThrovalueFlag = false;
                        setGXLoading(false);
                        setGXStart(true);
                        gxStartAndLoading.setImageResource(R.drawable.gx_landing);
                        gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_START_FLAG;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setGXStart(false);
                            }
                        }, 1200);
                    } else {
                        setGXStart(false);
                        setGXLoading(true);
                        gxStartAndLoading.setImageResource(R.drawable.gx_take_off);
                        gxStartAndLoadingFlag = AKeyStartOrStop.A_KEY_STOP_FLAG;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setGXLoading(false);
                            }
                        }, 1200);
                    }
                }
            }
        };

        gxEmergencyStopOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also resets the one-key button to STOP, so its next press is a take-off again.
                // The emergency flag is a 1200 ms pulse.
                setGXEmergencyStop(true);
                if (gxStartAndLoading != null) {
                    gxStartAndLoading.setImageResource(R.drawable.gx_take_off);
                }
                setGXStartAndLoadingFlag(AKeyStartOrStop.A_KEY_STOP_FLAG);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGXEmergencyStop(false);
                    }
                }, 1200);
            }
        };

        isCompassMode = false;
        abeCompassOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isCompassAvialable) {
                    Toast.makeText(gxSelectUFOActivity.this, StringsFollowLanguage.getString(R.string.compass_unavialable), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isCompassMode()) {
                    abeCompass.setImageResource(R.drawable.compass_selector);
                    setCompassMode(false);
                } else {
                    abeCompass.setImageResource(R.drawable.abe_compassen);
                    setCompassMode(true);
                }
            }
        };

        mAKeyStartOrStop = AKeyStartOrStop.A_KEY_STOP_FLAG;
        aKeyStartAndStopOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pressed flag is set on every click and is not cleared here. The icon shows
                // the next action.
                setAKeyStartAndStopPressed(true);
                if (mAKeyStartOrStop == AKeyStartOrStop.A_KEY_STOP_FLAG) {
                    mAKeyStartOrStop = AKeyStartOrStop.A_KEY_START_FLAG;
                    aKeyStartAndStop.setImageResource(R.drawable.stop);
                } else {
                    mAKeyStartOrStop = AKeyStartOrStop.A_KEY_STOP_FLAG;
                    aKeyStartAndStop.setImageResource(R.drawable.launch);
                }

            }
        };

        isEmergencyStop = false;
        emergencyStopOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emergency flag is a 300 ms pulse, and the launch button goes back to its
                // start state.
                setEmergencyStop(true);
                mAKeyStartOrStop = AKeyStartOrStop.A_KEY_STOP_FLAG;
                aKeyStartAndStop.setImageResource(R.drawable.launch);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setEmergencyStop(false);
                    }
                }, 300);
            }
        };

        isAKeyStartAndStopPressed = false;
        keepHighFlag = false;
        serialKeepHighFlag = false;
        keepHighOnClickListenr = new OnClickListener() {
            @Override
            public void onClick(View v) {
                serialKeepHighFlag = true;
            }
        };

        aKeyLaunchFlag = false;
        launchAKeyOnClickListenr = new OnClickListener() {
            @Override
            public void onClick(View v) {
                aKeyLaunchFlag = true;
            }
        };

        ADOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the flag and its icon change here.
                adSwitch = !adSwitch;
                if (adSwitch) {
                    AD.setImageResource(R.drawable.aden);
                } else {
                    AD.setImageResource(R.drawable.ad_selector);
                }
            }
        };

        settingOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same exit pattern as the help button: close the connection, start the next
                // screen, finish, kill the process.
                if (rec_fg) {
                    rec_fg = false;
                }
                mGXWiFiManager.closeConnection();
                Intent settingIntent = new Intent(getApplicationContext(), SettingActivity.class);
                settingIntent.putExtra("SETTING_ACTIVITY", "gxSelectUFOActivity");
                startActivity(settingIntent);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

        aKeyToReturnOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return can always be switched off, but it is switched on only while the throttle
                // is non-zero.
                if (aKeyToReturnSwitch) {
                    aKeyToReturn.setImageResource(R.drawable.fly_back_selector);
                    aKeyToReturnSwitch = !aKeyToReturnSwitch;
                    SerialOutputData.getInstance().setFlyFlag(aKeyToReturnSwitch);
                } else if (getRudderThrovalue() != 0) {
                    aKeyToReturn.setImageResource(R.drawable.fly_backen);
                    aKeyToReturnSwitch = !aKeyToReturnSwitch;
                    SerialOutputData.getInstance().setFlyFlag(aKeyToReturnSwitch);
                } else {
                    Toast.makeText(gxSelectUFOActivity.this, "Please push throttle forward", Toast.LENGTH_LONG).show();
                }
            }
        };

        turnround360ButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while enabled disables it. APPs outside the list enable it at once.
                // Listed APPs enable it only while gravity control is off.
                if (turnround360Enable) {
                    turnround360Enable = false;
                    imgBtn360.setImageResource(R.drawable.turnaround360_selector);
                } else if (ConfigureParameter.APP != "GX_WIFIUFO" && ConfigureParameter.APP != "EXPLORATION_UFO"
                        && ConfigureParameter.APP != "ABE_UFO" && ConfigureParameter.APP != "E_DRONE"
                        && ConfigureParameter.APP != "ANYKA_WIFI_CAM" && ConfigureParameter.APP != "ABE_720P_UFO"
                        && ConfigureParameter.APP != "HISKY_FPV" && ConfigureParameter.APP != "MDL"
                        && ConfigureParameter.APP != "ESCALADE" && ConfigureParameter.APP != "MINI_ORION"
                        && ConfigureParameter.APP != "GD_WIFIUFO") {
                    turnround360Enable = true;
                    imgBtn360.setImageResource(R.drawable.btn360en);
                } else if (!gravityControlling) {
                    turnround360Enable = true;
                    imgBtn360.setImageResource(R.drawable.btn360en);
                }
            }
        };

        turnround360ButtonClickListenerExplorationUFO = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 300 ms pulse with no icon change.
                turnround360Enable = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnround360Enable = false;
                    }
                }, 300);
            }
        };

        photoOnTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imgBtnPhoto.setImageResource(R.drawable.cameraen);
                        break;
                    case MotionEvent.ACTION_UP:
                        normalHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgBtnPhoto.setImageResource(R.drawable.cameradis);
                            }
                        }, 500);
                        break;
                }
                // Returning false keeps the normal click handling. The icon dims 500 ms after
                // release.
                return false;
            }
        };

        isRecordingSd = false;
        recordSdClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecordingSd) {
                    recordSD.setImageResource(R.drawable.videodis);
                    gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
                } else {
                    // Recording starts only when checkSdCard() passes. isRecordingSd flips after
                    // the start or stop call whatever that call returns.
                    if (!checkSdCard()) {
                        return;
                    }
                    recordSD.setImageResource(R.drawable.videoen);
                    gxSelectUFOActivity.startDevRecord(gxSelectUFOActivity.userID);
                }
                isRecordingSd = !isRecordingSd;
            }
        };

        isPromptSdError = true;

        // SD卡格式化
        isSDFormatting = false;
        formatHandler = new Handler();
        DELAY_MILLISE = 1000;
        formatRunnable = new Runnable() {
            @Override
            public void run() {
                // State 1 means formatting finished, 2 means still running and gets polled again
                // in 1 s, and any other value is a failure. formatDialog must be non-null whenever
                // this runs.
                int currentCmd = mGXWiFiManager.getSDFormatState();
                switch (currentCmd) {
                    case 1:
                        mGXWiFiManager.stopSDFormat();
                        isSDFormatting = false;
                        formatDialog.dismiss();
                        break;
                    case 2:
                        isSDFormatting = true;
                        // Polls with a literal 1000 ms, not DELAY_MILLISE.
                        formatHandler.postDelayed(formatRunnable, 1000);
                        break;
                    default:
                        isSDFormatting = false;
                        Toast.makeText(context, "Format failed! Please restart device and check the sd card installing. ", Toast.LENGTH_LONG).show();
                        formatDialog.dismiss();
                        break;
                }
            }
        };

        builder = null;
        formatDialog = null;
        multiplePhotographHandler = new Handler() {
            private final int interval = 400;

            @Override
            public void handleMessage(Message msg) {
                Lw_Deal_Photo();
                // msg.what holds the number of photos still to take. Example: what = 3 takes
                // photos at 0, 400 and 800 ms. A what of 1 or less still takes exactly one photo.
                if (msg.what > 1) {
                    msg.what--;
                    // The received message is recycled after handleMessage, so a new empty message
                    // carries the decremented count.
                    multiplePhotographHandler.sendEmptyMessageDelayed(msg.what, interval);
                }
            }
        };

        hasPromptedNoSd = true;
        mControlParameter = ControlParameterRange.THIRTY;
        yawXOffset = 38;
        lw_ufo_middom_offset_x = 25;
        lw_ufo_middom_offset_y = 7;
        twoRudderMiddleX = 0;// for two rudder model，横屏时，判断两个摇杆的显示中点。
        rudderTopMargin = 0;
        rudderWidth = 0;
        rudderHeight = 0;
        lw_ufo_offset_y = 7; // 图传摇杆上下偏移可设置
        intent = new Intent();

        // 界面不在前台时逐步降低油门值
        throvalueSlowDownRunnable = new Runnable() {
            @Override
            public void run() {
                // The step size comes from the throttle at the start of this run, so every pass
                // lowers it by the same amount however far it has already dropped.
                int startThrovalue = gx_rudder.throvalue;
                // A throttle below 4 at the start is left as it is.
                if (gx_rudder.throvalue < 4) {
                    return;
                }
                // This loop runs only while the activity is in the background and stops once it
                // returns to the foreground, leaving the throttle at whatever level it had
                // reached.
                while (!isActivityForeground) {
                    int currentThrovalue = gx_rudder.throvalue;
                    // Each 100 ms pass lowers the throttle by 2% of the start value, truncated.
                    // Example: start 128 gives a step of 2, so it reaches 0 in 64 passes, about
                    // 6.4 s.
                    int nextThrovalue = currentThrovalue - (int) (startThrovalue * 0.02);
                    if (nextThrovalue >= 0) {
                        if (nextThrovalue != gx_rudder.throvalue) {
                            gx_rudder.throvalue = nextThrovalue;
                        } else {
                            int loweredThrovalue = gx_rudder.throvalue - 2;
                            if (loweredThrovalue < 0) {
                                gx_rudder.throvalue = 0;
                                return;
                            }
                            gx_rudder.throvalue = loweredThrovalue;
                        }
                        // The lock is local and never notified, so wait(100) works as a plain 100
                        // ms pause. It holds this thread for as long as the activity stays in the
                        // background.
                        Object lock = new Object();
                        synchronized (lock) {
                            try {
                                lock.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    // The next step would go below 0, so the throttle is clamped to 0 and the loop
                    // ends.
                    gx_rudder.throvalue = 0;
                    break;
                }
            }
        };

        accelerometerValues = new float[3]; // 加速传感器
        magneticFieldValues = new float[3];
        orientionValue = 0;
        accelerationX = 0;
        accelerationY = 0;
        PBStartTime = 0; // 开始播放时间
        PBStopTime = 0; // 结束播放时间
        PBVideoLen = 0; // 播放长度
        CurrentTime = PBStartTime; // 当前播放时间
        btnTwoScreen = null;
        secondCount = 0;
        originX = 0;
        originY = 0;
        isMove = false;

        setSurfaceViewVisiableHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a non-null Boolean, because it is unboxed.
                setSurfaceViewVisiable((Boolean) msg.obj);
            }
        };

        setBackgroundVisiableHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setBackgroundVisiable((Boolean) msg.obj);
                if (hdSwitchProgressBar != null) {
                    hdSwitchProgressBar.setVisibility(View.GONE);
                }
            }
        };

        btnRotateSetListener = new OnClickListener() {
            int count = 0;

            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                // count cycles 1, 2, 3, 0, so the first click calls rotate(1).
                count++;
                if (count == 4) {
                    count = 0;
                }
                rotate(count);
            }
        };

        btnZoomSetListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                if (getZoom()) {
                    setZoom(false);
                } else {
                    setZoom(true);
                }
            }
        };

        updateProgressThread = new Runnable() {
            @Override
            public void run() {

                if (!isStopSendMsg) { // 控制手拖动进度条时的发送时间间隔
                    Message msgSend = handler.obtainMessage();
                    msgSend.what = 1;
                    handler.sendMessage(msgSend);
                }
                // Re-posts every 200 ms even while suppressed, so the loop continues until it is
                // removed from hPBUpdate.
                hPBUpdate.postDelayed(updateProgressThread, 200);
            }
        };

        recTimeThread = new Runnable() {
            @Override
            public void run() {
                // The post-increment makes the first tick 0 ms. GMT formatting shows a duration
                // without a zone offset. Example: 3725 s gives 01:02:05.
                long elapsedMillis = secondCount++ * 1000;
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                format.format(Long.valueOf(elapsedMillis));
                hRecTime.postDelayed(recTimeThread, 1000);
            }
        };

        seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Progress messages are suppressed while the user drags, so the thumb is not
                // pulled back mid-drag.
                isStopSendMsg = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division makes this progress / 100. Example: 2550 becomes 25.
                jumpPlayBack(progress * 100 / 10000);
                isStopSendMsg = false;
            }
        };

        pbPlayListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                // The pause state and icon change only when the play or pause call reports
                // success.
                if (isPBPause && continuePBPlay()) {
                    isPBPause = !isPBPause;
                    btnPBPlay.setImageResource(R.drawable.btn_pb_play);
                } else if (!isPBPause && pausePBPlay()) {
                    isPBPause = !isPBPause;
                    btnPBPlay.setImageResource(R.drawable.btn_pb_pause);
                }
            }
        };

        pbSpeedDownListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                // Speed indices run 8, 7, 0, 1, 2 from one end of the control to the other.
                // Slowing down walks 2→1→0→7→8 and stops at 8. Indices 3..6 are left unchanged and
                // simply sent again.
                if (1 != PBCurrentSpeed && 2 != PBCurrentSpeed) {
                    if (PBCurrentSpeed == 0) {
                        PBCurrentSpeed = 7;
                    } else if (7 == PBCurrentSpeed) {
                        PBCurrentSpeed++;
                    } else if (8 == PBCurrentSpeed) {
                        return;
                    }
                } else {
                    // Index 1 or 2 steps down by one: 2→1 and 1→0.
                    PBCurrentSpeed--;
                }
                // The label changes only when setPBSpeed() accepts the index. PBCurrentSpeed has
                // already been changed either way.
                if (setPBSpeed(PBCurrentSpeed)) {
                    tvPBSpeed.setText(strPBSpeed[PBCurrentSpeed]);
                }
            }
        };

        pbSpeedUpListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                // Speeding up walks 8→7→0→1→2 and stops at 2, the reverse of pbSpeedDownListener.
                // Indices 3..6 are sent again unchanged.
                if (PBCurrentSpeed != 0 && 1 != PBCurrentSpeed) {
                    if (2 == PBCurrentSpeed) {
                        return;
                    }
                    if (8 == PBCurrentSpeed) {
                        PBCurrentSpeed--;
                    } else if (7 == PBCurrentSpeed) {
                        PBCurrentSpeed = 0;
                    }
                } else {
                    PBCurrentSpeed++;
                }
                if (setPBSpeed(PBCurrentSpeed)) {
                    tvPBSpeed.setText(strPBSpeed[PBCurrentSpeed]);
                }
            }
        };

        pbAudioListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                // isPBAudioOn flips only when the audio call returns 0.
                if (isPBAudioOn && closeAudio(audioType[1]) == 0) {
                    isPBAudioOn = false;
                } else if (!isPBAudioOn && openAudio(audioType[1]) == 0) {
                    isPBAudioOn = true;
                }
            }
        };

        displayImageOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchOriginalX = event.getX();
                    Log.e("", "ontouch down");
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    Log.e("", "ontouch up");
                    // A left swipe of more than 100 px opens the picture viewer. Example: down at
                    // x=500 and up at x=350 gives 150 and triggers.
                    if (100.0f < touchOriginalX - event.getX()) {
                        if (rec_fg) {
                            rec_fg = false;
                        }
                        mGXWiFiManager.closeConnection();
                        Intent pictureIntent = new Intent(gxSelectUFOActivity.this, PictureViewActivity.class);
                        pictureIntent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
                        startActivity(pictureIntent);
                        finish();
                        overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
                // Returning true keeps ACTION_UP coming to this listener after the ACTION_DOWN.
                return true;
            }
        };

        TRIGGER_INTERVALE = 100.0f;
        commandHandler = new SDLCommandHandler();
        m_paint = null;
        SurfaceViewThread = null;
        m_canvas = null;
        bitmap = null;
        isStopW10Video = true;
        // One row for each index from PHOTO_INDEX (0) to MANULTURNROUND_index (6): SECTION 5 + 2 =
        // 7 rows.
        coordinates = new int[SECTION + 2][];
        PHOTO_INDEX = 0;
        VIDEO_INDEX = 1;
        REVIEW_INDEX = 2;
        GRA_INDEX = 3;
        ON_INDEX = 4;
        TURNROUND_INDEX = 5;
        MANULTURNROUND_index = 6;

        displayControlRangeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a non-null Boolean, because it is unboxed.
                boolean handleFlag = (Boolean) msg.obj;
                if (handleFlag) {
                    lw_ufo_left.setVisibility(View.VISIBLE);
                    lw_ufo_right.setVisibility(View.VISIBLE);
                } else {
                    lw_ufo_left.setVisibility(View.INVISIBLE);
                    lw_ufo_right.setVisibility(View.INVISIBLE);
                }
            }
        };
    }
}
