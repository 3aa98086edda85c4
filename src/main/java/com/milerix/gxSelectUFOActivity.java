/*
 * Runs a touch-screen remote control for a Wi-Fi camera aircraft. The constructor builds nearly
 * every listener and handler up front, onCreate picks a layout, init finds and wires the views,
 * and the surface callbacks then start the native thread that decodes and draws video. Most
 * buttons only raise or flip flags (take-off, landing, calibration, emergency stop, 360 turn,
 * return home) that public getters expose, and timed Runnables on normalHandler clear the
 * short-lived flags again after a few hundred milliseconds. gx_rudder holds the live stick values,
 * which voice commands, tilt sensing, keep-high mode and the lock button also rewrite. Static
 * fields such as rec_fg, staticContext, mSurface and imgBtnPhoto are shared with native callbacks
 * and helper handlers, so they refer to whichever instance set them last.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.util.serial.ControlParameterRange;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.util.serial.SerialOutputData;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.milerix.jr_remote.MessageCenter;
import com.ralmerex.clientAnyka;
import com.bellaRex.MyWiFiInfo;
import com.util.WiFiHandler;
import com.util.WiFiHandlerBKDev;
import java.util.List;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.Space;
import com.telnotra.WiFiDeviceRecognition;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;
import android.widget.ToggleButton;
import android.content.DialogInterface;
import android.media.AudioTrack;
import com.milerix.jr_remote.BrowserActivity;
import com.util.WiFiHandlerBWDev;
import com.ui.RudderXYWDCustom;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.view.Menu;
import android.view.MenuItem;
import com.ralmerex.BitmapUtil;
import com.util.MyEnvironment;
import java.io.File;
import java.util.Date;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.view.InputDevice;
import android.view.Surface;
import java.util.Arrays;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

/**
 * Flight control screen: rudder, voice commands, VR and two-screen view, playback, SD recording
 * and calibration. Several fields are static and shared by every instance.
 *
 * Runs in one of three modes, chosen in onCreate: Anyka record playback when the intent carries a
 * record name or local path, file playback when isPlayBack is 1, and live control with video
 * otherwise.
 *
 * init() looks up the views, wires listeners for the variant named by
 * ConfigureParameter.APP, then runs a shared pass over the views every layout may contain.
 *
 * Overlay views and trim bars are placed either by scaling coordinates from an 800x480 reference
 * layout to the actual Width and Height, or from the pixel geometry computed in repaintInit. Each
 * repaint method rebuilds the margins and size of one ImageView and re-adds it to its container.
 */
public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Built once in the constructor. init attaches each one to the button of whichever variant
     * layout has it, and a view keeps only the last click listener set on it, so a later
     * assignment in init's shared pass replaces an earlier one.
     */
    private View.OnClickListener aKeyToReturnOnClickListener, launchAKeyOnClickListenr, settingOnClickListener, turnround360ButtonClickListener, turnround360ButtonClickListenerExplorationUFO;
    /**
     * Each of these toggles one feature and updates its own icon. The VR and two-screen ones also
     * call mGXWiFiManager.twoScreen, so the video split follows the button state.
     */
    private View.OnClickListener asrSwitchOnClickListener, buttonInstructionLanguageSwitchlistener, cameraSettingOnClickListener, cameraUpOnClickListener, cameraDownOnClickListener, geomagneticCalibrateOnClickListener, hdSwitchOnClickListener, helpOnClickListener, lightenOnClickListener, mSurfaceVRModeOnClickListener, recordVROnClickListener, reviewVROnClickListener, takePhotoVROnClickListener, twoScreenSwitchReplayOnClickListener;
    /**
     * The ones that return false let the underlying view, usually the rudder, still receive the
     * same gesture. gravity2OnTouchListener returns true and consumes it.
     */
    private View.OnTouchListener VRModeOnTouchListener, VRModeLWTouchListener, gravity2OnTouchListener, hideTopposButtonOnTouchListener;
    /**
     * Receives recognized phrases from mVoiceRecognizer once loadingButtonClickListener has
     * started listening and registered it.
     */
    private VoiceRecognizer.VoiceRecognitionListener asrRecognitionListener;
    /**
     * connectDroneToast shows a prompt when the HD switch is tapped without a connection.
     * customToast inflates the toast layout through the static context. modidyCameraAngleHandler
     * is a camera angle stepper that keeps re-sending its own message.
     */
    private Handler connectDroneToast, customToast, modidyCameraAngleHandler;
    /**
     * isControlRevisible records that entering VR or two-screen mode had to pause the controls
     * through onListener, so leaving that mode calls onListener again only in that case.
     * isCompassAvialable turns true on the first orientation event and gates the compass button.
     * isModifyCameraAngle keeps the camera angle stepper looping.
     */
    private boolean isControlRevisible, isCompassAvialable, isModifyCameraAngle, calibrateEnable, hasPromptedNoSd, isAnykaRealTimeVideoStart, isPlayThread, isVRMode;
    /**
     * Interval in milliseconds between SD format status polls. It is set to 1000 in the
     * constructor, so the first poll comes one second after the start command.
     */
    private final int DELAY_MILLISE;
    private TextView framesRateText;
    // gx_Rudder and SerialSender synchronize on this.
    public final Object lock = new Object();

    static {
        // Loaded in a static initializer, so the speech library is in place once the class is
        // initialized, before any instance or VoiceRecognizer exists.
        System.loadLibrary("pocketsphinx_jni");
    }

    /**
     * Extra x, in 800-wide reference units, added for one variant when placing right-side
     * controls. At Width 1600, 465 becomes 465 + 45 = 510 units, which gives a left margin of 1020
     * pixels.
     */
    public static int lw_ufo_right_offset_x = 45;


    /**
     * Gates the native pause and resume calls. handlePause acts only when not yet paused and the
     * surface is ready; handleResume acts only when paused, ready and focused. These are static,
     * so every instance and native callback sees the same state.
     */
    public static boolean mIsPaused = false, mIsSurfaceReady = false, mHasFocus = true;
	
    /**
     * Set by onDestroy before the native thread is joined, so the watcher thread started in
     * surfaceChanged skips handleNativeExit. onCreate resets it to false.
     */
    public static boolean mExitCalledFromJava = false;
	// 用户id
    public static  long userID = 0;
    public static int isUDP = 0;
	
    //正在播放的是否是回放视频返回码
	/**
	 * When this is 1, leaving to the album keeps the process alive and tears down audio, the talk
	 * thread and the video. Any other value kills the process. When this is 1, surfaceChanged
	 * sets up the native surface whatever the connection state or device type.
	 */
    public static int isPlayBack = 0;
    /**
     * When 1, the progress message in handler reads the remote total time, current time and
     * fraction. Otherwise it reads local presentation times.
     */
    public static int isRemotePlayBack = 0;
    public static int PBChan = -1;
    public static int PBRecType = 0;
    private static long PBVideoCurLen = 0;
    /**
     * Single talk thread shared by all instances. startTalkThread replaces it; stopTalkThread
     * stops it and drops the reference.
     */
    private static TalkThread mTalk = null;
    public static int isOpened = 0;
    public static int isTalkOpened = 0;
    public static int isPBOpened = 0;
    /**
     * initW60Api sets transMode, talkSample and talkFormat to 1, 1 and 0 after apiInit.
     */
    public static int transMode = 0;
    public static int talkSample = 0;
    public static int talkFormat = 0;

    /**
     * Label for each PBCurrentSpeed value. The speed buttons only move the index through 8, 7, 0,
     * 1 and 2: down walks 2, 1, 0, 7, 8 and up walks back. Entries 3 to 6, 9 and 10 are therefore
     * never shown by them.
     */
    private static  String[] strPBSpeed = {"", "x2", "x4", "x8", "x16","","","1/2","1/4","1/8","1/16"};
    private static  int PBCurrentSpeed = 0;   
    // 回放录像时，是否打开音频
    private static  boolean isPBAudioOn = false;
    // 回放录像时，是否暂停
    private static  boolean isPBPause = false;
    /**
     * True while the user drags the playback seek bar. updateProgressThread then skips its
     * refresh, so the bar is not moved under the finger.
     */
    private static  boolean isStopSendMsg = false;
    private static  boolean isRecOn = false;
    /**
     * Argument for the native audio calls. Index 0 is used by the menu audio toggle and index 1 by
     * the playback audio button.
     */
    private final static int[] audioType = new int[] {0,1};

	/**
	 * Native getRecTimeInfo fills these on objSDLInfo, and the progress handler copies them out
	 * once. PBVideoLen is their difference divided by 1000.
	 */
	public long PBStartTime;
	public long PBStopTime;
    private long PBVideoLen;
    /**
     * Latest value of native getCurrentPts. The progress handler waits for it to be non-zero
     * before it reads the recording's time range.
     */
    private long CurrentTime;
    public static String playRecFile="";
    public static int remotePlayBackIndex = -1;
    public static long currentTime = 0;


    public static int devType = 0;
    /**
     * Current step of the three-step control range. precentageListener sets it to HUNDRED, SIXTY
     * or THIRTY, and getControlParameter exposes it. It starts at THIRTY.
     */
    private ControlParameterRange mControlParameter;
	private final int yawXOffset;

	
    static {
    	System.loadLibrary("ffmpeg");
        System.loadLibrary("Queue");
        System.loadLibrary("H264ToMp4");
    	System.loadLibrary("SDL");
    	System.loadLibrary("FHDEV_Discover");
    	System.loadLibrary("FHDEV_Net");
    	System.loadLibrary("GX720P_Net");
        System.loadLibrary("EyeViewJni");
        System.loadLibrary( "main" );
    }
    


    /**
     * Preference keys. setDefaultConfig writes them by index 0 to 6 into both configuration files,
     * and getSettingPath reads the last one by its literal name.
     */
    public static final String[] CfgInfo = {"Brightness","Contrast","Saturation","Sharpness","DevSSID","DevPassword","FilePath"};
    
    /**
     * Preference file names. The default file is rewritten on every setDefaultConfig call; the
     * settings file is written only on its first run.
     */
    static  String FILE_DEFAULT = "defaultCfg";
    static  String FILE_SETTING = "settingCfg";
    
    
    /**
     * Reference-layout offsets that one variant adds to the pitch trim positions in the older
     * repaintPitch methods. At Width 800, 730 + 25 puts the column at x 755.
     */
    private int lw_ufo_middom_offset_x,lw_ufo_middom_offset_y;
	/**
	 * Written by setRudder from the two stick images and read by initLedImageView to size the LED
	 * image and centre it between them.
	 */
	private int twoRudderMiddleX;
	private int rudderTopMargin;
	private int rudderWidth;
	private int rudderHeight;
	/**
	 * Vertical offset, in 480-high reference units, that one variant adds in setRudder. At Height
	 * 960, (100 + 7) gives a top margin of 214 pixels.
	 */
	private int lw_ufo_offset_y;
	/**
	 * StartIntent reuses this one intent for every navigation and changes only its target class
	 * each time.
	 */
	Intent intent;
	/**
	 * onPause starts this on a fresh thread to lower the throttle while the activity is in the
	 * background.
	 */
	private Runnable throvalueSlowDownRunnable;
	/**
	 * accelerationX and accelerationY hold the low-pass filtered tilt from onSensorChanged.
	 * orientionValue is the smoothed compass heading in degrees that getOrientionValue returns.
	 */
	private float[] accelerometerValues;
	private float[] magneticFieldValues;
	private float orientionValue;
	private float accelerationX;
	private float accelerationY;

	/**
	 * Two-screen button of the playback layout; onCreate hides it in playback mode.
	 */
	private ImageView btnTwoScreen;

	private int secondCount;
	private float originX;
	private float originY;
	private boolean isMove;

    /**
     * Row indices into coordinates, in the order getButtonsCoordinate fills the rows: photo,
     * video, review, gravity, on, percentage, manual turn-around.
     */
    public final int PHOTO_INDEX;
    public final int VIDEO_INDEX;
    public final int REVIEW_INDEX;
    public final int GRA_INDEX;
    public final int ON_INDEX;
    public final int TURNROUND_INDEX;
    public final int MANULTURNROUND_index;
    
    
    /**
     * Let other threads change view visibility on the thread that built the activity. msg.obj must
     * be a Boolean.
     */
    public Handler setSurfaceViewVisiableHandler;
    public Handler setBackgroundVisiableHandler;
    public Handler displayControlRangeHandler;

	/**
	 * Advances a counter through 1, 2, 3, 0, 1 on each click and passes it to native rotate.
	 */
	private View.OnClickListener btnRotateSetListener;

    private View.OnClickListener btnZoomSetListener;

	/**
	 * onCreate posts this in playback mode. It re-posts itself every 200 ms and asks handler for a
	 * progress refresh with what 1.
	 */
	Runnable updateProgressThread;

	Runnable recTimeThread;

    /**
     * Tracks the bar's latest progress and seeks only when the finger lifts, so dragging does not
     * send a stream of native jumpPlayBack calls.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    private View.OnClickListener pbPlayListener;
    private View.OnClickListener pbSpeedDownListener;
    private View.OnClickListener pbSpeedUpListener;
    private View.OnClickListener pbAudioListener;
    private View.OnTouchListener displayImageOnTouchListener;

    /**
     * Minimum leftward swipe in pixels, measured as down x minus up x, that opens the picture
     * viewer.
     */
    final float TRIGGER_INTERVALE;
    /**
     * SDLCommandHandler instance. sendCommand posts onto it with the command in arg1 and the data
     * in obj.
     */
    Handler commandHandler;
    private Paint m_paint;
    private Thread SurfaceViewThread;
    private Canvas m_canvas;
    /**
     * Latest frame handed over by SetBitmap. SurfaceViewThread draws it stretched to Width by
     * Height about every 30 ms.
     */
    private Bitmap bitmap;

    /**
     * Seven rows of four ints each once initButtonsCoordinatesArray has run. getButtonsCoordinate
     * stores left, right, top and bottom for each button.
     */
    public int[][] coordinates;

    /**
     * True until startVideoW10 is called. While it is true, SurfaceViewThread keeps sleeping and
     * never locks the canvas.
     */
    private boolean isStopW10Video;


    /**
     * Static and set in onCreate. Toasts, dialogs and the SD format runnable use it, so it refers
     * to the activity created last.
     */
    public static Context context;
    /**
     * Static background image behind the video. setBackgroundVisiable and the VR and two-screen
     * listeners swap it with twoScreenBackground.
     */
    private static ImageView imgBackground;
	/**
	 * Static, so each call to init() replaces the view held here with the one from the newest
	 * activity.
	 */
    // 照相按钮 和 录像按钮
    public static ImageView imgBtnPhoto;
    /**
     * Static main video surface. getNativeSurface hands its Surface to native code, so every
     * onCreate branch must assign it before the surface callback is added.
     */
    private static SurfaceView mSurface;
    // 录像标志位
     /**
      * This flag is shared by every instance and read by RecordTimeDisplayHandler on each tick.
      * Clearing it stops the timer at the next tick.
      */
    //录像标志
    public static boolean rec_fg;
    /**
     * Set only when onCreate runs on the main looper's thread. toastHandler, connectDroneToast and
     * the native callbacks cast it back to this class.
     */
    private static Context staticContext;
    /**
     * Shown and hidden together with mSurface by setSurfaceViewVisiable.
     */
    private static TextView tvForBUG;
    private ImageView VRModeLW;
    private LoadingButton asrSwitch;//语音识别开关
    private ImageView btnPBPlay;
    private ImageView cameraSetting;// eyeview
    private int controlViewsRightButtonsWidth;
    private ImageView expandButtons;// 横屏时控制界面右上角顶部，常用操作按钮的控制按钮
    private PopupWindow expandButtonsPopupWindow;// 横屏时控制界面右上角顶部的常用操作按钮
    private PopupWindow expandButtonsPopupWindow2;
    /**
     * Created only in playback mode without a record name; it drives updateProgressThread.
     */
    private Handler hPBUpdate; // 更新进度条的Handler
    private Handler hRecTime;// local record fpv time
    /**
     * Created in onCreate for every mode. what 0 closes the network link and quits video, 1
     * refreshes playback progress, 2 hides the control bar.
     */
    private Handler handler;
    private ImageView hdSwitch;
    private ProgressBar hdSwitchProgressBar;
    private ImageView lighten;
    private PhotographSettingPopupWindow mPhotographSettingPopupWindow;
    private SeekBar mSeekBar;
    private SerialOutputData mSerialOutputData;
    private VoiceRecognizer mVoiceRecognizer;
    // 本地存储对象
    private MySharedPreferences preferenServer;
    /**
     * Screen x of the video button, captured once the button is laid out.
     * twoScreenSwitchLWOnClickListener moves the record timer back here when two-screen mode ends.
     */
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
    //重力按钮
    private ImageView imgBtnGravity = null;
    private ImageView imgBtnOn = null;
    private ImageView imgBtn360 = null;
    private LinearLayout twoScreenBackground = null;//control layout when twoscreen
    private ImageView aKeyStartAndStop = null;
    /**
     * Single button that alternates take-off and landing; gxStartAndLoadingFlag says which one the
     * next press sends.
     */
    private ImageView gxStartAndLoading = null;// 一键起飞/降落
    private ImageView abeCompass = null;    // Compass_mode
    private ImageView cameraUp = null;
    private ImageView cameraDown = null;
    /**
     * Camera tilt value read through getCameraAngle. The up and down click listeners step it by 5
     * within 1 to 255; modidyCameraAngleHandler steps it by 1 within 0 to 255.
     */
    private int cameraAngle = 128;
    /**
     * Section count. coordinates gets SECTION + 2, that is 7, rows.
     */
    private final int SECTION;// 分区数
    /**
     * Throttle lock. Turning the lock on through lockSwitchOnClickListener also forces the
     * throttle to 0. isLockSwitch exposes isLock.
     */
    private ImageView lockSwitch;
    private boolean isLock;
	// 左中右
    private RelativeLayout lw_ufo_bottompos; // 图传的控件
    private ImageView lw_ufo_left;  // 图传+视频模式摇杆的录像中的指示
    private ImageView lw_ufo_right; // 图传+视频模式摇杆的录像中的指示
    // 显示录像时间
    //计时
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
	//左右摇杆
    //摇杆
    private gx_Rudder gx_rudder;// 摇杆控件
    /**
     * Scratch LayoutParams reused by every placement method. Each method overwrites it, so its
     * value only matters inside the method that just assigned it.
     */
    private RelativeLayout.LayoutParams lp;
    /**
     * Display size in pixels, read in onCreate. Reference-layout placements scale by x * Width /
     * 800 and y * Height / 480, so on 1920 by 1080 a 300-unit width becomes 720 pixels and a
     * 100-unit top becomes 225.
     */
    private int Width;
    private int Height;
    /**
     * Slot position written by Get_Position.
     */
    private int img_x;
    private int img_y;
    /**
     * Surface size recorded by surfaceChanged for device type 7 only. drawBWFrame scales each
     * frame to it.
     */
    private int surfaceWidth;//for mSurface
    private int surfaceHeight;//for mSurface
    private GXWiFiManager mGXWiFiManager;
    private RelativeLayout lw_ufo_state; // UFO竖屏状态界面集合
	//重力
    private boolean indans_fg;
    private long time_count;
    private int time;
    private int time_1;// 录像计时
    private int time_2;// 录像计时
    private int time_3;// 录像计时
    private int time_4;// 录像计时
    private SensorManager sensormanager; // 重力传感器
    //拍照声音
    private Media media;/////声音
    /**
     * The lowest of the three percentage steps sets bit 0x08; the other two clear it.
     */
    private int flagvalue;
    /**
     * Counter advanced by onListener. Odd means controls are paused and hidden, even means active,
     * and several listeners test Flag % 2 to tell which.
     */
    private int Flag;
    /**
     * Percentage step counter. precentageListener increments it, and flag_f % 3 picks the step: 1
     * is 100 percent, 0 is 60 percent, 2 is 30 percent.
     */
    private int flag_f;
    private int screenOrientation;
    private int Sensor_X; // 重力 X
    private int Sensor_Y; // 重力 Y
	// 中左中间
    private ImageView lw_ufo_middom_left; // 摇杆左
    private ImageView lw_ufo_middom_right; // 摇杆右
    private ImageView lw_ufo_middom_bg; // 摇杆背景（按键底）
    private RelativeLayout lw_ufo_middom;// 控制摇杆的集合
	// 中左下面
    private ImageView lw_ufo_leftbottom_bg; // 按键
    private ImageView lw_ufo_leftbottom_left; // 按键
    private ImageView lw_ufo_leftbottom_right; // 按键
    private ImageView calibrationButton;
    /**
     * True for a fixed window after a calibration button is tapped: 0.8 s, 3 s or 30 s depending
     * on the listener. getCalibrationFlag exposes it.
     */
    private boolean calibrationFlag;
    private ImageView turnroundButton;
    private RelativeLayout lw_ufo_left_bottom;// 按键集合
    /**
     * Copied from buf[1] of the stored preferences. When it is odd, onSensorChanged turns the
     * screen to follow the device, the manual turn-around button is disabled, and gravityListener
     * keeps the accelerometer registered when gravity control ends.
     */
    private int Flag_Sensor; // 重力控制
    /**
     * Preference array from Get_Date in live mode. initTunningParameter writes entries 0 and 1
     * back.
     */
    private int[] buf;
    //方向灵敏度系数
    private float percentage;
	/**
	 * A value of 1 picks the alternate hand layout: buttons shift right and the "_right_" stick
	 * artwork is used. The trim bars take 0 as the right-hand layout and any other value as the
	 * left-hand one.
	 */
    private int hand_flag;
    boolean keepHighModeFlag;
    final boolean DEBUG;
    /**
     * Cleared in onPause and set in onResume. throvalueSlowDownRunnable keeps lowering the
     * throttle only while it stays false.
     */
    public boolean isActivityForeground;
    public boolean hasToast;
    /**
     * Read through getTurnaround360Enable. Some listeners hold it true for a fixed time; the 360
     * button toggles it.
     */
    private boolean turnround360Enable;
    private boolean takePhotoFlag;
    //正在录像标志
    private boolean recordingFlag;
    //重力控制
    private boolean gravityControlling;
    private ImageView AD;
    private ImageView aKeyToReturn;//一键返航
    /**
     * Toggled by ADOnClickListener and read through getADFlag.
     */
    private boolean adSwitch;
    /**
     * Name of a remote recording passed in the intent. When it is set, the back key in playback
     * also stops that recording's playback.
     */
    private String recordFileName;

    /**
     * Builds every listener and handler up front as inner classes of this instance, before any
     * view exists. The listeners only touch view fields when they fire, which is after init has
     * filled them. Handlers made with new Handler() bind to the looper of the constructing thread.
     * onCreate also runs this constructor for the spare objSDLInfo instance.
     */
    public gxSelectUFOActivity() {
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
        // Bound to the constructing thread's looper. Most delayed resets of short-lived flags and
        // icons are posted here.
        normalHandler = new Handler();
        isPlayThread = true;
        isAnykaRealTimeVideoStart = false;

        // Lets worker threads report a string: msg.obj is shown as a short toast through
        // staticContext.
        toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String str = (String) msg.obj;

                Toast.makeText(staticContext, str, Toast.LENGTH_SHORT).show();
            }
        };

        // Shows msg.obj using the app's toast layout and the static context.
        customToast = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String str = (String) msg.obj;
                View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
                TextView tv = (TextView) toastRoot.findViewById(R.id.toast_notice);
                tv.setText(str);
                Toast toast = new Toast(context);
                toast.setView(toastRoot);

                toast.show();
            }
        };

        // Shows the connect prompt layout. hdSwitchOnClickListener sends it when there is no
        // usable connection.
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

        // Receives the local record progress in arg1 from the polling thread in onCreate and
        // applies it to the seek bar on this handler's thread.
        updateAnykaLocalRecordPlayProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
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
                // Turns the reported azimuth into a heading that grows the other way. Adding 720
                // keeps the value positive before the modulo, so 30 becomes 690 % 360 = 330.
                float orientionDegree = (-event.values[0] + 720f) % 360f;
                // Unwraps across 0/360 so smoothing takes the short way. With orientionValue 350
                // and a new reading of 10, the gap -340 is below -180, so the target becomes 370
                // and the gap becomes 20.
                if (orientionDegree - gxSelectUFOActivity.this.orientionValue > 180) {
                    orientionDegree -= 360f;

                } else if (orientionDegree - gxSelectUFOActivity.this.orientionValue < -180) {
                    orientionDegree += 360f;
                }
                float deltaDegree = orientionDegree - gxSelectUFOActivity.this.orientionValue;
                if (Math.abs(deltaDegree) > MAX_ROATE_DEGREE) {
                    if (deltaDegree > 0) {
                        deltaDegree = MAX_ROATE_DEGREE;
                    } else {
                        deltaDegree = -MAX_ROATE_DEGREE;
                    }
                }
                // Moves orientionValue toward the target by a fraction of the remaining gap on
                // each event. AccelerateInterpolator with its default factor squares its input, so
                // 0.3 gives 0.09, and a 100 degree gap closes by 9 on this event.
                gxSelectUFOActivity.this.orientionValue = gxSelectUFOActivity.this.orientionValue
                        + (orientionDegree - gxSelectUFOActivity.this.orientionValue)
                        * (new AccelerateInterpolator().getInterpolation(Math
                        .abs(deltaDegree) > MAX_ROATE_DEGREE ? 0.4f : 0.3f));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // Flips the lighten flag in the shared serial output data and shows the icon for the new
        // state.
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

        // Opens EyeViewActivity on top; this activity stays alive.
        eyeViewButtonOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // From API 30 a text toast has no view; it shows with the system's background.
                    if (toast.getView() != null) {
                        toast.getView().getBackground().setAlpha(0);
                    }
                    toast.show();
                }
            }
        };

        // expandButtonsInit attaches this to asrSwitch. One tap starts listening and the next
        // stops it. On API 23 and later without microphone permission, a tap only requests it with
        // code 200 and returns. onRequestPermissionsResult does nothing, so listening starts on a
        // later tap once permission is granted.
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
                            // Below API 30 the prompt is an HTML-coloured toast pinned to the top
                            // with its background made transparent. From API 30 a plain short
                            // toast is shown instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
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

        // Maps each recognized phrase, in Chinese or its English keyword, to an action. Take-off,
        // landing and the video commands are posted to normalHandler so they run on its thread;
        // the stick actions and the photo run directly in the callback.
        asrRecognitionListener = new VoiceRecognizer.VoiceRecognitionListener() {
            private boolean pressing;

            @Override
            public void onResult(VoiceRecognizer.Action action, String results) {
                if (results == null) {
                    return;
                }
                Log.e("", results);
                // Take-off sequence: one second later, press take-off and push the throttle to
                // 192; another second later, return it to 128. The boost therefore lasts about one
                // second.
                if (results.equals("起飞") || results.equals("TAKEOFF")) {
                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
                    // In keep-high mode the rudder handles descent itself. Otherwise the throttle
                    // drops by 30 only while it is above 30, so 40 becomes 10 and 30 is left
                    // unchanged.
                    if (isKeepHighFlag()) {
                        gx_rudder.actionFall();
                    } else {
                        if (gx_rudder.throvalue > 30) {
                            gx_rudder.throvalue -= 30;
                            gx_rudder.updateThrottleDobber();
                        }
                    }
                } else if (results.equals("上升") || results.equals("RISE")) {
                    // Otherwise the throttle rises by 30 only while it is below 130, so the
                    // highest value this reaches is 129 + 30 = 159.
                    if (isKeepHighFlag()) {
                        gx_rudder.actionRise();
                    } else {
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
                    // Only stops a running recording. Lw_Deal_Video toggles, so calling it while
                    // idle would start one.
                    normalHandler.post(new Runnable() {
                        @Override
                        public void run() {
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

        // Toggles gravity on both press and release, so gravity control is on only while the
        // finger is held and returns to its prior state on release. The touch is consumed.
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

        // Shows or hides the button caption overlay for the stored language code (0, 1 or 8) and
        // relabels the caption views. language remembers which overlay is up, so a second tap in
        // the same language hides it. Each branch also switches the app language to that code if
        // it differs. Other codes do nothing.
        buttonInstructionLanguageSwitchlistener = new OnClickListener() {
            private ButtonInstructionLanguage language = ButtonInstructionLanguage.None;// 按键说明文字

            @Override
            public void onClick(View v) {
                int iLanguageCode = preferenServer.getLanguageSwitch();

                if (iLanguageCode == 0) {
                    LinEN.setVisibility(View.GONE);
                    LinNL.setVisibility(View.GONE);
                    // Hidden when this language's overlay was the one showing, otherwise shown.
                    LinCN.setVisibility(language == ButtonInstructionLanguage.Chinese ? View.GONE : View.VISIBLE);
                    tvStop.setVisibility(tvStop.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvKeep.setVisibility(tvKeep.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvLanding.setVisibility(tvLanding.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    tvTakeOff.setVisibility(tvTakeOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    if (tvOnOff != null) {
                        tvOnOff.setVisibility(tvOnOff.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvPhoto.setVisibility(tvPhoto.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                        tvVideo.setVisibility(tvVideo.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);

                    }

                    // Recorded after the toggle, so the next tap knows whether to hide.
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

        // Switches the preview resolution by reconnecting: close the link, cover the video with
        // the background and show a spinner, flip the saved HD preference, and reopen.
        // setBackgroundVisiableHandler hides the spinner later. Without a usable connection only
        // the prompt toast appears.
        hdSwitchOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mGXWiFiManager.connectingAvailable) {
                    connectDroneToast.sendEmptyMessage(1);
                    return;
                }

                mGXWiFiManager.closeConnection();
                imgBackground.setVisibility(View.VISIBLE);
                tvForBUG.setVisibility(View.INVISIBLE);
                mSurface.setVisibility(View.INVISIBLE);
                hdSwitchProgressBar.setVisibility(View.VISIBLE);
                boolean iswidePreview = preferenServer.getHD720Preview();
                preferenServer.saveHD720PreviewSwitch(!iswidePreview);
                mGXWiFiManager.openConnection();
                if (!iswidePreview) {
                    hdSwitch.setImageResource(R.drawable.hd_720pen);
                } else {
                    hdSwitch.setImageResource(R.drawable.hd_720p_selector);
                }
            }
        };

        // Leaves for the instruction screen: clears the record flag so the timer stops at its next
        // tick, closes the link, starts the activity and then kills this process outright.
        helpOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // msg.what is the signal value from WiFiSignalLevelListenerThread and is used directly as
        // the icon's drawable level. That thread sends 0 when it stops.
        wifiSignalLevelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                wifiSignalLevel.setImageLevel(msg.what);
            }
        };

        // Toggles the photo settings popup, anchored to the right edge and offset by the right
        // button column width plus 10.
        cameraSettingOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotographSettingPopupWindow.isShowing()) {
                    mPhotographSettingPopupWindow.dismiss();
                } else {
                    mPhotographSettingPopupWindow.showAtLocation(cameraSetting, Gravity.RIGHT, controlViewsRightButtonsWidth + 10, 0);
                }
            }

        };

        // Enters VR mode from the expand popup. It hides the top bar and captions, pauses active
        // controls and remembers that in isControlRevisible, shows the VR exit icon that rudder
        // taps toggle, turns on two-screen video, swaps to the two-screen background when a
        // background is showing, and closes both popups.
        VRModeExpandButtonsOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                lw_ufo_toppos.setVisibility(View.GONE);
                ViewGroup vPublicButtons = (ViewGroup) findViewById(R.id.buttons_instructions);
                if (vPublicButtons != null) {
                    vPublicButtons.setVisibility(View.GONE);
                }
                // Flag even means controls are active. onListener makes it odd, which pauses them,
                // and the VR exit listener undoes that later.
                if (Flag % 2 != 1) {
                    onListener();
                    isControlRevisible = true;
                } else
                    isControlRevisible = false;
                VRMode2.setVisibility(View.VISIBLE);
                gx_rudder.setOnTouchListener(VRModeOnTouchListener);
                twoScreenSwitchFlag = true;
                mGXWiFiManager.twoScreen(true, true);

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

        // Both popups open and close together. The first popup's dismiss listener restores the
        // expand icon.
        expandButtonsOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Needs a connection. When a recording starts, the timer moves under the eye whose
                // record button was tapped: left at 2/17 of Width, right at 11/17. On a 1700-wide
                // screen that is x 200 or x 1100.
                if (!mGXWiFiManager.connectingAvailable) {
                    return;
                }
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
                Lw_Deal_Video();
            }
        };

        // While controls are paused (Flag odd), a tap only animates the on button. Otherwise it
        // toggles track control mode. While the mode is on, the gravity, VR and on buttons become
        // unclickable at half alpha, and gravity is switched off first if it was on.
        trackControlModeSwitchOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Flag % 2 == 1) {
                    MyViewAnimation.scaleAnimation(imgBtnOn);
                } else {
                    trackControlModeFlag = !trackControlModeFlag;
                    trackControlModeSwitch(trackControlModeFlag);
                    if (imgBtnGravity != null) {
                        if (trackControlModeFlag) {
                            // Gravity is turned off through its own click path before the button
                            // is made unclickable, so the sensor is unregistered and the rudder
                            // type reset.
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
                    // Uses whichever VR button this layout has: the main one, or the two-screen
                    // one from the popup.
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

        // Cycles the track control grade 1, 2, 3, 4, 5 and back to 1, showing the matching icon.
        trackControlGrageSwitchOnClickListener = new OnClickListener() {
            TrackControlPaintView.TrackControlGrade grade;

            @Override
            public void onClick(View v) {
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
        // Holds isGeomagneticCalibrate true for 30 s. Taps during that window are ignored, so only
        // one timer runs at a time.
        geomagneticCalibrateOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Enters VR mode from the main layout. It takes the same steps as the popup version and
        // also hides the extra buttons group.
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

        // Leaves VR mode. The rudder loses the toggle listener, two-screen video turns off, the
        // exit icon hides, and controls resume only if entering had paused them. The top bar,
        // captions and extra buttons come back.
        VRMode2OnclickClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                gx_rudder.setOnTouchListener(null);
                twoScreenSwitchFlag = false;
                mGXWiFiManager.twoScreen(false, true);
                VRMode2.setVisibility(View.GONE);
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

        // Toggles two-screen video and swaps both the button icon and the background image to
        // match.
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

        // Toggles the VR exit icon on each click.
        mSurfaceVRModeOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VRMode2.getVisibility() == View.VISIBLE)
                    VRMode2.setVisibility(View.GONE);
                else
                    VRMode2.setVisibility(View.VISIBLE);
            }
        };

        // Returns false, so the rudder still processes the same touch. Each lift toggles the VR
        // exit icon.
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
                return false;
            }
        };

        // Same pattern for the two-screen mode entered from the popup: each lift toggles the VR
        // top bar.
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
                return false;
            }
        };

        // Each lift toggles the main top bar. The touch is not consumed.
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

        // Holds turnround360Enable for 0.8 s and ignores further taps for 3 s, when the icon is
        // restored. pressing belongs to this listener instance, so it debounces only the buttons
        // that share this listener.
        turnaroundOnClickListener = new OnClickListener() {
            private boolean pressing = false;

            @Override
            public void onClick(View v) {
                if (pressing) {
                    return;
                }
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

        // Same timing for calibration: calibrationFlag is true for 0.8 s and taps are ignored for
        // 3 s.
        CXCalibrationOnClickListener = new OnClickListener() {
            private boolean pressing = false;

            @Override
            public void onClick(View v) {
                if (pressing) {
                    return;
                }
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

        // Toggles the two-screen mode entered from the popup. Entering hides the top bar, shows
        // the VR top bar and hides it again after 1 s, pauses active controls, and lets rudder
        // taps toggle the VR bar. Leaving restores the top bar, resumes controls only if entering
        // paused them, and puts the timer back at recordButtonLeft.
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
                // The backgrounds are swapped only when one of them is already visible.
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

                    normalHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (topposVR.getVisibility() == View.VISIBLE) {
                                topposVR.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 1000);

                    // A running recording moves its timer under the left-eye record button, at
                    // 2/17 of Width.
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
                    lp.leftMargin = recordButtonLeft;
                    lw_ufo_time.setLayoutParams(lp);
                    if (rec_fg) {
                        recordVR.setImageResource(R.drawable.video_selector);
                        recordVR2.setImageResource(R.drawable.video_selector);
                    }
                }
            }
        };

        // Toggles two-screen video and updates this button's icon. When a background is visible,
        // the backgrounds are swapped as well.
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

        // Toggles two-screen output during playback and resumes a paused playback. The pause flag
        // and icon change only when native continuePBPlay succeeds.
        twoScreenSwitchReplayOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                twoScreenSwitchFlag = !twoScreenSwitchFlag;
                mGXWiFiManager.twoScreen(twoScreenSwitchFlag, true);
                if (isPBPause) {
                    if (continuePBPlay()) {
                        isPBPause = !isPBPause;
                        btnPBPlay.setImageResource(R.drawable.btn_pb_play);
                    }
                }
            }
        };

        // Toggles keep-high mode and mirrors it to the serial output. Entering shows take-off and
        // landing, sets the throttle to 128 and, for some variants, sets zeroThrovalueFlag until
        // take-off clears it. Leaving hides the two buttons and clears the flag; the throttle is
        // left as it is.
        startStopOnOffOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                keepHighFlag = !keepHighFlag;
                SerialOutputData.getInstance().setHighFlag(keepHighFlag);
                if (keepHighFlag) {
                    gxTakeOff.setVisibility(View.VISIBLE);
                    gxLanding.setVisibility(View.VISIBLE);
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

        // On API 23 and later a take-off needs fine location permission; without it the tap only
        // requests it. A take-off clears the track, flips isGXStartEx, raises isGXStart for 700 ms
        // with the pressed icon, and clears zeroThrovalueFlag.
        takeOffOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // 检测是否有定位权限
                        canMakeSmores();
                        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(mPermissionList, 200);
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

        // Flips isGXLoadingEx, clears isGXStart and raises isGXLoading for 700 ms with the pressed
        // icon. There is no permission check.
        landingOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Toggles keep-high mode and mirrors it to the serial output. On sets the throttle to 128.
        // Off sets it to 0, and one variant also resets the combined start/land button to its
        // take-off state. generalSetKeepHighMode then shows or hides the start/stop buttons.
        keepHighOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                keepHighFlag = !keepHighFlag;
                SerialOutputData.getInstance().setHighFlag(keepHighFlag);
                if (keepHighFlag) {
                    zeroThrovalueFlag = false;
                    gx_rudder.throvalue = 128;
                    gx_rudder.updateThrottleDobber();
                    keepHighSwitch.setImageResource(R.drawable.main_limited_high_pressed);
                } else {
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
        // Each handled message re-sends a copy with the same obj after 40 ms, so one message
        // starts a loop that ends once isModifyCameraAngle is false. At 25 steps a second, going
        // from 128 to 255 takes 127 steps, about 5 s. obj selects up or down.
        modidyCameraAngleHandler = new Handler() {
            private final int DELAY = 40;
            private final int MAX = 255;
            private final int MIN = 0;

            @Override
            public void handleMessage(Message msg) {
                if (!isModifyCameraAngle) {
                    return;
                }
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

                Message msgSend = Message.obtain();
                msgSend.obj = msg.obj;
                modidyCameraAngleHandler.sendMessageDelayed(msgSend, DELAY);

            }
        };

        cameraUpFlag = false;
        cameraDownFlag = false;
        // A press shows the pressed icon and raises cameraUpFlag or cameraDownFlag; a lift clears
        // it. isCameraUpFlag and isCameraDownFlag expose the flags. Returning true consumes the
        // touch, so these views' click listeners do not fire from it. The key sound is loaded on
        // the first touch.
        cameraAngleOnTouchListener = new OnTouchListener() {

            private Media media = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                return true;
            }

        };

        // Adds 5 up to 255, so 253 becomes 255.
        cameraUpOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraAngle += 5;
                if (cameraAngle > 255)
                    cameraAngle = 255;
            }
        };

        // Subtracts 5 down to 1, so 3 becomes 1.
        cameraDownOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraAngle -= 5;
                if (cameraAngle < 1)
                    cameraAngle = 1;
            }
        };

        // Shows a pressed background while the finger is down and clears it on lift. Returns
        // false, so the click still happens.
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
                return false;
            }
        };

        calibrateEnable = true;
        // Raises calibrationFlag for 3 s and disables the button meanwhile so taps cannot overlap.
        // It also clears the drawn track.
        gxCalibrationOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                calibrationFlag = true;
                calibrationButton.setImageResource(R.drawable.calibrationen);
                calibrationButton.setClickable(false);
                new Handler().postDelayed(new Runnable() {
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

        // Raises calibrationFlag for 30 s without disabling anything. A second tap starts another
        // timer, and the first timer to fire clears the flag.
        gxHiskyCalibrationOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                calibrationFlag = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calibrationFlag = false;
                    }
                }, 30 * 1000);
            }
        };

        // Turning the lock on also forces the throttle to 0; unlocking only changes the icon.
        lockSwitchOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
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
        // Alternates take-off and landing on one button. On API 26 and later it first needs fine
        // location permission, and one variant refuses until keep-high is on. A take-off clears
        // zeroThrovalueFlag and holds isGXStart for 1.2 s; a landing holds isGXLoading for 1.2 s.
        gxStartAndLoadingOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // 检测是否有定位权限
                        canMakeSmores();
                        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(mPermissionList, 200);
                    } else {
                        if ((ConfigureParameter.APP == "JAMARA_F1_X") && (isKeepHighFlag() != true)) {
                            Toast.makeText(gxSelectUFOActivity.this, StringsFollowLanguage.getString(R.string.set_high_limit_firstly), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // STOP means the last command was a landing, so this press takes off and
                        // flips the flag and icon to landing.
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

        // Holds the emergency stop flag for 1.2 s and resets the combined button to its take-off
        // state, so the next press takes off.
        gxEmergencyStopOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Refuses with a toast until the orientation sensor has reported at least once. Otherwise
        // it flips compass mode and its icon.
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
        // Marks the button as pressed through setAKeyStartAndStopPressed and alternates
        // mAKeyStartOrStop between start and stop with the matching icon.
        aKeyStartAndStopOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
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
        // Holds the emergency stop flag for 300 ms and resets the start/stop button to its launch
        // state.
        emergencyStopOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Only raises serialKeepHighFlag. Nothing in this listener clears it;
        // setSerialKeepHighFlag is the public way to reset it.
        keepHighOnClickListenr = new OnClickListener() {
            @Override
            public void onClick(View v) {
                serialKeepHighFlag = true;
            }
        };

        aKeyLaunchFlag = false;
        // Only raises aKeyLaunchFlag; setaKeyLaunchFlag resets it.
        launchAKeyOnClickListenr = new OnClickListener() {
            @Override
            public void onClick(View v) {
                aKeyLaunchFlag = true;
            }
        };

        ADOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                adSwitch = !adSwitch;
                if (adSwitch) {
                    AD.setImageResource(R.drawable.aden);
                } else {
                    AD.setImageResource(R.drawable.ad_selector);
                }
            }
        };

        // Leaves for settings: clears the record flag, closes the link, starts SettingActivity and
        // kills this process.
        settingOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // Turning return-home off is always allowed. Turning it on needs a non-zero throttle;
        // otherwise a toast asks for throttle. Each change is mirrored to the serial output.
        aKeyToReturnOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Turning 360 off is always allowed. Turning it on is allowed at once for variants outside
        // the listed set, and for the listed ones only while gravity control is off.
        turnround360ButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // This variant raises turnround360Enable for 300 ms on each tap instead of toggling it.
        turnround360ButtonClickListenerExplorationUFO = new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnround360Enable = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnround360Enable = false;
                    }
                }, 300);
            }
        };

        // Shows the pressed photo icon on touch and restores it 500 ms after lift. Returns false,
        // so the click listener still takes the photo.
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
                return false;
            }
        };

        isRecordingSd = false;
        // Stops or starts device SD recording through the native calls with userID. Starting first
        // needs checkSdCard to pass. isRecordingSd flips after each start or stop call.
        recordSdClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecordingSd) {
                    recordSD.setImageResource(R.drawable.videodis);
                    gxSelectUFOActivity.stopDevRecord(gxSelectUFOActivity.userID);
                } else {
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
        // Polls the format state once a second. 1 stops formatting and closes the dialog, 2 means
        // still running and re-posts, and any other value shows a failure toast and closes the
        // dialog.
        formatRunnable = new Runnable() {
            @Override
            public void run() {
                int currentCmd = mGXWiFiManager.getSDFormatState();
                switch (currentCmd) {
                    case 1:
                        mGXWiFiManager.stopSDFormat();
                        isSDFormatting = false;
                        formatDialog.dismiss();
                        break;
                    case 2:
                        isSDFormatting = true;
                        formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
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
        // msg.what is the number of photos still to take. Each message takes one and, while more
        // remain, queues what - 1 after 400 ms, so a count of 3 takes photos at 0, 0.4 and 0.8 s.
        multiplePhotographHandler = new Handler() {
            private final int interval = 400;

            @Override
            public void handleMessage(Message msg) {
                Lw_Deal_Photo();
                if (msg.what > 1) {
                    msg.what--;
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
                // Runs on its own thread from onPause. Every 100 ms the throttle drops by 2
                // percent of its value at pause time, truncated: from 200 the step is 4 and the
                // throttle reaches 0 after 50 passes, about 5 s. From below 50 the step truncates
                // to 0, so 2 is taken per pass instead. A throttle under 4 is left alone, and the
                // loop ends when the activity is back in front.
                int startThrovalue = gx_rudder.throvalue;
                if (gx_rudder.throvalue < 4) {
                    return;
                }
                while (!isActivityForeground) {
                    int currentThrovalue = gx_rudder.throvalue;
                    int nextThrovalue = currentThrovalue - (int) (startThrovalue * 0.02);
                    // A step that would go below zero ends the loop with the throttle set to 0.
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
                setSurfaceViewVisiable((Boolean) msg.obj);
            }
        };

        // Also hides the HD switch spinner, ending the wait started by hdSwitchOnClickListener.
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
                count++;
                if (count == 4) {
                    count = 0;
                }
                rotate(count);
            }
        };

        // Flips the native zoom state.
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

        // Re-posts itself every 200 ms for as long as hPBUpdate runs it.
        updateProgressThread = new Runnable() {
            @Override
            public void run() {

                if (!isStopSendMsg) { // 控制手拖动进度条时的发送时间间隔
                    Message msgSend = handler.obtainMessage();
                    msgSend.what = 1;
                    handler.sendMessage(msgSend);
                }
                hPBUpdate.postDelayed(updateProgressThread, 200);
            }
        };

        recTimeThread = new Runnable() {
            @Override
            public void run() {
                long elapsedMillis = secondCount++ * 1000;
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                format.format(Long.valueOf(elapsedMillis));
                hRecTime.postDelayed(recTimeThread, 1000);
            }
        };

        // In playback the bar runs 0 to 10000, so progress * 100 / 10000 hands native code a
        // percentage: 5000 seeks to 50.
        seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isStopSendMsg = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                jumpPlayBack(progress * 100 / 10000);
                isStopSendMsg = false;
            }
        };

        // Pause and resume go through native calls. The flag and icon change only when the call
        // succeeds.
        pbPlayListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                if (isPBPause && continuePBPlay()) {
                    isPBPause = !isPBPause;
                    btnPBPlay.setImageResource(R.drawable.btn_pb_play);
                } else if (!isPBPause && pausePBPlay()) {
                    isPBPause = !isPBPause;
                    btnPBPlay.setImageResource(R.drawable.btn_pb_pause);
                }
            }
        };

        // Slows down one step, 2 to 1 to 0 to 7 to 8, and stops at 8. The label changes only if
        // native code accepts the new speed.
        pbSpeedDownListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                if (1 != PBCurrentSpeed && 2 != PBCurrentSpeed) {
                    if (PBCurrentSpeed == 0) {
                        PBCurrentSpeed = 7;
                    } else if (7 == PBCurrentSpeed) {
                        PBCurrentSpeed++;
                    } else if (8 == PBCurrentSpeed) {
                        return;
                    }
                } else {
                    PBCurrentSpeed--;
                }
                if (setPBSpeed(PBCurrentSpeed)) {
                    tvPBSpeed.setText(strPBSpeed[PBCurrentSpeed]);
                }
            }
        };

        // Speeds up one step, 8 to 7 to 0 to 1 to 2, and stops at 2.
        pbSpeedUpListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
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

        // Native openAudio and closeAudio return 0 on success, and only then does isPBAudioOn
        // change.
        pbAudioListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMsgSendTime();
                if (isPBAudioOn && closeAudio(audioType[1]) == 0) {
                    isPBAudioOn = false;
                } else if (!isPBAudioOn && openAudio(audioType[1]) == 0) {
                    isPBAudioOn = true;
                }
            }
        };

        // A left swipe longer than 100 px clears recording, closes the link, opens the picture
        // viewer and kills the process; down at x 500 and up at x 350 gives 150. Every touch on
        // the view is consumed.
        displayImageOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchOriginalX = event.getX();
                    Log.e("", "ontouch down");
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    Log.e("", "ontouch up");
                    if (TRIGGER_INTERVALE < touchOriginalX - event.getX()) {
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
        // SECTION + 2 = 7 rows. initButtonsCoordinatesArray allocates each row.
        coordinates = new int[SECTION + 2][];
        PHOTO_INDEX = 0;
        VIDEO_INDEX = 1;
        REVIEW_INDEX = 2;
        GRA_INDEX = 3;
        ON_INDEX = 4;
        TURNROUND_INDEX = 5;
        MANULTURNROUND_index = 6;

        // msg.obj is a Boolean that shows or hides both stick range images together.
        displayControlRangeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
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

	private ImageView imgBtnTurnAround = null;
	private TextView mPBCurrentTime;
	private TextView mPBStopTime;

	private RelativeLayout controlLayout;
	private int isThrottleButton;// 油门锁按钮
	private int switchLanguage;
	/**
	 * Keep-high mode. Every writer also calls SerialOutputData.setHighFlag, so the serial output
	 * sees the same value.
	 */
	private boolean keepHighFlag;
	private SensorEventListener orientionSensorEventListener;
	/**
	 * Loaded from preferences in onCreate. Several variant branches in init force it off and push
	 * that to native setTwoScreenPlay.
	 */
	private boolean twoScreenSwitchFlag;
	private boolean autodyneModeFlag;
	/**
	 * Created in onCreate only when the current SSID has one particular prefix.
	 */
	WiFiHandler mWiFiHandler;
	AlertDialog.Builder builder;


	/**
	 * True only when the phone model matches one prefix and the current gateway contains one of
	 * four fixed addresses. In that case onCreate checks the link on a thread instead of enabling
	 * native display, init hides the video area and sticks, and surfaceChanged opens TempActivity
	 * 300 ms after the native thread starts so onActivityResult can restore the views.
	 */
	public boolean isSMS6Error() {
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


	/**
	 * Chosen in onCreate by API level. handleJoystickMotionEvent and pollInputDevices delegate to
	 * it.
	 */
	protected static SDLJoystickHandler mJoystickHandler;
	/**
	 * Last instance that ran onCreate. The static helpers getContext, sendMessage,
	 * setActivityTitle and showTextInput go through it.
	 */
	protected static gxSelectUFOActivity mSingleton;
	/**
	 * Spare instance built in onCreate only so native getRecTimeInfo can fill its PBStartTime and
	 * PBStopTime fields.
	 */
	protected static gxSelectUFOActivity objSDLInfo;
	private MyWiFiInfo mMyWiFiInfo;

	/**
	 * Second surface. Its surfaceChanged callback passes the Surface to native setAnykaSurface.
	 */
	private static SurfaceView mSurface2;

	private ImageView btnPBSpeedDown;
	private ImageView btnPBSpeedUp;
	/**
	 * True when onCreate took the record playback branch; then no progress updater is posted.
	 */
	private boolean isPlayAnykaRecord;
	/**
	 * True only in live control mode. onActivityResult restores the video views when it is set.
	 */
	private boolean isRealTimePlaying;
	public Handler normalHandler;
	private Handler updateAnykaLocalRecordPlayProgressHandler;

	/**
	 * Reads progress straight from clientAnyka, so it must run on the thread that owns the seek
	 * bar.
	 */
	private void updateAnykaLocalRecordPlayProgress() {
		mSeekBar.setProgress(clientAnyka
				.getLocalRecordProgressANYKA());
	}





	/**
	 * Order matters. staticContext is set first so the handlers built earlier can toast, and the
	 * window flags come before setContentView as Android requires. One of three branches then
	 * runs, and each must assign mSurface and mSurface2. The shared tail registers the native
	 * callbacks, adds this as mSurface's holder callback, builds the UI handler, and starts the
	 * progress updater for file playback or prepares hRecTime otherwise.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the main looper's thread may set staticContext.
		if (Looper.getMainLooper().getThread().getId() == Thread
				.currentThread().getId()) {
			staticContext = this;
		}

		// Starts the message center only if it has no device connected yet.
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
		// Either extra selects record playback. A remote name wins when both are present.
		if (recordFileName != null || localRecordPath != null) {
			isPlayAnykaRecord = true;
			setContentView(R.layout.play_remote_record);
			final TextView title = (TextView) findViewById(R.id.file_name);
			final RelativeLayout rl = (RelativeLayout) findViewById(R.id.control);
			mSeekBar = (SeekBar) findViewById(R.id.seekBarProgress);
			final ImageView btnPBPlay = (ImageView) findViewById(R.id.btnPBPlay);
			mSurface = (SurfaceView) findViewById(R.id.surfaceViewPB);
			mSurface2 = (SurfaceView) findViewById(R.id.surfaceViewPB2);
			// Tapping the video toggles the file name title; used for remote records.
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
					return true;
				}
			};
			// Tapping the video toggles the control bar; used for local records.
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

			// A remote record plays through clientAnyka with its title shown. A local record keeps
			// the title hidden and gets a play/pause button, a 0 to 100 bar and a polling thread.
			if (recordFileName != null) {
				title.setText(recordFileName);
				mSurface.setOnTouchListener(titleToggle);
				clientAnyka.playRecordANYKA(recordFileName);
			} else if(localRecordPath != null) {
				title.setText(localRecordPath);
				title.setVisibility(View.GONE);
				mSurface.setOnTouchListener(controlToggle);
				clientAnyka.playLocalRecordANYKA(localRecordPath);
				// isPause starts false, so the first tap pauses and the second resumes.
				btnPBPlay.setOnClickListener(new View.OnClickListener() {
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

				// The bar shows 0 to 100 here. On release it snaps back to the current progress,
				// so dragging does not seek.
				mSeekBar.setMax(100);
				mSeekBar
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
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
						// Polls every 100 ms and forwards each value through the handler, so the
						// bar changes on the main thread. It ends after forwarding the first value
						// of 100 or more; if playback never reaches 100, the thread keeps polling.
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

			// On the matched phone model, native display is not enabled here.
			if (!isSMS6Error()) {
				isDisplayVideo(true);
			}

		} else {
			// File playback: the seek bar runs 0 to 10000, taps on the video toggle the control
			// bar through onTouch, and the speed and play buttons are wired.
			if (1 == isPlayBack) {
				setTitle("Playback");
				setContentView(R.layout.playback_video);
				mSurface = (SurfaceView) findViewById(R.id.surfaceViewPB);
				mSurface.setOnTouchListener(this);
				mSeekBar = (SeekBar) findViewById(R.id.seekBarProgress);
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
				// Live control. Preferences are read before the layout is chosen because one
				// variant picks its layout from keepHighFlag.
				isRealTimePlaying = true;
				preferenServer = new MySharedPreferences(gxSelectUFOActivity.this);
				buf = preferenServer.Get_Date();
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

				// Width and Height must be known before init, since init and every placement
				// method scale by them.
				DisplayMetrics mScreenWindowDM = getResources().getDisplayMetrics();

				Width = mScreenWindowDM.widthPixels;
				Height = mScreenWindowDM.heightPixels;

				getScreenResolution();

				// The photo sound player is created one second later if nothing has made it by
				// then.
				this.normalHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (media == null) {
							media = new Media(getApplicationContext());
						}
					}

				}, 1000);
				// init finds and wires the views, AddListener needs them, and register opens the
				// connection through the manager that init created. The surfaces are looked up
				// after init.
				init();
				AddListener();
				WriteSharedPreferences(0);
				mSurface = (SurfaceView) findViewById(R.id.surfaceView1);
				tvForBUG = (TextView) findViewById(R.id.tvForBUG);
				mSurface2 = (SurfaceView) findViewById(R.id.surfaceView2);
				register();

				// One variant fixes the stick sensitivity factor at 1.0, overriding the value init
				// set through relayout.
				if (ConfigureParameter.APP == "SJ_RC") {
					gx_rudder.Set_Percentage(1.0f);
				}

				// 调试特殊机型无法播放视频的情况
				if (isSMS6Error()) {
					// On the matched phone, a worker thread shows the background and sticks when
					// there is no manager or no SSID is reported; otherwise native display is
					// enabled directly.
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

		getScreenResolution();
		nativeCallBack(); // 设置解码库函数回调接口

		mSingleton = this;
		// Whichever branch ran must have set mSurface.
		mSurface.getHolder().addCallback(this);

		// Runs on the main thread. GetRecInfo makes the recording's time range be fetched only
		// once, on the first non-zero presentation time.
		handler = new Handler() {
			boolean GetRecInfo = true;

			@Override
			public void handleMessage(Message msg) {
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

						// A negative or overlong current time is clamped to the total.
						if ((PBVideoCurLen < 0) || (PBVideoCurLen > PBVideoLen)) {
							PBVideoCurLen = PBVideoLen;
						}

						int progress = 0;
						if (PBVideoLen > 0) {
							double nProgress = gxSelectUFOActivity
									.getRemotePlayBackProgress();
							// The native fraction from 0 to 1 is scaled to the bar's 0 to 10000,
							// so 0.25 gives 2500.
							progress = (int) (nProgress * 100 * 100);
						}

						mPBCurrentTime.setText(formatTime(PBVideoCurLen));
						mSeekBar.setProgress(progress);
					} else {
						// 回放进度条差异处理
						CurrentTime = gxSelectUFOActivity.getCurrentPts();

						if (0 != CurrentTime) {
							// 视频文件时间信息初始化
							if (GetRecInfo) { // 查询文件信息接口
								gxSelectUFOActivity
										.getRecTimeInfo(objSDLInfo);
								PBStopTime = objSDLInfo.PBStopTime;
								PBStartTime = objSDLInfo.PBStartTime;
								PBVideoLen = (PBStopTime - PBStartTime) / 1000;
								mPBStopTime.setText(formatTime(PBVideoLen));

								GetRecInfo = false;
							}

							PBVideoCurLen = (CurrentTime - PBStartTime / 1000);

							int progress = 0;
							if (PBVideoLen > 0) {
								// The share of the length is scaled to 10000, so 30 of 120 gives
								// 2500.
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

		// Only file playback without a record name gets the 200 ms progress updater; the other
		// modes get hRecTime instead.
		if (1 == isPlayBack) {
			if (!isPlayAnykaRecord) {
				hPBUpdate = new Handler();
				hPBUpdate.post(updateProgressThread);
			}
		} else {
			hRecTime = new Handler();
		}

		mExitCalledFromJava = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			mJoystickHandler = new SDLJoystickHandler_API12();
		} else {
			mJoystickHandler = new SDLJoystickHandler();
		}
		mMyWiFiInfo = MyWiFiInfo.getInstance();
		String ssid = mMyWiFiInfo.getCurrentWifiSsid();
		Log.e("111", "1==========================" + ssid);
		// A null SSID is replaced so contains can be called on it.
		if (ssid == null) {
			ssid = "";
		}
		// One SSID prefix gets a WiFiHandlerBKDev, which is asked to rename the network with
		// another prefix.
		if (ssid.contains("BKGXUFO-")) {
			Log.e("111",
					"2==========================" + "LHCar-");
			mWiFiHandler = new WiFiHandlerBKDev(context);
			mWiFiHandler.ModifyWiFi("LHCar-");
		}
	}

	/**
	 * On API 9 and later, an odd Flag_Sensor, meaning automatic screen turning, greys out and
	 * disables the manual turn-around button. Older systems get an unsupported dialog.
	 */
	private void Lw_Deal_FlagSensor() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("").setMessage("该版本不支持此功能!")
					.setPositiveButton(android.R.string.ok, null);
			builder.show();
		} else {
			if (imgBtnTurnAround != null) {
				if (Flag_Sensor % 2 != 0) {
					imgBtnTurnAround.setClickable(false);
					imgBtnTurnAround.setAlpha(0.5f);
				}
			}
		}
	}

	/**
	 * Registers this activity for the default accelerometer at game rate when the device lists
	 * any. The early return skips registration while gravity control is on, since turning gravity
	 * on already registered the listener.
	 */
	private void initSensor() {
		if (gravityControlling) {
			return;
		}
		this.sensormanager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensormanager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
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
	 * Registers the compass smoother for the orientation sensor. One variant uses it between
	 * onResume and onPause.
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

	/**
	 * Unregisters this activity from the default accelerometer when the device has one.
	 */
	private void unregisterSensor() {
		this.sensormanager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensormanager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors != null && sensors.size() != 0) {
			Sensor sensorAccelerometer = this.sensormanager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			this.sensormanager.unregisterListener(this, sensorAccelerometer);
		}
	}


	/**
	 * When the layout has this group, onListener hides or shows it as a whole instead of the
	 * separate trim and stick views.
	 */
	private ViewGroup controlViews;
	// 照相按钮 和 录像按钮
	public static ImageView imgBtnVideo = null;
	private ImageView imgBtnReview = null;
	//百分比按钮
	private ImageView imgBtnPrecentage = null;
	/**
	 * Display size read by repaintInit; leftWheelWidth is derived from height.
	 */
	public int height;
	public int width;
	private ImageView lw_ufo_wt_left = null;
	private ImageView lw_ufo_wt_right = null;
	private ImageView lw_ufo_wt_bg = null;
	private ImageView imgBtnSetting = null;
	private ImageView emergencyStop = null;
	private ImageView gxEmergencyStop = null;


	private boolean trackControlModeFlag;
	/**
	 * Set by repaintInit. init uses them to centre the track grade button on the yaw trim
	 * background.
	 */
	public  int yawX2;
	public  int yawHeight;
	public  int yawBackgroundWidth;

	private ImageView wifiLogo;







	public TrackControlPaintView mTrackControlPaintView;


	private View popupWindowView;
	private View popupWindowView2;

	/**
	 * Exposed through isZeroThrovalueFlag. Keep-high entry sets it for some variants and one
	 * variant's init sets it; take-off, the combined start and most init branches clear it.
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
	 * Runs once from onCreate after the live layout is set and Width and Height are known. Views
	 * missing from the chosen layout come back null, so the shared pass after the variant chain
	 * checks for null, while each variant branch relies on its own layout's views. Sizes that need
	 * a measured view wait for global-layout callbacks that remove themselves after one run. It
	 * ends by getting the Wi-Fi manager, calling onListener once, which with no finger down makes
	 * Flag odd so controls start paused, and calling relayout.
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
		// Runs right after the lookup of the turn-around button it may disable.
		Lw_Deal_FlagSensor();

		imgBtn360 = (ImageView) findViewById(R.id.lw_ufo_360);

			imgBtn360.setVisibility(View.VISIBLE);
			// Two variants raise the 360 flag briefly on each tap; all others toggle it.
			if(ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION"){
				imgBtn360.setOnClickListener(turnround360ButtonClickListenerExplorationUFO);
			}else {
				imgBtn360.setOnClickListener(turnround360ButtonClickListener);
			}
		imgBackground = (ImageView) findViewById(R.id.lw_ufo_bg);
		// Looked up only the first time; later calls keep the existing view.
		if (lw_ufo_time == null)
			lw_ufo_time = (TextView) findViewById(R.id.lw_ufo_time);
		lw_ufo_left = (ImageView) findViewById(R.id.lw_ufo_left);
		lw_ufo_right = (ImageView) findViewById(R.id.lw_ufo_right);
		// centre the record timer above the video button once it is laid out
		imgBtnVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The timer text is centred over the video button: a button at x 600 and 80 wide
				// with a 60-wide timer gives a left margin of 600 + 40 - 30 = 610. Text size Width
				// / 800 + 15 uses integer division, so a width of 1920 gives 17.
				imgBtnVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] location = new int[2];
				imgBtnVideo.getLocationOnScreen(location);
				int imgWidth = imgBtnVideo.getWidth();
				int timerWidth = lw_ufo_time.getWidth();
				recordButtonLeft = location[0];
				lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
				lp.setMargins(location[0] + imgWidth / 2 - timerWidth / 2, 0, 0, 0);
				lw_ufo_time.setTextSize(Width / 800 + 15);
			}
		});
		lw_ufo_toppos = (ViewGroup) findViewById(R.id.lw_ufo_toppos);
		lw_ufo_toppos.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Once the top bar is laid out, its bottom edge goes to gx_rudder.init, and
				// setRudder2 places the stick range images from the repaintInit geometry. One
				// variant also sizes the LED image from the bar's height.
				lw_ufo_toppos.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int topHeight = lw_ufo_toppos.getMeasuredHeight();
				int bottom = lw_ufo_toppos.getBottom();
				gx_rudder.init(bottom);
				setRudder2();
				if(ConfigureParameter.APP == "RASTAR_WIFIUFO") {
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
		if(lw_ufo_state != null)
			lw_ufo_state.setVisibility(View.GONE);
		lw_ufo_rudder_layout = (RelativeLayout) findViewById(R.id.lw_ufo_rudder_layout);
		// Computes the repaintInit geometry and places the nine trim images now. The stick range
		// images wait for the top bar's layout callback.
		controlViewsRelayout();
		gx_rudder = (gx_Rudder) findViewById(R.id.lw_ufo_rudder);
		gx_rudder.setAdjustAudioEnable(MySharedPreferences2.getInstance().getAudioButtonSwitch());
		gx_rudder.setReverseOrientionMode(autodyneModeFlag);
		if(isSMS6Error()) {
			gx_rudder.setVisibility(View.INVISIBLE);
		}
		if (ConfigureParameter.APP == "TW_UFO") {
			// This variant opens the picture viewer on a left swipe across the sticks.
			gx_rudder.setOnTouchListener(displayImageOnTouchListener);
		}
		ledImageView = (ImageView) findViewById(R.id.led_image_view);
		recordSDIcon = (ImageView) findViewById(R.id.record_sd_icon);
		recordSD = (ImageView) findViewById(R.id.record_sd);
		battery = (ImageView) findViewById(R.id.battery);
		if(recordSD != null) {
			recordSD.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The SD icon gets the same left edge and width as the SD record button.
					recordSD.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int recordSDLeft = recordSD.getLeft();
					int recordSDRight = recordSD.getRight();
					lp = (RelativeLayout.LayoutParams) recordSDIcon.getLayoutParams();
					lp.setMargins(recordSDLeft, 0, 0, 0);
					lp.width = recordSDRight - recordSDLeft;
				}
			});
		}

		// Variant chain: each branch finds and wires its own buttons, and some place them by the
		// 800 by 480 reference layout.
		if (ConfigureParameter.APP == "GX_SD_UFO") {
			keepHighSwitch = (ImageView) findViewById(R.id.keep_high);
			launchButton = (ImageView) findViewById(R.id.launch_a_key);
			keepHighSwitch.setOnClickListener(keepHighOnClickListenr);
			launchButton.setOnClickListener(launchAKeyOnClickListenr);
			// At 1600 by 960 the launch button is 100 wide, 4 above the bottom, and at x 800 for
			// hand_flag 1 or x 700 otherwise.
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
			// Only this variant finds wifiLogo, which setWiFiLogoVisible needs.
			wifiLogo = (ImageView)findViewById(R.id.wifi_logo);
		} else if(ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION"
				){
			// Settings, ad, launch/stop, emergency stop and camera tilt buttons. The tilt buttons
			// use touch listeners, not click listeners.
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
			// Combined start/land and emergency stop buttons; one of these two variants also
			// places them.
			gxStartAndLoading = (ImageView)findViewById(R.id.start_and_loading);
			gxStartAndLoading.setOnClickListener(gxStartAndLoadingOnClickListener);
			gxEmergencyStop = (ImageView)findViewById(R.id.emergency_stop);
			gxEmergencyStop.setOnClickListener(gxEmergencyStopOnClickListener);
			if(ConfigureParameter.APP == "ABE_UFO") {
				// At 800 by 480 the start/land button is 148 wide at x 300, 74 above the bottom,
				// and the emergency stop is 148 wide at x 300, 100 from the top.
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
		}
		// ABE_720P_UFO takes the branch above too, so its own buttons start a second chain.
		if(ConfigureParameter.APP == "ABE_720P_UFO") {
			// Adds the ad and calibration buttons, and pressed-background feedback on the main
			// buttons, on top of the branch above.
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
			// Places the lock button 148 units wide at x 300, 100 from the top; at 1600 by 960
			// that is 296 wide at x 600, 200 down.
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
			// Calibration, one-key turn-around, take-off and landing. Keep-high comes from
			// preferences; when it is off, take-off, landing and turn-around are hidden and the
			// throttle starts at 0. The stick range artwork is swapped for the left-hand layout.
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
			setAKeyTurnaroundVisible(keepHighFlag);
			zeroThrovalueFlag = false;
			if(1 == hand_flag) {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange2);
			} else {
				lw_ufo_left.setImageResource(R.drawable.flywaycontrolrange2);
				lw_ufo_right.setImageResource(R.drawable.flywaycontrolrange);
			}
		} else if(ConfigureParameter.APP == "JAMARA_F1_X") {
			// Combined start/land button plus the keep-high switch.
			gxStartAndLoading = (ImageView)findViewById(R.id.start_and_loading);
			gxStartAndLoading.setOnClickListener(gxStartAndLoadingOnClickListener);
			keepHighSwitch = (ImageView) findViewById(R.id.keep_high);
			keepHighSwitch.setOnClickListener(keepHighOnClickListener);
		} else if(ConfigureParameter.APP == "HD_UFO") {
			keepHighSwitch = (ImageView) findViewById(R.id.keep_high);
			keepHighSwitch.setOnClickListener(keepHighOnClickListener);
		} else if(ConfigureParameter.APP == "BP_TECH" || ConfigureParameter.APP == "HYBRID" || ConfigureParameter.APP == "HIMOTO") {
			// Range artwork by hand, two-screen forced off and sent to native code, the start/stop
			// toggle, and take-off and landing placed at x 300 units.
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
			// Like the branch above, plus ad, return-home and 360, with the saved keep-high state
			// applied at once. On shows take-off and landing with throttle 128 and
			// zeroThrovalueFlag set; off hides them with throttle 0.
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
			// Calibration here uses the 0.8 s version. The review and on buttons are shown only
			// for device type 8.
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
			if(WiFiDeviceRecognition.getCurrentDevType() == 8) {
				imgBtnReview.setVisibility(View.VISIBLE);
				imgBtnOn.setVisibility(View.VISIBLE);
			} else {
				imgBtnReview.setVisibility(View.GONE);
				imgBtnOn.setVisibility(View.GONE);
			}
		}
		else if (ConfigureParameter.APP == "CX_10D") {
			// Same buttons and placement as the branch above, without the device type check.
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
			// Same buttons and placement again for these two variants.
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
			// Two-screen is forced off and sent to native code before the button is wired.
			twoScreenSwitchFlag = false;
			setTwoScreenPlay(twoScreenSwitchFlag);
			twoScreenSwitch = (ImageView) findViewById(R.id.two_screen_switch);
			twoScreenSwitch.setOnClickListener(twoScreenSwitchOnClickListener);
		} else if (ConfigureParameter.APP == "PNJ_DRONE") {
			// The VR button toggles two-screen with a background swap. Native code gets the custom
			// ratio and the current two-screen state.
			VRMode = (ImageView)findViewById(R.id.vr_mode);
			VRMode.setOnClickListener(VRModeOnClickListener3);
			setTwoScreenOriginalRatio(true);
			setTwoScreenPlay(twoScreenSwitchFlag);
		} else if(ConfigureParameter.APP == "JET_JAT_ULTRA" || ConfigureParameter.APP == "YXIANG_WIFI") {
			// Spacer widths of 6/15, 3/15 and 6/15 of Width add up to the full width: at 1500 they
			// are 600, 300 and 600.
			startStopButtons = (LinearLayout) findViewById(R.id.start_stop_buttons);
			View space = findViewById(R.id.start_stop_buttons_left_space);
			LinearLayout.LayoutParams sp = (LinearLayout.LayoutParams) space.getLayoutParams();
			sp.width = Width * 6 / 15;
			space = findViewById(R.id.start_stop_buttons_middle_space);
			sp = (LinearLayout.LayoutParams) space.getLayoutParams();
			sp.width = Width * 3 / 15;
			space = findViewById(R.id.start_stop_buttons_right_space);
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
			// A group 1/15 wide starting at 7/15 is centred: at 1500 it spans 700 to 800.
			ViewGroup group = (ViewGroup) findViewById(R.id.start_stop_buttons);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) group.getLayoutParams();
			params.width = Width * 1 / 15;
			params.leftMargin = Width * 7 / 15;
			group.setLayoutParams(params);
		} else if(ConfigureParameter.APP == "CX_17DS") {
			// Take-off and landing at x 326 units, with keep-high applied from preferences.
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

		// Shared pass for views that any layout may have. A view keeps only its last click
		// listener, so buttons found again here take the shared listener instead of the one set in
		// the variant branch.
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
			// The VR exit icon is centred at the top, Height / 4 - 100 down, which is 170 at
			// Height 1080.
			int imageHeight = Height / 4 - 100;
			lp = (RelativeLayout.LayoutParams) VRMode2.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, imageHeight, 0, 0);
			VRMode2.setLayoutParams(lp);
		}
		// Reassigned from the layout. Without this group it becomes null, and
		// generalSetKeepHighMode falls back to the single buttons.
		startStopButtons = (ViewGroup) findViewById(R.id.start_stop_buttons);
		View space = findViewById(R.id.start_stop_buttons_left_space);
		if(space != null) {
			space.getLayoutParams().width = Width * 6 / 15;
		}
		space = findViewById(R.id.start_stop_buttons_middle_space);
		if(space != null) {
			space.getLayoutParams().width = Width * 3 / 15;
		}
		space = findViewById(R.id.start_stop_buttons_right_space);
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

		// Applies keep-high to the start/stop buttons and, when it is on, sets the throttle to
		// 128.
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
		mTrackControlPaintView.setTrackColor(Color.RED);

		trackControlGradeSwitch = findViewById(R.id.track_control_grade);
		if (trackControlGradeSwitch != null) {
			trackControlGradeSwitch.setOnClickListener(trackControlGrageSwitchOnClickListener);
			// Half as wide as the yaw background and 1.5 times the yaw height, with its left edge
			// at yawX2 plus a quarter of the background, so it is centred. A 200 background at
			// yawX2 100 gives a 100-wide button from 150 to 250.
			ViewGroup.LayoutParams layoutParams = trackControlGradeSwitch.getLayoutParams();
			layoutParams.width = yawBackgroundWidth / 2;
			layoutParams.height = yawHeight + yawHeight/2;
			int margin_left = yawX2 + layoutParams.width / 2 ;
			((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin_left, 0, 0, 0);
			trackControlGradeSwitch.setLayoutParams(layoutParams);
		}
		trackControlModeFlag = false;
		// Starts with track mode off, which makes the trim views visible.
		trackControlModeSwitch(trackControlModeFlag);
		keepHighSwitch = findViewById(R.id.keep_high);
		if (keepHighSwitch != null) {
			keepHighSwitch.setOnClickListener(keepHighOnClickListener);
		}
		expandButtons = (ImageView) findViewById(R.id.expand_buttons);
		if (expandButtons != null) {
			// Two popups: the first drops under the expand button, the second under the back
			// button. Outside touches do not dismiss them, and both dismiss listeners restore the
			// expand icon.
			popupWindowView = getLayoutInflater().inflate(R.layout.expand_buttons_popupwindow, null);
			expandButtonsPopupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			expandButtonsPopupWindow.setTouchable(true);
			expandButtonsPopupWindow.setOutsideTouchable(false);
			expandButtonsPopupWindow.setFocusable(false);
			Bitmap dw = null;
			expandButtonsPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), dw));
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
					// Once laid out, both popups take the expand button's width.
					expandButtons.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					expandButtonsPopupWindow.setWidth(expandButtons.getWidth());
					expandButtonsPopupWindow2.setWidth(expandButtons.getWidth());
				}
			});

			// Fills views still missing from the main layout with those in the popups, so it must
			// follow their inflation.
			expandButtonsInit();
		}
		ImageView eyeViewButton = (ImageView) findViewById(R.id.eye_view);
		if(eyeViewButton != null) {
			eyeViewButton.setOnClickListener(eyeViewButtonOnClickListener);
		}
		mMyWiFiInfo = MyWiFiInfo.getInstance();
		// The context must be set before getInstance.
		GXWiFiManager.setContext(this);
		mGXWiFiManager = GXWiFiManager.getInstance();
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
		// Top bar height and stick sensitivity are set last.
		relayout();
	}

	/**
	 * Flags raised by the listeners and read through the public getters; each listener's timer
	 * resets its own flag.
	 */
	private boolean cameraUpFlag;
	private boolean cameraDownFlag;
	private boolean isGXEmergencyStop;
	private boolean isGXLoading;
	private boolean isGXStart;
	private boolean isGeomagneticCalibrate;
	
	

    public static ToggleButton controlBarGesture;

	private ImageView eyeViewButton;





	private LoadingButton.ClickListener loadingButtonClickListener;
    //overturn 翻转
	private boolean overturnviewSwitchFlag;
	private LinearLayout cameraUpAndDown;
	private boolean serialKeepHighFlag;
	public enum AKeyStartOrStop{
		A_KEY_START_FLAG,
		A_KEY_STOP_FLAG
	}
	/**
	 * A_KEY_STOP_FLAG means the next press of the combined button takes off.
	 */
	private	AKeyStartOrStop	gxStartAndLoadingFlag;
	private AKeyStartOrStop mAKeyStartOrStop;
	/**
	 * These flip on every take-off or landing press, unlike isGXStart and isGXLoading, which are
	 * true only for a short time.
	 */
	private boolean isGXStartEx;
	private boolean isGXLoadingEx;
	private boolean isAKeyStartAndStopPressed;
	private boolean isEmergencyStop;
	private boolean isCompassMode;
	

	private View.OnClickListener VRModeExpandButtonsOnClickListener;
	private View.OnClickListener twoScreenSwitchLWOnClickListener;
	private View.OnClickListener recordSdClickListener;
	private View.OnClickListener ADOnClickListener;
	private View.OnTouchListener photoOnTouchListener;
	/**
	 * True while the trim views are hidden. expandButtonsInit sets it false when the popup has a
	 * hide button.
	 */
	private boolean isTunningHide;

	private ImageView hideTunningIV;
	private boolean aKeyLaunchFlag;

	/**
	 * Ignores sources that are not ImageViews; otherwise flips the hidden state and applies it.
	 */
	public void hideTunning(View v) {
		if(!(v instanceof ImageView)) {
			return;
		}
		
		isTunningHide = !isTunningHide;
		setHideTunning(isTunningHide);
	}
	
	/**
	 * Hiding turns off the rudder's pitch, yaw and roll trim drawings and hides the three trim
	 * containers. The icon shows the state.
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
			if (imgBtnTurnAround == null) {
				imgBtnTurnAround = (ImageView) popupWindowView.findViewById(R.id.lw_ufo_manualturnround);
				if (imgBtnTurnAround != null) {
					imgBtnTurnAround.setVisibility(View.VISIBLE);
					imgBtnTurnAround.setOnClickListener(new ManualClick());
				}
			}
			if (asrSwitch == null) {
				asrSwitch = (LoadingButton) popupWindowView.findViewById(R.id.asr_switch);
				controlBarGesture = popupWindowView2.findViewById(R.id.control_bar_gesture);

				if(controlBarGesture != null) {
					WifiManager wM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wM.getConnectionInfo();
					String ssid = info.getSSID();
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

		if (hideTunningIV == null) {
			hideTunningIV = (ImageView) popupWindowView.findViewById(R.id.hide_tunning);
			if(hideTunningIV != null) {
				isTunningHide = false;
				setHideTunning(isTunningHide);
			}
		}


	}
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
		if (overturnviewSwitchFlag) {
			mGXWiFiManager=GXWiFiManager.getInstance();
			new Handler().postDelayed(new Runnable() {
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
		int tmp = rudderTopMargin - height - 0;
		int imageWidth =  rudderHeight*4/12 + tmp;
		int imageMarginLeft = twoRudderMiddleX - imageWidth / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ledImageView.getLayoutParams();
		params.setMargins(imageMarginLeft, 0, 0, 0);
		params.width = imageWidth;
		params.height = imageWidth;
		ledImageView.setLayoutParams(params);
	}

	public void register() {
		mGXWiFiManager.openConnection();
	}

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
		imgBtnPhoto.setOnTouchListener(photoOnTouchListener);
	}


	/** 设置控制升降方式--华丽的分割线 **/
	
	
	
/** 拍照 录像 切换方式--华丽的分割线 **/
	private boolean gxTakePhotoFlag;// 拍照按钮是否重复点击
	private boolean gxRecordFlag;// 录像按钮是否重复点击
	private boolean isRecordingSd;//是否正在录制sd卡
	private int multiplePhotographCount = 0;
	private boolean isPromptSdError = true;
	private boolean isSDFormatting = false; //sd卡是否正在格式化
	 /* Audio */
	protected static AudioTrack mAudioTrack;
	public Handler toastHandler;
	private Handler multiplePhotographHandler;
	private Handler formatHandler;
	private Runnable formatRunnable ;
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
		int sdState = getSdState(userID);
		if (sdState == 0
				|| sdState == 1) {
			// Set first, so sdFormat can clear it when the camera refuses the format.
			isSDFormatting = true;
			sdFormat();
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
		// later. The non-cancelable dialog is shown before the command is sent and closed when it
		// fails.
		if (mGXWiFiManager.startSDFormat()) {
			formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
		} else{
			isSDFormatting = false;
			formatDialog.dismiss();
			Toast.makeText(this, "SD format failed!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 系统版本是否高于 API 22
	 * 
	 * @return
	 */
	private boolean canMakeSmores() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}
			
	// 非正常拍照
	private void takePhotoUnnormalMode() {
		PhotographSettingPopupWindow.PhotographMode mode = mPhotographSettingPopupWindow.getPhotographMode();
		switch (mode) {
		case SINGLE_PHOTOGRAPH:
		case MULTIPLE_PHOTOGRAPH:
			int photographCount = mPhotographSettingPopupWindow.getMultiplePhotographCount();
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
	if (gx_rudder.hasPointerTouch())
		return;
	if (rec_fg) {
		// 正在录像时按“返回”键
		rec_fg = false;
	}
	StartIntent(HomeActivity.class);
		mGXWiFiManager.closeConnection();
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
        imgBtnPhoto.setClickable(false);
		normalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgBtnPhoto.setClickable(true);
			}
		}, 400); //拍照间隔时间
		if (mGXWiFiManager.connectingAvailable) { //已连接wi-fi
			if(currentDevType == 8 || currentDevType == 5) {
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
			} else{
				gxTakePhotoFlag = true;
				normalHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gxTakePhotoFlag = false;
					}
				}, 300); //拍照间隔时间
				Toast.makeText(this, StringsFollowLanguage.getString(R.string.take_photo_success), Toast.LENGTH_SHORT).show();
			}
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
			if (!rec_fg) {
				//APP录像状态
				if (currentDevType == 8 || currentDevType == 5) {
					if (2 == mGXWiFiManager.gxGetSDState()) { //SD卡状态正常
							mGXWiFiManager.startSDRecord(); //设置为SD卡录像命令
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

	public void precentageListener(){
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

		if ("LS_UFO" != ConfigureParameter.APP && "BP_TECH" != ConfigureParameter.APP && "QIMMIQ" != ConfigureParameter.APP &&
				"HYBRID" != ConfigureParameter.APP && "HIMOTO" != ConfigureParameter.APP) {
			gx_rudder.Set_Percentage(percentage); //设置百分比系数--方向灵敏度
        if(gx_rudder.hasPointerTouch()){  //有触屏事件
			gx_rudder.updateRudder(percentage);
		}
		}
		preferenServer.savePositionControlPercentageFactor(flag_f % 3);
		
	}
	
	
	
	/** 重力 -- 华丽的分割线 **/
	//重力
	public void gravityListener() {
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




	private int left_x;
	private int left_y;









	
	private void setImageViewButtonDisable(ImageView ivButton, boolean disable) {
		if (ivButton == null) {
			return;
		}
		
		if(disable) {
			ivButton.setAlpha(0.5f);
		} else {
			ivButton.setAlpha(1.0f);
		}

		ivButton.setClickable(!disable);
	}

	private void reviewListener() {

		if (gx_rudder.hasPointerTouch()) {
			return;
		}

		if (rec_fg == true) {
			rec_fg = false;
		}

		mGXWiFiManager.closeConnection();

		Intent intent = new Intent();

		if (mGXWiFiManager.getWiFiHandler() != null && mGXWiFiManager.getWiFiHandler() instanceof WiFiHandlerBWDev) {
			intent.setClass(this.getApplicationContext(), BrowserActivity.class);
		} else {
			intent.setClass(this.getApplicationContext(), AlbumSelectActivity.class);
		}
		startActivity(intent);
		finish();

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
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	private void onListener() {
		int controlFlag;

		if (gx_rudder.hasPointerTouch()) {
			return;
		}
		Flag = Flag + 1;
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
			lp.height = Height * 60 / 480;
			lw_ufo_toppos.setLayoutParams(lp);
		}
		
		initPositionControlPercentage();

	}

	private void controlViewsRelayout() {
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
			gx_rudder.Set_Percentage(1.05f);
		}
	}

	/*************************************
	 * gxScene repaint
	 **************************************/

	private void Set_Time_Repaint() {
		int left = 0, top = 0, right = 0, bottom = 0;
		lp = (RelativeLayout.LayoutParams) imgBtnBack.getLayoutParams();
		left = left + lp.width;

		lp = (RelativeLayout.LayoutParams) imgBtnPhoto.getLayoutParams();
		left = left + lp.width;

		lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		lw_ufo_time.setTextSize((Width / 800) + 15);
	}

	private void repaintRollBg() {
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int width = Width * 200 / 800;
		int height = Height * 70 / 480;

		if (hand_flag == 0) {

			if (Width > 800 ) {
				left_x = Width * 465 / 800;
				if (ConfigureParameter.APP == "CX_10WIFI") {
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

		lw_ufo_bottompos.removeView(lw_ufo_wt_bg);
		lw_ufo_bottompos.addView(lw_ufo_wt_bg, lp);
	}

	private void repaintRollLeft() {
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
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









public int leftWheelWidth;

public int leftWheelHeight;

public int rightWheelWidth;

public int rightWheelHeight;

public int pitchWidth;

public int leftWheelX;

public int rightWheelX;


public int leftWheelY;


public int rightWheelY;


public int yawTrimWidth;

public int yawX1;

public int yawY1;


public int yawX3;

public int yawX4;

public int yawY2;

public int pitchX1;

public int pitchY1;

public int pitchX2;

public int pitchY2;

public int pitchX3;

public int pitchY3;

public int pitchX4;

public int pitchY4;

public int rollBackgroundWidth;

public int rollTrimWidth;

public int rollX1;

public int rollY1;

public int rollX2;

public int rollY2;

public int rollX3;

public int rollX4;

public int rollHeight;

public int pitchBackgroundHeight;
public int pitchTrimHeight;






private void repaintRollRight()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int rightWidth=34;
	int rightHeight=50;
	int itemWidth=rightWidth*Width/800;
	int itemHeight=rightHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		if(Width>800)
		{
			left_x= 668 * Width/800;
			if(ConfigureParameter.APP=="CX_10WIFI")
				left_x= (668 + lw_ufo_right_offset_x) * Width/800;
			left_y= 433*Height/480;
		}
		else
		{
			left_x= 623 * Width/800;
			left_y= 433*Height/480;
		}
	}
	else //left
	{
		left_x= 725 * Width/800;
		left_y= 433*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 712 * Width/800;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_bottompos.removeView(lw_ufo_wt_right);
	lw_ufo_bottompos.addView(lw_ufo_wt_right, lp);
	
}

private void repaintInit()
{	
    yawHeight = RudderXYWDCustom.yawHeight(Height);
	yawBackgroundWidth=RudderXYWDCustom.yawBackgroundWidth(Width);
	yawTrimWidth = RudderXYWDCustom.yawTrimWidth(Width);
	
	yawX1 = RudderXYWDCustom.yawX1(Width);
	yawX2 = yawX1 + yawTrimWidth;
	yawX3 = yawX2 + yawBackgroundWidth;
	yawX4 =yawX3 + yawTrimWidth;
	
	yawY2 = RudderXYWDCustom.yawY2(Height);
	yawY1 = yawY2 - yawHeight;
	
	rollHeight = yawHeight;
	rollBackgroundWidth = yawBackgroundWidth;
	rollTrimWidth = yawTrimWidth;
	
	
	rollX4 = Width - yawX1;
	rollX3= rollX4-rollTrimWidth;
	rollX2 = rollX3-rollBackgroundWidth;
	rollX1= rollX2-rollTrimWidth;
	
	rollY2 = yawY2;
	rollY1 = rollY2-rollHeight;
	
    DisplayMetrics dm = new DisplayMetrics();
    dm = getApplicationContext().getResources().getDisplayMetrics();
    width = dm.widthPixels;
    height = dm.heightPixels;
    System.out.println("width-------------"+width);
    System.out.println("height------------"+height);
    
	leftWheelWidth = RudderXYWDCustom.leftWheelWidth(height);
	leftWheelHeight=leftWheelWidth;
	
	leftWheelX=yawX3-yawBackgroundWidth/2-leftWheelWidth/2;
	leftWheelY=yawY2-yawHeight-leftWheelHeight-RudderXYWDCustom.margin1(Height);
	

	rightWheelWidth=leftWheelWidth;
	rightWheelHeight=rightWheelWidth;
	rightWheelX=rollX3-rollBackgroundWidth/2-rightWheelWidth/2;
	rightWheelY=leftWheelY;
	
	pitchWidth=rollHeight;
	pitchBackgroundHeight=rollBackgroundWidth;
    pitchTrimHeight=rollTrimWidth;
	pitchX1=RudderXYWDCustom.pitchX1(Width);
	pitchX2=pitchX1+pitchWidth;
	
	pitchX4=Width - pitchX1;
	pitchX3=pitchX4 - pitchWidth;
	
	pitchY1=leftWheelY+leftWheelWidth/2-pitchBackgroundHeight/2-pitchTrimHeight;
	pitchY2=pitchY1+pitchTrimHeight;
	pitchY3=pitchY2+pitchBackgroundHeight;
	pitchY4=pitchY3+pitchTrimHeight;
	
}

private void repaintRollBg2()
{
	int rollbgWidth=rollBackgroundWidth;
	int rollbgHeight=rollHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	
	left_x= rollX2;
	left_y= rollY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=rollbgWidth;        
	lp.height=rollbgHeight; 
	
	lw_ufo_bottompos.removeView(lw_ufo_wt_bg);
	lw_ufo_bottompos.addView(lw_ufo_wt_bg, lp);
}

private void repaintRollLeft2()
{
	int rightWidth=rollTrimWidth;
	int rightHeight=rollHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= rollX1;
	left_y= rollY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=rightWidth;        
	lp.height=rightHeight; 
	
	lw_ufo_bottompos.removeView(lw_ufo_wt_left);
	lw_ufo_bottompos.addView(lw_ufo_wt_left, lp);
	
}


private void repaintRollRight2()
{
	int right2Width=rollTrimWidth;
	int right2Height=rollHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= rollX3;
	left_y= rollY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=right2Width;        
	lp.height=right2Height; 
	
	lw_ufo_bottompos.removeView(lw_ufo_wt_right);
	lw_ufo_bottompos.addView(lw_ufo_wt_right, lp);
	
}


private void repaintYawBg2()
{
	int leftWidth=yawBackgroundWidth;
	int leftHeight=yawHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= yawX2;
	left_y= yawY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=leftWidth;        
	lp.height=leftHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_bg);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_bg, lp);
}


private void repaintYawLeft2()
{
	int left2Width=yawTrimWidth;
	int left2Height=yawHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= yawX1;
	left_y= yawY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=left2Width;        
	lp.height=left2Height; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_left);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_left, lp);
}

private void repaintYawRight2()
{
	int right2Width=yawTrimWidth;
	int right2Height=yawHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	left_x= yawX3;
	left_y= yawY1;
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=right2Width;        
	lp.height=right2Height; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_right);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_right, lp);
}

private void repaintPitchBg2()
{
	int bgWidth=pitchWidth;
	int bgHeight=pitchBackgroundHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	if(hand_flag==0)//right
	{
		left_x= pitchX3;
		left_y= pitchY2;
	}
	else   //left
	{
		left_x= pitchX1;
		left_y= pitchY2;
	}
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=bgWidth;        
	lp.height=bgHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_bg);
	lw_ufo_middom.addView(lw_ufo_middom_bg, lp);
	
}

private void repaintPitchLeft2()
{
	int leftWidth=pitchWidth;
	int leftHeight=pitchTrimHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	if(hand_flag==0)//right
	{
		left_x= pitchX3;
		left_y= pitchY1;
	}
	else   //left
	{
		left_x= pitchX1;
		left_y= pitchY1;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=leftWidth;        
	lp.height=leftHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_left);
	lw_ufo_middom.addView(lw_ufo_middom_left, lp);
	
}

private void repaintPitchRight2()
{
	int leftWidth=pitchWidth;
	int leftHeight=pitchTrimHeight;
	
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	if(hand_flag==0)//right
	{
		left_x= pitchX3;
		left_y= pitchY3;
	}
	else   //left
	{
		left_x= pitchX1;
		left_y= pitchY3;
	}
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=leftWidth;        
	lp.height=leftHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_right);
	lw_ufo_middom.addView(lw_ufo_middom_right, lp);
	
}



private void repaintYawBg()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int leftWidth=200;
	int leftHeight=70;
	int itemWidth=leftWidth*Width/800;
	int itemHeight=leftHeight*Height/480;
	
	
	
	if(hand_flag==0)//right
	{

		
		left_x= 80*Width/800;
		left_y= 430*Height/480;
	}
	else   //left
	{
		left_x= 135*Width/800;
		left_y= 430*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 97 * Width/800;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_bg);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_bg, lp);
}

private void repaintYawLeft()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int leftWidth=34;
	int leftHeight=50;
	int itemWidth=leftWidth*Width/800;
	int itemHeight=leftHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 40*Width/800;
		left_y= 433*Height/480;
	}
	else   //left
	{
		left_x= 95*Width/800 ;
		left_y= 433*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 57 * Width/800;
	}
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_left);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_left, lp);
}

private void repaintYawRight()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int leftWidth=34;
	int leftHeight=50;
	int itemWidth=leftWidth*Width/800;
	int itemHeight=leftHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 285*Width/800;
		left_y= 433*Height/480;
	}
	else   //left
	{
		left_x= 340*Width/800;
		left_y= 433*Height/480;
		if(ConfigureParameter.APP=="CX_10WIFI")
			left_x= 302 * Width/800;
		
	}
	
	
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_right);
	lw_ufo_left_bottom.addView(lw_ufo_leftbottom_right, lp);
	
}


private void repaintPitchBg()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int middomWidth=70;
	int middomHeight=200;
	int itemWidth=middomWidth*Width/800;
	int itemHeight=middomHeight*Height/480;
	

	
	if(hand_flag==0)//right
	{
		
		left_x= 730*Width/800;
		left_y= 150*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= (730+lw_ufo_middom_offset_x) * Width/800;
			left_y= (150+lw_ufo_middom_offset_y) * Height/480;
		}
		
	}
	else   //left
	{
		left_x= 10*Width/800;
		left_y= 150*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= 0 * Width/800;
			left_y= 150* Height/480;
		}
	}

	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_bg);
	lw_ufo_middom.addView(lw_ufo_middom_bg, lp);
}

private void repaintPitchLeft()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int middomWidth=50;
	int middomHeight=34;
	int itemWidth=middomWidth*Width/800;
	int itemHeight=middomHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 740*Width/800 ;
		left_y= 110*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= (730+lw_ufo_middom_offset_x) * Width/800;
			left_y= (110+lw_ufo_middom_offset_y) * Height/480;
		}
		
	}
	else   //left
	{
		left_x= 20*Width/800;
		left_y= 110*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= 10 * Width/800;
			left_y= 110* Height/480;
		}

	}
	

	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_left);
	lw_ufo_middom.addView(lw_ufo_middom_left, lp);
	
}

private void repaintPitchRight()
{
	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	int middomWidth=50;
	int middomHeight=34;
	int itemWidth=middomWidth*Width/800;
	int itemHeight=middomHeight*Height/480;
	
	if(hand_flag==0)//right
	{
		left_x= 740*Width/800 ;
		left_y= 355*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= (730+lw_ufo_middom_offset_x) * Width/800;
			left_y= (355+lw_ufo_middom_offset_y) * Height/480;
		}

	}
	else   //left
	{
		left_x= 20*Width/800;
		left_y= 355*Height/480;
		
		if(ConfigureParameter.APP=="CX_10WIFI")
		{
			left_x= 10 * Width/800;
			left_y= 355* Height/480;
		}
	}
	
	
	lp.setMargins(left_x, left_y, 0, 0);
	lp.width=itemWidth;        
	lp.height=itemHeight; 
	
	lw_ufo_middom.removeView(lw_ufo_middom_right);
	lw_ufo_middom.addView(lw_ufo_middom_right, lp);

}

    
    
    
    
    
    
    
    
    
    
    
    static SharedPreferences sp1;
    
    static SharedPreferences sp2;
    
    
    
    
    protected static Thread mSDLThread;
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    private int time_x;
    
    private int time_y;
    
    private int right_x;
    
    private int right_y;
    
    
    
    
    
    
    
    
    
    
    
    
    private void setRudder() {
        int[] rudderw = new int[2];
        int[] rudderh = new int[2];
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[0] = Width * 300 / 800;
        rudderh[0] = Height * 306 / 480;
        if ((ConfigureParameter.APP == "EXPLORATION_UFO") ||
            ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "ABE_720P_UFO") {
            rudderw[0] = Width * 270 / 800;
            rudderh[0] = Height * 271 / 480;
        }
        if (ConfigureParameter.APP == "TRND_LABS") {
            rudderw[0] = Width * 270 / 800;
            rudderh[0] = Height * 265 / 480;
        }
        if (hand_flag == 0) {
            left_x = Width * 30 / 800;
            left_y = Height * 100 / 480;
            
            if ((ConfigureParameter.APP == "EXPLORATION_UFO") ||
                ConfigureParameter.APP == "MINI_ORION") {
                left_x = Width * 70 / 800;
            }
            if (ConfigureParameter.APP == "ABE_720P_UFO") {
                left_x = Width * 102 / 800;
                left_y = Height * 109 / 480;
            }
            if (ConfigureParameter.APP == "CX_10WIFI") {
                left_x = Width * 30 / 800;
                left_y = Height * (100 + lw_ufo_offset_y) / 480;
                
            }
        } else {
            left_x = Width * 90 / 800;
            left_y = Height * 100 / 480;
            if (ConfigureParameter.APP == "CX_10WIFI") {
                left_x = Width * 50 / 800;
                left_y = Height * (100 + lw_ufo_offset_y) / 480;
            }
        	
        }
        lp.setMargins(left_x, left_y, 0, 0);
        lp.width = rudderw[0];
        lp.height = rudderh[0];
        lw_ufo_midpos.removeView(lw_ufo_left);
        lw_ufo_midpos.addView(lw_ufo_left, lp);
        
        
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[1] = Width * 300 / 800;
        rudderh[1] = Height * 306 / 480;
        if ((ConfigureParameter.APP == "EXPLORATION_UFO") ||
            ConfigureParameter.APP == "MINI_ORION" || ConfigureParameter.APP == "ABE_720P_UFO") {
            rudderw[1] = Width * 270 / 800;
            rudderh[1] = Height * 271 / 480;
        }
        if (ConfigureParameter.APP == "TRND_LABS") {
            rudderw[1] = Width * 270 / 800;
            rudderh[1] = Height * 265 / 480;
        }
        if (hand_flag == 0) {
            if (Width > 800) {
                right_x = Width * 416 / 800;
                right_y = Height * 100 / 480;
                
                if (ConfigureParameter.APP == "ABE_720P_UFO") {
                    right_x = Width * 428 / 800;
                    right_y = Height * 109 / 480;
                }
                if (ConfigureParameter.APP == "CX_10WIFI") {
                    right_x = Width * (416 + lw_ufo_right_offset_x) / 800;
                    right_y = Height * (100 + lw_ufo_offset_y) / 480;
                }
                
            } else {
                right_x = Width * 370 / 800;
                right_y = Height * 100 / 480;
            }
        } else {
            right_x = Width * 470 / 800;
            right_y = Height * 100 / 480;
            if (ConfigureParameter.APP == "CX_10WIFI") {
                right_x = Width * (410 + lw_ufo_right_offset_x) / 800;
                right_y = Height * (100 + lw_ufo_offset_y) / 480;
            }
        }
        lp.setMargins(right_x, right_y, 0, 0);
        lp.width = rudderw[1];
        lp.height = rudderh[1];
        lw_ufo_midpos.removeView(lw_ufo_right);
        lw_ufo_midpos.addView(lw_ufo_right, lp);
        
        
        twoRudderMiddleX = right_x - (right_x - left_x - rudderw[0]) / 2;
        rudderTopMargin = right_y;
        rudderWidth = rudderw[1];
        rudderHeight = rudderh[1];
        
        int LXX, LYY, RXX, RYY;
        if (hand_flag == 0) {
            LXX = left_x + rudderw[0] / 2 - 1;
            LYY = left_y + rudderh[0] - Height * 45 / 480 + 5;
            RXX = right_x + rudderw[1] / 2 - 1;
            RYY = right_y + rudderh[1] / 2 + 5;
        } else {
            LXX = left_x + rudderw[0] / 2;
            LYY = left_y + rudderh[0] / 2;
            
            RXX = right_x + rudderw[1] / 2;
            RYY = right_y + rudderh[1] - Height * 45 / 480;
            
        }
        
        gx_rudder.setRudder(LXX, LYY, RXX, RYY);
    }
    
    private void setRudder2() {
        int[] rudderw = new int[2];
        int[] rudderh = new int[2];
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[0] = leftWheelWidth;
        rudderh[0] = leftWheelHeight;
        left_x = leftWheelX;
        left_y = leftWheelY;
        lp.setMargins(left_x, left_y, 0, 0);
        lp.width = rudderw[0];
        lp.height = rudderh[0];
        lw_ufo_midpos.removeView(lw_ufo_left);
        lw_ufo_midpos.addView(lw_ufo_left, lp);
        
        
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        rudderw[1] = rightWheelWidth;
        rudderh[1] = rightWheelHeight;
        right_x = rightWheelX;
        right_y = rightWheelY;
        lp.setMargins(right_x, right_y, 0, 0);
        lp.width = rudderw[1];
        lp.height = rudderh[1];
        lw_ufo_midpos.removeView(lw_ufo_right);
        lw_ufo_midpos.addView(lw_ufo_right, lp);
        
        int LXX, LYY, RXX, RYY;
        if (hand_flag == 0) {
            
            LXX = left_x + rudderw[0] / 2;
            LYY = left_y + rudderh[0] - Height * 45 / 480 + 5;
            RXX = right_x + rudderw[1] / 2;
            RYY = right_y + rudderh[1] / 2;
            
            
        } else {
            LXX = left_x + rudderw[0] / 2;
            LYY = left_y + rudderh[0] / 2;
            
            RXX = right_x + rudderw[1] / 2;
            RYY = right_y + rudderh[1] - Height * 45 / 480 + 5;
            
            
        }
        
        gx_rudder.setRudder(LXX, LYY, RXX, RYY);
    }
    
    protected void onPause() {
        super.onPause();
        
        
        if (rec_fg) {
            rec_fg = false;
        }
        rec_fg = false;
        if (isPlayBack == 0) {
            preferenServer.savePositionControlPercentageFactor(flag_f % 3);
            isActivityForeground = false;
            new Thread(throvalueSlowDownRunnable).start();
            unregisterSensor();
            
        }
        handlePause();
        
        if (ConfigureParameter.APP == "ABE_UFO") {
            unregisterOrientionSensor();
        }
    }
    
    protected void onStop() {
        super.onStop();
    }
    

    public void onDestroy() {
        super.onDestroy();
        if (rec_fg) {
            rec_fg = false;
        }
        if (null != mGXWiFiManager) {
            mGXWiFiManager.closeConnection();
        }
        rec_fg = false;
        mExitCalledFromJava = true;
        logout(userID);
        
        if (mSDLThread != null) {
            try {
                mSDLThread.join();
            } catch (Exception e) {
                Log.v("SDL", "Problem stopping thread: " + e);
            }
            mSDLThread = null;
        }
        
        unregisterSensor();
        if (SurfaceViewThread != null) {
            SurfaceViewThread.interrupt();
        }
        
    }
    
    
    private void Get_Position(int id) {
        if (ConfigureParameter.APP == "RASTAR_WIFIUFO") {
            img_y = 5 * Height / 480;
            img_x = (Width / 8 - Width * 75 / 800) / 2 + Width / 8 * id;
            if (id == 2) {
                time_x = (12 + id * 89) * Width / 800;
                time_y = Height * 61 / 480;
            }
        } else {
            img_x = (7 + id * 79) * Width / 800;
            img_y = Height * 5 / 480;
            if (id == 2) {
                time_x = (12 + id * 89) * Width / 800;
                time_y = Height * 61 / 480;
            }
        }
    }
    
    private ImageView Get_Top_Img(int id, boolean switch_status) {
        ImageView imageView = null;
        switch (id) {
        case 0:
            imageView = imgBtnBack;
            break;
        case 1:
            if (true == switch_status) {
                imageView = imgBtnPhoto;
            } else {
                imageView = imgBtnPhoto;
            }
            break;
        case 2:
            if (true == switch_status) {
                imgBtnVideo.setImageResource(R.drawable.videoen);
            } else {
                imgBtnVideo.setImageResource(R.drawable.videodis);
            }
            imageView = imgBtnVideo;
            break;
        case 3:
            if (true == switch_status) {
                imgBtnReview.setImageResource(R.drawable.review_lighting);
            } else {
                imgBtnReview.setImageResource(R.drawable.review);
            }
            imageView = imgBtnReview;
            break;
        case 4:
            imageView = imgBtnPrecentage;
            break;
        case 5:
            if (switch_status == true) {
                imgBtnGravity.setImageResource(R.drawable.gravityen);
            } else {
                imgBtnGravity.setImageResource(R.drawable.gravitydis);
            }
            imageView = imgBtnGravity;
            break;
        case 6:
            if (switch_status == true) {
                imgBtnOn.setImageResource(R.drawable.off_icon);
            } else {
                imgBtnOn.setImageResource(R.drawable.on_icon);
            }
            imageView = imgBtnOn;
            break;
        case 7:
            imageView = imgBtnTurnAround;
            break;
        default:
            imageView = imgBtnBack;
            break;
        }
        return imageView;
    }
    
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        getPackageManager().resolveActivity(
            new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            if (1 == isPlayBack) {
                
                if (null != recordFileName) {
                    clientAnyka.stopPlayRecordANYKA();
                    
                }
                
                nativeQuit();
                
                clientAnyka.closeNetworkANYKA();
                
                quitVideoPlay();
                
                android.os.Process.killProcess(android.os.Process.myPid());
                
                return true;
            }
            
            if (rec_fg) {
                rec_fg = false;
            }
            StartIntent(HomeActivity.class);
            mGXWiFiManager.closeConnection();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
            
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            resetMsgSendTime();
            if (null != controlLayout) {
                if (controlLayout.getVisibility() != View.GONE) {
                    controlLayout.setVisibility(View.GONE);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            
            logout(userID);
        }
        return super.onKeyDown(keyCode, event);
    }


    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(gxSelectUFOActivity.this, "null", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(gxSelectUFOActivity.this, "null", Toast.LENGTH_SHORT).show();
        }
        
    }
    
    
    private void StartIntent(Class<?> target) {
        this.intent.setClass(getApplicationContext(), target);
        startActivity(this.intent);
    }
    
    private void WriteSharedPreferences(int index) {
        SharedPreferences.Editor editor = getSharedPreferences("save", 0).edit();
        editor.putInt("index", index);
        editor.commit();
    }
    

    private void abeInitTunningParameter() {
        new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                initTunningParameter();
                long cost = System.currentTimeMillis() - start;
                Log.e("", "initTunningParameter takes " + cost + "ms");
            }
        }).start();
    }

    private void initTunningParameter() {
        int left = buf[0];
        int right = buf[1];

        preferenServer.Save_Date(left, right, 48, 48, 48);
    }

    
    public float getOrientionValue() {
        return orientionValue;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
            float x = event.values[0];
            float y = event.values[1];
            if (x > 9.80f) {
                x = 9.80f;
            }
            if (x < -9.80f) {
                x = -9.80f;
            }
            if (y > 9.80f) {
                y = 9.80f;
            }
            if (y < -9.80f) {
                y = -9.80f;
            }
            // low-pass filter on the clamped acceleration
            accelerationX = accelerationX * 0.87f + 0.13f * y;
            accelerationY = accelerationY * 0.87f + 0.13f * x;
            
            double xx = accelerationX / 9.8;
            double xy = accelerationY / 9.8;
            float xv = (float) (Math.asin(xx) / Math.PI * 180);
            float yv = (float) (Math.asin(xy) / Math.PI * 180);
            
            if ((Flag_Sensor % 2 == 1) && !indans_fg) {
                if (event.values[0] > 5) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (event.values[0] < -5) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        	
            if (indans_fg) {
                gx_rudder.SetType(2);
                screenOrientation = getRequestedOrientation();
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    gx_rudder.setPosition(xv, yv);
                } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    gx_rudder.setPosition(-xv, -yv);
                }
            } else {
                if (gx_rudder != null) {
                    gx_rudder.SetType(1);
                }
            }
        	
        }
    }
    
    public void setSurfaceViewVisiable(boolean visible) {
        if (visible) {
            mSurface.setVisibility(View.VISIBLE);
            tvForBUG.setVisibility(View.VISIBLE);
        } else {
            tvForBUG.setVisibility(View.INVISIBLE);
            mSurface.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setBackgroundVisiable(boolean visible) {
        imgBackground.setImageResource(R.drawable.background);
        
        if (visible) {
            
            if (twoScreenSwitchFlag) {
                
                if (null != twoScreenBackground) {
                    twoScreenBackground.setVisibility(View.VISIBLE);
                }
            } else {
                imgBackground.setVisibility(View.VISIBLE);
            }
            
        } else {
            if (null != twoScreenBackground) {
                twoScreenBackground.setVisibility(View.INVISIBLE);
            }
            imgBackground.setVisibility(View.INVISIBLE);
        }
        
    }
    
    private void initW60Api() {
        apiInit(WiFiDeviceRecognition.getCurrentDevType());
        transMode = 1;
        talkSample = 1;
        talkFormat = 0;
    }
    
    
    public void setSurfaceVisible(boolean show) {
        if (show) {
            mSurface.setVisibility(View.VISIBLE);
        } else {
            mSurface.setVisibility(View.INVISIBLE);
        }
    }
    
    
    
    public void setDefaultConfig() {
        sp1 = getSharedPreferences(FILE_DEFAULT, 0);
        SharedPreferences.Editor editor = sp1.edit();
        editor.putString(CfgInfo[0], "0");
        editor.putString(CfgInfo[1], "0");
        editor.putString(CfgInfo[2], "0");
        editor.putString(CfgInfo[3], "0");
        editor.putString(CfgInfo[4], "fh8610cam");
        editor.putString(CfgInfo[5], "12345678");
        editor.putString(CfgInfo[6], "/MyVideo");
        editor.commit();
        
        sp2 = getSharedPreferences(FILE_SETTING, 0);
        if (sp2.getBoolean("FirstRun", true)) {
            SharedPreferences.Editor editor2 = sp2.edit();
            editor2.putString(CfgInfo[0], "0");
            editor2.putString(CfgInfo[1], "0");
            editor2.putString(CfgInfo[2], "0");
            editor2.putString(CfgInfo[3], "0");
            editor2.putString(CfgInfo[4], "fh8610cam");
            editor2.putString(CfgInfo[5], "12345678");
            editor2.putString(CfgInfo[6], "/MyVideo");
            editor2.putBoolean("FirstRun", false);
            editor2.commit();
        }
    }
    

    private ImageView battery;
    
	public String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(time);
	}

    public String getSettingPath() {
        SharedPreferences sharedPreferences = getSharedPreferences(FILE_SETTING, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("FilePath", "");
    }
    public String getCurSysDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
    }
    public static void cb_data(byte []data, int len) {
    	Log.e("XXX","len = "+String.valueOf(len));
    }
    /**
     * 简单的提示
     */
    public static void dialogTip(Context context, String title, String msgstr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msgstr);
        builder.setPositiveButton("Yes", null);
        builder.create().show();
    }
	 public boolean onTouchEvent(MotionEvent event){
		 if(ConfigureParameter.APP == "TW_UFO")
		 {
			 	if(event.getAction() == MotionEvent.ACTION_DOWN){
			 		 touchOriginalX = event.getX();
			 		 Log.e("","ontouch down");
			 	}
			 	if(MotionEvent.ACTION_UP == event.getAction()){
			 		Log.e("","ontouch up");
			 		
			 	  if (TRIGGER_INTERVALE < touchOriginalX - event.getX()) {
					if( rec_fg == true){
						rec_fg = false;
					}
						mGXWiFiManager.closeConnection();
			         Intent intent = new Intent(this,PictureViewActivity.class);
			         intent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
			         startActivity(intent);
			         finish();
			         overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			 	  }			         
			 }
		 }
		 if(ConfigureParameter.APP == "TRND_LABS") 
		 {
			 Log.e("","onTouchEvent");
		 }
		return super.onTouchEvent(event);	
	 }
	 @Override
      public boolean onTouch(View v, MotionEvent e) {
		 if(ConfigureParameter.APP == "TRND_LABS")
		 {
			 Log.e("","onTouch");
		 }
	   	 resetMsgSendTime();
         if (e.getActionMasked() == MotionEvent.ACTION_UP) {
              if (controlLayout != null) {
                   if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                   } else {
                        controlLayout.setVisibility(View.GONE);
                   }
              }
         }
         return true;
    }
	 public static int screenWidth, screenHeight;
	 public void getScreenResolution() {
		 
         screenWidth = this.getWindowManager().getDefaultDisplay().getWidth(); 
         screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
         
	 }
	 @Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);			
			
			Log.e("","onConfigurationChanged");
			 getScreenResolution();
	     screenChange(screenWidth, screenHeight);
        }
	 @Override
		protected void onResume() {
			super.onResume();
			Log.e("","onResume");
				handleResume();
				isActivityForeground = true;
				 if(isPlayBack == 0 && ConfigureParameter.APP == "ABE_720P_UFO"){
					 	gx_rudder.elevvalue = 128;
					 	gx_rudder.ailevalue = 128;
	            		initTunningParameter();
	            		gx_rudder.updateTunningPamerater();
	            	 }
				 initSensor();
				 if (ConfigureParameter.APP == "ABE_UFO") 
				 {
					 registerOrientionSensor();
				 }

			}
	 @Override
	    protected void onRestart() {
	        super.onRestart();

	        Log.e("","onRestart");
	    }
	 
	 public boolean onCreateOptionsMenu(Menu menu) {
	       return super.onCreateOptionsMenu(menu);
	 }
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case 2:
			isOpened = getRealAudioState();
			if (isOpened > 0) {
				closeAudio(audioType[0]);
			} else if (isOpened == 0) {
				openAudio(audioType[0]);
			}
			break;
		case 3:
			if (isTalkOpened > 0) {
				isTalkOpened = 0;
				stopTalkThread();
			} else {
				isTalkOpened = 1;
				startTalkThread();
			}
			break;
		case 4:
			if (mAudioTrack != null) {
		         Log.v("SDL", "(mAudioTrack != null)");
		         mAudioTrack.stop();
		         mAudioTrack.release();
		         mAudioTrack = null;
		    }
			stopTalkThread();
			clientAnyka.closeNetworkANYKA();
			quitVideoPlay();			
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	
	}
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        Log.v("SDL", "onWindowFocusChanged(): " + hasFocus);

	        mHasFocus = hasFocus;
	        if (hasFocus) {
	            handleResume();
	        }
	    }
	 
	 @Override
	    public void onLowMemory() {
	        Log.v("SDL", "onLowMemory()");
	        super.onLowMemory();
	        nativeLowMemory();
	    }
	 @Override
	    public boolean dispatchKeyEvent(KeyEvent event)
	    {
	        int keyCode = event.getKeyCode();
	        // Ignore certain special keys so they're handled by Android
	        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
	            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
	            keyCode == KeyEvent.KEYCODE_CAMERA ||
	            keyCode == KeyEvent.KEYCODE_ZOOM_IN ||
	            keyCode == KeyEvent.KEYCODE_ZOOM_OUT
	            ) {
	            return false;
	        }
	        return super.dispatchKeyEvent(event);
	    }
	 public static void handlePause() {
		 if (!mIsPaused && mIsSurfaceReady) {
	            mIsPaused = true;
	            nativePause();
	        }
	 }
	 public static void handleResume() {
	        if (mIsPaused && mIsSurfaceReady && mHasFocus) {
	            mIsPaused = false;
	            nativeResume();
	        }
	    }
	 public static void handleNativeExit() {
	        mSDLThread = null;
	    }
	  boolean sendCommand(int command, Object data) {
	        Message msg = commandHandler.obtainMessage();
	        msg.arg1 = command;
	        msg.obj = data;
	        return commandHandler.sendMessage(msg);
	    }
	 public void takePhoto(){
		    try {
		    		String strPhotoPath = MyEnvironment.getExternalStorageDirectory().getAbsolutePath() + "/WiFiUFO/UFO_Photo/";
		            File file = new File(strPhotoPath);
		            if (!file.exists()) {
		                file.mkdirs();
		            }
		            long filenaPhotoNum = 1;
		    		 while (true) {
		    			 if (new File(strPhotoPath, "IMG_" + filenaPhotoNum + ".jpg").exists() == false) {
		    				 break;
		    			 }
		    			 filenaPhotoNum++;
		    		 }
		    		 String filenaPhoto = "IMG_"+ filenaPhotoNum + ".bmp";
		    		 File retPhotofile = new File(strPhotoPath, filenaPhoto);
		    		 String photopath = retPhotofile.getAbsolutePath();
		             if (!retPhotofile.exists()) {
		            	 retPhotofile.createNewFile();
		     		}
		             Log.e("takephoto", photopath);
		            if (getShotOn()) {
					    	return;
				    }

				    setShotPath(photopath);
				    setShotOn(userID);
				    Media mymedia = new Media(staticContext);
				    mymedia.Play();
				    Message msg = Message.obtain();
	        		msg.obj = StringsFollowLanguage.getString(R.string.take_photo_success);
				    			    
	        ((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
			
		    } catch (Exception e) {
		    	e.printStackTrace();
		    } 	    
	 }

	 public void reversalVideo() {
		 Log.e("reversalVideo", "reversalVideoHaha");
		 reversalVideoCasually(userID);
	 }
     

	    public static void flipBuffers() {
	        nativeFlipBuffers();
	    }
	 
	    public static boolean setActivityTitle(String title) {
	        return mSingleton.sendCommand(1, title);
	    }

	    public static boolean sendMessage(int command, int param) {
	        return mSingleton.sendCommand(command, param);
	    }
	    
	    public static Context getContext() {
	        return mSingleton;
	    }

	    public Object getSystemServiceFromUiThread(final String name) {
	        final Object lock = new Object();
	        final Object[] results = new Object[2]; // array for writable variables
	        synchronized (lock) {
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    synchronized (lock) {
	                        results[0] = getSystemService(name);
	                        results[1] = Boolean.TRUE;
	                        lock.notify();
	                    }
	                }
	            });
	            if (results[1] == null) {
	                try {
	                    lock.wait();
	                } catch (InterruptedException ex) {
	                    ex.printStackTrace();
	                }
	            }
	        }
	        return results[0];
	    }
	    public static boolean showTextInput(int x, int y, int w, int h) {
	        // Transfer the task to the command handler as a Runnable
	        return mSingleton.commandHandler.post(new ShowTextInputTask(x, y, w, h));
	    }

	    public void remoteTakePhotoCallback() {
			if(((gxSelectUFOActivity) staticContext).gx_rudder.visibleFlag == 1)
			{
				return;
			}
		((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
			@Override
			public void run() {
				imgBtnPhoto.setClickable(false);
				imgBtnPhoto.setImageResource(R.drawable.cameraen);
				((gxSelectUFOActivity) staticContext).mGXWiFiManager.takePhoto();
			}
		});
		((gxSelectUFOActivity) staticContext).normalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgBtnPhoto.setClickable(true);
				imgBtnPhoto.setImageResource(R.drawable.photo_selector);
			}
		}, 500);
		Media mymedia = new Media(staticContext);
		mymedia.Play();
		Message msg = Message.obtain();
		msg.obj = StringsFollowLanguage.getString(R.string.take_photo_success);
		((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
	}
    
    /**
     * Shows the reported battery level on the battery icon.
     */
    private void updateBatteryCallBack(final int battery) {
        Log.e("updateBattery", "updateBattery");
        final gxSelectUFOActivity context = (gxSelectUFOActivity) staticContext;
        context.normalHandler.post(new Runnable() {
            @Override
            public void run() {
                context.battery.setImageLevel(battery);
            }
        });
    }

    public void shotCallback(int len, byte[] buff) {
		final String path = new String(buff);
    	new Thread()
    	{
    		public void run()
    		{
    			String picPath = path.replace(".bmp", ".jpg").replace(".BMP", ".jpg");    			
    			Bitmap loadedImage = BitmapFactory.decodeFile(path);
    			if (loadedImage == null) {
    				return;
    			}
    			if (!(((gxSelectUFOActivity)staticContext).mMyWiFiInfo.getCurrentWifiSsid().contains("QD-704WHD")
				||((gxSelectUFOActivity)staticContext).mMyWiFiInfo.getCurrentWifiSsid().contains("Skyline III")) ||
				!(WiFiDeviceRecognition.getCurrentDevType() == 8) ||
				!(ConfigureParameter.APP == "GX_FPV")){
    				if (ConfigureParameter.APP != "GX_UFO" && ConfigureParameter.APP != "GX_SD_UFO" || !(mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("dfd")||mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("zc"))) {
    				BitmapUtil.saveMyBitmap(loadedImage, picPath, Bitmap.CompressFormat.JPEG);
    				} else {
    					loadedImage = BitmapUtil.resizeBitmap100W(path);
    					BitmapUtil.saveMyBitmap(loadedImage, picPath, Bitmap.CompressFormat.JPEG);
    				}
    			}else {
    				loadedImage = BitmapUtil.resizeBitmap1080P(path);
    				BitmapUtil.saveMyBitmap(loadedImage, picPath, Bitmap.CompressFormat.JPEG);
    				Log.e("----------", "插值成功");
    			}
    			loadedImage.recycle();
    			File f1 = new File(path);
    			if(f1.exists())
    				f1.delete();
                MediaScannerConnection.scanFile(staticContext, new String[] { picPath }, null, null);  			
    		}
    	}.start();
	}
	 public void remoteStartRecordCallback() {
		     if( !gxSelectUFOActivity.rec_fg)
		     {
		    	 if (((gxSelectUFOActivity) staticContext).gx_rudder.visibleFlag == 1) {
				 	return;
				 }
		    	 	Message msg = Message.obtain();
		    	 	msg.obj = StringsFollowLanguage.getString(R.string.start_record);
		    	 	((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
                    gxSelectUFOActivity.rec_fg = true;
		    	 	if (2 == ((gxSelectUFOActivity) staticContext).mGXWiFiManager.gxGetSDState()) {
		    	 	    ((gxSelectUFOActivity) staticContext).isRecordingSd = true;
		    	 	    ((gxSelectUFOActivity) staticContext).recordingFlag = true;
		    	 	}
		    	 	((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
		    			@Override
		    			public void run() {
		    				((gxSelectUFOActivity) staticContext).mGXWiFiManager.startRecord();
		    			}
		    		});
		    	 	((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
						
						@Override
						public void run() {
		                    if (((gxSelectUFOActivity) staticContext).isRecordingSd) {
		                        imgBtnVideo.setImageResource(R.drawable.videoen);
		                    } else {
		                        imgBtnVideo.setImageResource(R.drawable.videoen);
		                    }
							((gxSelectUFOActivity) staticContext).lw_ufo_time.setVisibility(View.VISIBLE);
							new RecordTimeDisplayHandler().sendEmptyMessage(1);
						}
					});

		     }		
	}
	 
	 public void remoteStopRecordCallback() {
		   Log.e("","remoteStopRecordCallback");
		  if( gxSelectUFOActivity.rec_fg)
		     {
			  if (((gxSelectUFOActivity) staticContext).gx_rudder.visibleFlag == 1) {
				 	return;
				 }
			  Log.e("","remoteStopRecordCallback2");
			  System.out.println("远程结束录像回调============1==========");
			  Message msg = Message.obtain();
	    	  msg.obj = StringsFollowLanguage.getString(R.string.stop_record);
			  ((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
			  gxSelectUFOActivity.rec_fg = false;
			  ((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
					
					@Override
					public void run() {
						System.out.println("远程结束录像回调============2==========");
						((gxSelectUFOActivity) staticContext).mGXWiFiManager.stopRecord();
						imgBtnVideo.setImageResource(R.drawable.videodis);
						((gxSelectUFOActivity) staticContext).lw_ufo_time.setVisibility(View.GONE);
					}
				});
			  ((gxSelectUFOActivity) staticContext).recordingFlag = false;
		     }
		
	}







	private boolean aKeyToReturnSwitch;


	public DrawHandler wbDeviceDrawFrameHandler;

    //创建handler
	public class DrawHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				Bitmap bitmap = (Bitmap) msg.obj;
				drawBWFrame(bitmap);
				break;
			}
			super.handleMessage(msg);
		}
	}







	protected static Thread mAudioThread;
	protected static float mWidth, mHeight;

	public static int audioInit(int sampleRate, boolean is16Bit,
			boolean isStereo, int desiredFrames) {
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
				: AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
				: AudioFormat.ENCODING_PCM_8BIT;
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

		Log.v("SDL", "SDL audio: wanted "
				+ (isStereo ? "stereo" : "mono")
				+ " "
				+ (is16Bit ? "16-bit" : "8-bit")
				+ " "
				+ (sampleRate / 1000f)
				+ "kHz, "
				+ desiredFrames
				+ " frames buffer");

		// Let the user pick a larger buffer if they really want -- but ye
		// gods they probably shouldn't, the minimums are horrifyingly high
		// latency already
		desiredFrames = Math.max(
				desiredFrames,
				(AudioTrack
						.getMinBufferSize(sampleRate, channelConfig,
								audioFormat) + frameSize - 1)
						/ frameSize);

		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, desiredFrames * frameSize,
					AudioTrack.MODE_STREAM);

			// Instantiating AudioTrack can "succeed" without an exception and
			// the track may still be invalid

			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.e("SDL", "Failed during initialization of Audio Track");
				mAudioTrack = null;
				return -1;
			}

			mAudioTrack.play();
		}

		Log.v("SDL", "SDL audio: got "
				+ ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono")
				+ " "
				+ ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit"
						: "8-bit") + " "
				+ (mAudioTrack.getSampleRate() / 1000f) + "kHz, "
				+ desiredFrames + " frames buffer");

		return 0;
	}

	public static void audioWriteShortBuffer(short[] buffer) {
		for (int i = 0; i < buffer.length;) {
			AudioTrack track = mAudioTrack;
			// a missing track counts as nothing written, so the loop waits for one
			int result = track != null ? track.write(buffer, i, buffer.length - i) : 0;
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					// Nom nom
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(short)");
				return;
			}
		}
	}

	public static void audioWriteByteBuffer(byte[] buffer) {
		for (int i = 0; i < buffer.length;) {
			int result = mAudioTrack.write(buffer, i, buffer.length - i);
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					// Nom nom
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(short)");
				return;
			}
		}
	}

	public static void audioQuit() {
		Log.v("SDL", "audioQuit()");
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack = null;
		}

		if (mAudioThread != null) {
			mAudioThread = null;
		}
	}

	public static void startTalkThread() {
		mTalk = new TalkThread();

		mTalk.startRecording();
	}

	public static void stopTalkThread() {
		if (mTalk != null) {
			mTalk.stopRecording();
			mTalk = null;
		}
	}

	public static int[] inputGetInputDeviceIds(int sources) {
		int[] ids = InputDevice.getDeviceIds();
		int[] filtered = new int[ids.length];
		int used = 0;
		for (int i = 0; i < ids.length; ++i) {
			InputDevice device = InputDevice.getDevice(ids[i]);
			if (device != null && (device.getSources() & sources) != 0) {
				filtered[used++] = device.getId();
			}
		}
		return Arrays.copyOf(filtered, used);
	}

	public static boolean handleJoystickMotionEvent(MotionEvent event) {
		return mJoystickHandler.handleMotionEvent(event);
	}

	public static void pollInputDevices() {
		if (mSDLThread != null) {
			mJoystickHandler.pollInputDevices();
		}
	}

	public static Surface getNativeSurface() {
		return mSurface.getHolder().getSurface();
	}

	public void SDLSurface(Context context) {
		mWidth = 1.0f;
		mHeight = 1.0f;
	}

	public void SetBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return;
		this.bitmap = bitmap;
	}


	public void stopVideoW10() {
		this.isStopW10Video = true;
	}

	public void startVideoW10() {
		this.isStopW10Video = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int WiFiType = WiFiDeviceRecognition.getCurrentDevType();

		if (WiFiType == 7) {
			wbDeviceDrawFrameHandler = new DrawHandler();
			return;
		}

		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		m_paint = new Paint();
		m_paint.setColor(0xff0000ff);
		m_paint.setAntiAlias(true);
		mSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);

		if (null != SurfaceViewThread && SurfaceViewThread.isAlive()) {
			return;
		}

		SurfaceViewThread = new Thread() {
			@Override
			public void run() {
				// Redraws about every 30 ms until interrupted at destroy. While stopped it does
				// not lock the canvas at all.
				while (true) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						return;
					}

					if (isStopW10Video) {
						continue;
					}

					m_canvas = mSurface.getHolder().lockCanvas();
					m_paint = new Paint();
					if (null != m_canvas && bitmap != null) {

						m_canvas.drawBitmap(
								bitmap,
								null,
								new Rect(0, 0, Width, Height),
								m_paint);
					}

					if (null != m_canvas) {
						mSurface.getHolder().unlockCanvasAndPost(m_canvas);
					}

				}

			}
		};
		SurfaceViewThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		int WiFiType = WiFiDeviceRecognition.getCurrentDevType();
		if (WiFiType == 7) {
			return;
		}

		handlePause();
		mIsSurfaceReady = false;
		onNativeSurfaceDestroyed();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		int WiFiType = WiFiDeviceRecognition.getCurrentDevType();
		if (WiFiType == 7) {
			surfaceWidth = width;
			surfaceHeight = height;
			return;
		}

		if (isPlayBack != 1
				&& (!mGXWiFiManager.connectingAvailable || WiFiType == 2
						|| WiFiType == 1 || WiFiType == 4)) {
			return;
		}

		int sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565 by default
		switch (format) {
		case PixelFormat.A_8:
			Log.v("SDL", "pixel format A_8");
			break;
		case PixelFormat.LA_88:
			Log.v("SDL", "pixel format LA_88");
			break;
		case PixelFormat.L_8:
			Log.v("SDL", "pixel format L_8");
			break;
		case PixelFormat.RGBA_4444:
			Log.v("SDL", "pixel format RGBA_4444");
			sdlFormat = 0x15421002; // SDL_PIXELFORMAT_RGBA4444
			break;
		case PixelFormat.RGBA_5551:
			Log.v("SDL", "pixel format RGBA_5551");
			sdlFormat = 0x15441002; // SDL_PIXELFORMAT_RGBA5551
			break;
		case PixelFormat.RGBA_8888:
			Log.v("SDL", "pixel format RGBA_8888");
			sdlFormat = 0x16462004; // SDL_PIXELFORMAT_RGBA8888
			break;
		case PixelFormat.RGBX_8888:
			Log.v("SDL", "pixel format RGBX_8888");
			sdlFormat = 0x16261804; // SDL_PIXELFORMAT_RGBX8888
			break;
		case PixelFormat.RGB_332:
			Log.v("SDL", "pixel format RGB_332");
			sdlFormat = 0x14110801; // SDL_PIXELFORMAT_RGB332
			break;
		case PixelFormat.RGB_565:
			Log.v("SDL", "pixel format RGB_565");
			sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565
			break;
		case PixelFormat.RGB_888:
			Log.v("SDL", "pixel format RGB_888");
			sdlFormat = 0x16161804; // SDL_PIXELFORMAT_RGB888
			break;
		default:
			Log.v("SDL", "pixel format unknown " + format);
			break;
		}

		mWidth = width;
		mHeight = height;
		onNativeResize(width, height, sdlFormat);
		screenResize(width, height);
		Log.e("SDL", "Window size:" + width + "x" + height);

		// Set mIsSurfaceReady to 'true' *before* making a call to handleResume
		mIsSurfaceReady = true;

		onNativeSurfaceChanged();

		handleResume();

		if (mSDLThread == null) {
			registerDevNotifyFun();
			mSDLThread = new Thread(new SDLMain(), "SDLThread");
			mSDLThread.start();

			// Set up a listener thread to catch when the native thread ends
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mSDLThread.join();
					} catch (Exception e) {
					} finally {
						if (!mExitCalledFromJava) {
							handleNativeExit();
						}
					}
				}
			}).start();

			if (isSMS6Error()) {
				new Handler().postDelayed(new Runnable() { // delay function
							public void run() {
								Log.e("", "S6 bug fixer");
								Intent intent = new Intent(
										gxSelectUFOActivity.this,
										TempActivity.class);
								gxSelectUFOActivity.this.startActivityForResult(
										intent, 0);
							}
						}, 300); // Delay 0.3s
			}
		}

		mSurface2.setVisibility(View.VISIBLE);
		mSurface2.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				setAnykaSurface(holder.getSurface());
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});

	}

	public void drawBWFrame(Bitmap bitmap) {
		if (bitmap == null)
			return;
		Canvas canvas = mSurface.getHolder().lockCanvas(null);

		Paint paint = new Paint();
		Matrix matrix = new Matrix();

		int wwidth = bitmap.getWidth();
		int wheight = bitmap.getHeight();
		matrix.reset();
		matrix.setScale(surfaceWidth / (float) wwidth, surfaceHeight
				/ (float) wheight);

		try {
			canvas.drawBitmap(bitmap, matrix, paint);
		} catch (Exception e) {
			Log.e("Exception", "canvas.drawBitmap(bitmap, matrix, paint)");
		}

		if (null != canvas) {
			mSurface.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	public Bitmap getVideoFrame() {
		return bitmap;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	public static native int apiInit(int port);

	public static native int apiCleanup();

	public static native boolean cancelDownloadSdRecord(long timestamp);

	public void initButtonsCoordinatesArray() {
		coordinates[0] = new int[4];
		coordinates[1] = new int[4];
		coordinates[2] = new int[4];
		coordinates[3] = new int[4];
		coordinates[4] = new int[4];
		coordinates[5] = new int[4];
		coordinates[6] = new int[4];

	}

	public void getButtonsCoordinate() {
		coordinates[0][0] = imgBtnPhoto.getLeft();
		coordinates[0][1] = imgBtnPhoto.getRight();
		coordinates[0][2] = imgBtnPhoto.getTop();
		coordinates[0][3] = imgBtnPhoto.getBottom();
		coordinates[1][0] = imgBtnVideo.getLeft();
		coordinates[1][1] = imgBtnVideo.getRight();
		coordinates[1][2] = imgBtnVideo.getTop();
		coordinates[1][3] = imgBtnVideo.getBottom();
		coordinates[2][0] = imgBtnReview.getLeft();
		coordinates[2][1] = imgBtnReview.getRight();
		coordinates[2][2] = imgBtnReview.getTop();
		coordinates[2][3] = imgBtnReview.getBottom();
		coordinates[3][0] = imgBtnGravity.getLeft();
		coordinates[3][1] = imgBtnGravity.getRight();
		coordinates[3][2] = imgBtnGravity.getTop();
		coordinates[3][3] = imgBtnGravity.getBottom();
		coordinates[4][0] = imgBtnOn.getLeft();
		coordinates[4][1] = imgBtnOn.getRight();
		coordinates[4][2] = imgBtnOn.getTop();
		coordinates[4][3] = imgBtnOn.getBottom();
		coordinates[5][0] = imgBtnPrecentage.getLeft();
		coordinates[5][1] = imgBtnPrecentage.getRight();
		coordinates[5][2] = imgBtnPrecentage.getTop();
		coordinates[5][3] = imgBtnPrecentage.getBottom();
		coordinates[6][0] = imgBtnTurnAround.getLeft();
		coordinates[6][1] = imgBtnTurnAround.getRight();
		coordinates[6][2] = imgBtnTurnAround.getTop();
		coordinates[6][3] = imgBtnTurnAround.getBottom();

	}

	/**
	 * set photo button on
	 */
	public void setPhotoButtonOn() {
		imgBtnPhoto.setImageResource(R.drawable.cameraen);
	}

	/**
	 * set photo button off
	 */
	public void setPhotoButtonOff() {
		imgBtnPhoto.setImageResource(R.drawable.photo_selector);
	}

	public int getTopposBottomCoordinate() {
		return lw_ufo_toppos.getBottom();
	}

	public void setVideo(Bitmap bkBuffer) {
		imgBackground.setImageBitmap(bkBuffer);
	}

	public int getRudderThrovalue() {
		return gx_rudder.throvalue;
	}

	public int getRudderAilevalue() {
		return gx_rudder.ailevalue;
	}

	public int getRudderElevvalue() {
		return gx_rudder.elevvalue;
	}

	public int getRudderRudovalue() {
		return gx_rudder.rudovalue;
	}

	public int getRudderLeavl() {
		return gx_rudder.Leavl;
	}

	public int getRudderLLeavl() {
		return gx_rudder.LLeavl;
	}

	public int getRudderVertical() {
		return gx_rudder.Vertical;
	}

	public boolean[] getRollFlag() {
		boolean[] rflag = new boolean[4];
		rflag[0] = gx_rudder.getLeftRoll();
		rflag[1] = gx_rudder.getRightRoll();
		rflag[2] = gx_rudder.getFrontRoll();
		rflag[3] = gx_rudder.getBackRoll();
		return rflag;
	}

	public boolean getTurnaround360Enable() {
		return turnround360Enable;

	}

	public void setTurnaround360Enable(boolean enable) {
		if (enable) {
			imgBtn360.setImageResource(R.drawable.btn360en);
			turnround360Enable = true;
		} else {
			turnround360Enable = false;
			imgBtn360.setImageResource(R.drawable.turnaround360_selector);
		}
	}

	private void Lw_Deal_Ring() {
	}

	public boolean getTakePhotoFlag() {
		return takePhotoFlag;

	}

	public void setTakePhotoFlagDisable() {
		takePhotoFlag = false;
	}

	public boolean getGxTakePhotoFlag() {
		return gxTakePhotoFlag;
	}

	public boolean getGxRecordFlag() {
		return gxRecordFlag;
	}

	public boolean getRecordingFlag() {
		return recordingFlag;
	}

	public boolean getADFlag() {
		return adSwitch;
	}

	public boolean getAKeyToReturnFlag() {
		return aKeyToReturnSwitch;
	}

	public void setAKeyToReturnDisable() {
		aKeyToReturnSwitch = false;
		aKeyToReturn.setImageResource(R.drawable.fly_back_selector);
		SerialOutputData.getInstance().setFlyFlag(aKeyToReturnSwitch);
	}

	public void setAKeyTurnaroundVisible(boolean vis) {
		if (turnroundButton != null) {
			if (vis) {
				turnroundButton.setVisibility(View.VISIBLE);
			} else {
				turnroundButton.setVisibility(View.GONE);
			}
		}
	}

	public void setWiFiLogoVisible(boolean vis) {
		if (vis) {
			Log.e("setWiFiLogoVisible", vis + "");
			wifiLogo.setVisibility(View.VISIBLE);

		} else {
			Log.e("setWiFiLogoVisible", vis + "");
			wifiLogo.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCalibrationFlag() {
		return calibrationFlag;

	}

	public int getCameraAngle() {
		return cameraAngle;
	}

	public boolean isGravityControlling() {
		return gravityControlling;
	}



    private Handler wifiSignalLevelHandler;
    class WiFiSignalLevelListenerThread extends Thread
    {
        private boolean isStop=false;

        public void stopRun()
        {
            isStop=true;
        }

        @Override
        public void run() {
            isStop=false;
            while (!isStop)
            {
                WifiManager wifi_service= (WifiManager)getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifi_service.getConnectionInfo();
                //取RSSI绝对值，值越大wifi信号越差
                int signalLevel=Math.abs(wifiInfo.getRssi()); // 强度

                wifiSignalLevelHandler.sendEmptyMessage(signalLevel);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wifiSignalLevelHandler.sendEmptyMessage(0);
        }

    }

    public void unregister(){
    }

    private void resetMsgSendTime() {
    }

    //空语句
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lw_ufo_gra:
                    gravityListener();
                    break;
                case R.id.lw_ufo_turnround:
                    precentageListener();
                    break;
                case R.id.lw_ufo_photo: // 拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请存储权限
                        canMakeSmores();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200 );
                    } else {
                        if (ConfigureParameter.APP == "CX_36"){
                            handleTakePhotoCX_36();
                        }else{
                            Lw_Deal_Photo();
                        }
                    }
                    break;
                case R.id.lw_ufo_video:        //录像
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请存储权限
                        canMakeSmores();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200 );
                    } else {
                        //获取权限之后所执行的方法
                        if (ConfigureParameter.APP == "CX_36"){
                            handlerVideoCX_36();
                        }else{
                            Lw_Deal_Video();
                        }
                    }

                    break;
                case R.id.lw_ufo_back:    //返回
                    backListener();
                    break;
                case R.id.lw_ufo_on:     //开始，停止
                    if (ConfigureParameter.APP == "GX_SD_UFO" || ConfigureParameter.APP == "GX_UFO") {
                        if (mMyWiFiInfo
                                .getCurrentWifiSsid().toLowerCase().indexOf("wififpvv") == -1) {
                            onListener();
                        }
                    } else {
                        onListener();
                    }
                    break;
                case R.id.lw_ufo_review:      //调取相册
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(gxSelectUFOActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        //申请存储权限
                        canMakeSmores();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200 );
                    } else {
                        //获取权限之后所执行的方法
                        reviewListener();
                    }
                    break;
            }
        }
    }

    //切换画面翻转并旋转屏幕
    private class ManualClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mGXWiFiManager.connectingAvailable && gx_rudder.hasPointerTouch()) {
                return;
            }
            if (WiFiDeviceRecognition.type) {
                preferenServer = new MySharedPreferences(getApplicationContext());
                overturnviewSwitchFlag = preferenServer.getOverturnPreview();
                Log.e("111", "overturnviewSwitchFlag=========11===========" + overturnviewSwitchFlag);
                if (overturnviewSwitchFlag) {
                    overturnviewSwitchFlag = false;
                    Log.e("111", "overturnviewSwitchFlag=======12=============" + overturnviewSwitchFlag);
                } else {
                    overturnviewSwitchFlag = true;
                    Log.e("111", "overturnviewSwitchFlag=======13=============" + overturnviewSwitchFlag);
                }
                preferenServer.saveHDOverturnSwitch(overturnviewSwitchFlag);
                WiFiDeviceRecognition.type = false;
            }
            mGXWiFiManager.rotateScreen();
        }
    }


    public static native int nativeInit(gxSelectUFOActivity gxSelectUFOActivity);
    public static native void nativeLowMemory();
    public static native int getChannel(long lDevHandle);
    public static native boolean setChannel(long lDevHandle, int channel);
    public static native boolean getShotOn();
    public static native void setShotOn(long lDevHandle);
    public static native boolean devShot(long lDevHandler, boolean is720P, String path);
    public static native boolean isShotFailed(); //是否截图失败，
    public static native void nativeQuit();

    class RecordTimeDisplayHandler extends Handler {
         long startTime = System.currentTimeMillis();
         int accumulateTime = 0;
         long currentTime = 0;
         long delayTime = 1000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //如果不是录像不计时
            // A message without a TextView falls back to this activity's timer view through
            // staticContext, which must already hold this activity. It is taken first, so a
            // recording that stopped before its first tick still resets the label.
            if (msg.obj == null) {
                timeView = ((gxSelectUFOActivity) staticContext).lw_ufo_time;
            } else {
                timeView = (TextView) msg.obj;
            }

            if (!rec_fg) {
                timeView.setText("00:00");
                return;
            }

            int minutes = accumulateTime / 60;
            int seconds = accumulateTime % 60;

            int m1 = minutes / 10;
            int m2 = minutes % 10;
            int s1 = seconds / 10;
            int s2 = seconds % 10;
            timeView.setText(m1+""+ m2+":"+s1+""+s2);
            accumulateTime++; //累加时间

            currentTime = System.currentTimeMillis();
            delayTime = startTime + accumulateTime*1000 - currentTime;

            this.sendEmptyMessageDelayed(1, delayTime);
        }

        TextView timeView;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private enum ButtonInstructionLanguage {English, Chinese, Nederlands, None}

    protected boolean onUnhandledMessage(int command, Object param) {
        return false;
    }

    //指令通信
    protected static class SDLCommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Context context = getContext();
            if (context == null) {
                Log.e("SDL", "error handling message, getContext() returned null");
                return;
            }
            switch (msg.arg1) {
                case 0x0001:
                    if (context instanceof Activity) {
                        ((Activity)context).setTitle((String)msg.obj);
                    } else {
                        Log.e("SDL", "error handling message, getContext() returned no Activity");
                    }
                    break;
                case 0x0003:  // HIDE_TEXTINPUT：
                    if (mTextEdit != null) {
                        mTextEdit.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mTextEdit.getWindowToken(), 0);
                    }
                    break;
                default:
                    if ((context instanceof gxSelectUFOActivity) && !((gxSelectUFOActivity) context).onUnhandledMessage(msg.arg1, msg.obj)) {
                        Log.e("SDL", "error handling message, command is " + msg.arg1);
                    }
                    break;
            }
        }
    }
    static  class ShowTextInputTask implements Runnable {
        /*
         * This is used to regulate the pan&scan method to have some offset from
         * the bottom edge of the input region and the top edge of an input
         * method (soft keyboard)
         */
        static final int HEIGHT_PADDING = 15;

        public int x, y, w, h;

        public ShowTextInputTask(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        @Override
        public void run() {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    w, h + HEIGHT_PADDING, x, y);

            if (mTextEdit == null) {
                mTextEdit = new DummyEdit(getContext());

                mLayout.addView(mTextEdit, params);
            } else {
                mTextEdit.setLayoutParams(params);
            }

            mTextEdit.setVisibility(View.VISIBLE);
            mTextEdit.requestFocus();

            //显示键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTextEdit, 0);
        }
    }


    public static native int searchInit();                             // 起始1

    public static native int searchDev();                              // 开始2

    public static native int searchNextDev(int index, Object object);// 获取下个设备
    public static native int searchCleanup();                          // 搜索结束

    public static native int getConnectFlag();                         // 获取连接标志
    public static native int recognizeDeviceType();
    public static native void startCameraLed(long devHandler);
    public static native void stopVideoLed(long devHandler);
    public static native void startVideoLed(long devHandler);

    public static native String timeConvert(long mCurrentFrameDate, long startFrameDate);

    public static native void setRealPlay720P(boolean isSet720P);
    public static native boolean setTwoScreenOriginalRatio(boolean isCustomRatio);
    public static native boolean setTwoScreenPlay(boolean isCustomRatio);

    public static native boolean getZoom();
    public static native void setZoom(boolean isZoom);

    public static native boolean startSdFormat(long handle);
    public static native boolean stopSdFormat(long handle);
    public static native int getSdFormatState(long handle);

    public static native boolean getIRLightOnStatus(long handle);//true打开


    public static native long getCurrentPts();
    public static native boolean startDevRecord(long handle);
    public static native boolean stopDevRecord(long handle);

    public static native String[] getSdRecordList(long handle);
    public static native boolean downloadSdRecord(long devHandler, int startFileID, String savePath);
    public static native boolean deleteSdRecord(long devHandler, int fileID);

    public static native boolean startSerial(long handle, boolean isMeteringCommand, int deviceIndex);
    public static native boolean sendSerial(byte[] data, int dataLen);
    public static native boolean stopSerial(long handle);
    public static native boolean configSerial(long handle);

    public static native int startTalk(long handler);
    public static native int sendTalkData(byte[] data, int len, int flag, int audioFormat);
    public static native int stopTalk();
    public static native int setFHDeviceType(int deviceType);

    public static native boolean jumpPlayBack(int value);
    public static native int getRemotePlayBackTotalTime();
    public static native int getRemotePlayBackCurrentPts();
    public static native double getRemotePlayBackProgress();
    public static native boolean setPBSpeed(int speed);

    public static native void onNativeTouch(int touchDevId, int pointerFingerId,
                                            int action, float x,
                                            float y, float p);

    public static native void onNativeAccel(float x, float y, float z);

    public static native void onNativeSurfaceChanged();
    public static native void onNativeSurfaceDestroyed();


    // C functions we call

    public static native void nativeResume();
    public static native void nativePause();
    public static native void onNativeResize(int x, int y, int format);

    public static native int onNativePadDown(int device_id, int keycode);
    public static native int onNativePadUp(int device_id, int keycode);
    public static native void onNativeJoy(int device_id, int axis,
                                          float value);
    public static native void onNativeHat(int device_id, int hat_id,
                                          int x, int y);
    public static native void onNativeKeyDown(int keycode);
    public static native void onNativeKeyUp(int keycode);
    public static native void onNativeKeyboardFocusLost();

    public static native int nativeAddJoystick(int device_id, String name,
                                               int is_accelerometer, int nbuttons,
                                               int naxes, int nhats, int nballs);
    public static native int nativeRemoveJoystick(int device_id);
    public static native void nativeCallBack();
    public static native int getDevStatus();
    public static native int playFrame();
    public static native int resetDev(long handler);
    public static native boolean restartDev(long handler);
    public static native boolean setIRLightOnStatus(long handler, boolean status);
    public static native boolean setWifiSSID(long handler, String wifiSSID);
    public static native boolean setWifiPSK(long handler, String wifiPSK);
    public static native int setDevName(long handler, String deviceName);

    public static native void screenChange(int sWidth, int sHeight);
    public static native void screenResize(int newW, int newH);

    protected static View mTextEdit;
    protected static ViewGroup mLayout;
    public static native void logELastError();


    public static native long login(String ip, int port, String username, String password);
    public static native int logout(long lUserID);
    public static native void rotate(int arg);
    public static native String getWifiSSID(long lUserID);
    public static native String getWifiPSK(long lUserID);
    public static native void startMove(int x, int y);
    public static native void stopMove(int x, int y);

    public static native void setWiFiConfig2(long lUserID, String ssid, int valueSD, String psk);
    public static native boolean startLocalRecord(String path);
    public static native boolean stopLocalRecord();
    public static native int getRecTimeInfo(gxSelectUFOActivity gxSelectUFOActivity);

    public static native int getRecProgress();
    public static native int quitVideoPlay();


    public static native void setTime(long lUserID);
    public static native int getRealAudioState();
    public static native int openAudio(int audioRate);
    public static native int closeAudio(int ret);
    public static native int searchDevClose(int var);

    public static native int registerDevStateFun();
    public static native int registerDevNotifyFun();

    public static native boolean eyeviewUpdate(int angle,byte[] dis,int width, int height);

    public static native void eyeviewUpdate(int scale_Adj);
    public static native boolean setEyeviewEnable(boolean bSet);//设置高清眼镜开关
    public static native String getMACAddress(long lUser);
    public static native boolean setVolume(long lUserID, int volume);//音量
    public static native int getSdState(long handle);
    public static native boolean pausePBPlay();
    public static native boolean continuePBPlay();

    public static native String timeConvert2(long temp, long lastTemp);
    public static native void setShotPath(String path);
    public static native boolean shot(long lUserID, String path);
    public static native int closeSearchRecord(int v);

    public static native int getMDAlarm();
    public static native int getVideoOrientation(long handler);
    public static native void isDisplayVideo(boolean isDisplay);
    public static native boolean setAnykaSurface(Surface surface);
    public static native void reversalVideo(long handler);
    public static native void reversalVideoCasually(long handler);


    public static native void nativeFlipBuffers();
    public static native boolean mirrorCtrl(long handler);
    public static native boolean reversalH264ToAvi(String src, String dest);
    public static native boolean setKey();
    public static native void setW60Key(boolean isShowTips);
    public static native void sendFileName(String path);
}
