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

public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {

    static {
        // Runs when the class is first initialized, before the second static block below, because
        // static initializers run in source order. If the library cannot be found, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("pocketsphinx_jni");
    }

    public static int lw_ufo_right_offset_x = 45;


    /**
     * Static fields are shared by every instance of this activity and keep their values while the
     * process lives, so a recreated activity sees the previous instance's state.
     */
    public static boolean mIsPaused = false, mIsSurfaceReady = false, mHasFocus = true;
	
    public static boolean mExitCalledFromJava = false;
    public static  long userID = 0;
    public static int isUDP = 0;
	
    public static int isPlayBack = 0;
    public static int isRemotePlayBack = 0;
    public static int PBChan = -1;
    public static int PBRecType = 0;
    private static long PBVideoCurLen = 0;
    private static TalkThread mTalk = null;
    public static int isOpened = 0;
    public static int isTalkOpened = 0;
    public static int isPBOpened = 0;
    public static int transMode = 0;
    public static int talkSample = 0;
    public static int talkFormat = 0;

    /**
     * Labels indexed by speed value: 1 to 4 give "x2" to "x16", 7 to 10 give "1/2" to "1/16", and
     * 0, 5 and 6 give no label. An index above 10 throws ArrayIndexOutOfBoundsException.
     */
    private static  String[] strPBSpeed = {"", "x2", "x4", "x8", "x16","","","1/2","1/4","1/8","1/16"};
    private static  int PBCurrentSpeed = 0;   
    private static  boolean isPBAudioOn = false;
    private static  boolean isPBPause = false;
    private static  boolean isStopSendMsg = false;
    private static  boolean isRecOn = false;
    /**
     * final fixes only the array reference; its elements can still be reassigned.
     */
    private final static int[] audioType = new int[] {0,1};

	public long PBStartTime;
	public long PBStopTime;
    private long PBVideoLen;
    private long CurrentTime;
    public static String playRecFile="";
    public static int remotePlayBackIndex = -1;
    public static long currentTime = 0;


    public static int devType = 0;
    private ControlParameterRange mControlParameter;
	/**
	 * Each blank final field must be assigned exactly once in every constructor, or the class does
	 * not compile.
	 */
	private final int yawXOffset;

	
    static {
    	// These libraries load one at a time in the listed order. An exception on one load skips
    	// every load after it.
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
    


    public static final String[] CfgInfo = {"Brightness","Contrast","Saturation","Sharpness","DevSSID","DevPassword","FilePath"};
    
    static  String FILE_DEFAULT = "defaultCfg";
    static  String FILE_SETTING = "settingCfg";
    
    
    private int lw_ufo_middom_offset_x,lw_ufo_middom_offset_y;
	private int twoRudderMiddleX;
	private int rudderTopMargin;
	private int rudderWidth;
	private int rudderHeight;
	private int lw_ufo_offset_y;
	Intent intent;
	private Runnable throvalueSlowDownRunnable;
	private float[] accelerometerValues;
	private float[] magneticFieldValues;
	private float orientionValue;
	private float accelerationX;
	private float accelerationY;

	private ImageView btnTwoScreen;

	private int secondCount;
	private float originX;
	private float originY;
	private boolean isMove;

    public final int PHOTO_INDEX;
    public final int VIDEO_INDEX;
    public final int REVIEW_INDEX;
    public final int GRA_INDEX;
    public final int ON_INDEX;
    public final int TURNROUND_INDEX;
    public final int MANULTURNROUND_index;
    
    
    public Handler setSurfaceViewVisiableHandler;
    public Handler setBackgroundVisiableHandler;
    public Handler displayControlRangeHandler;

	private View.OnClickListener btnRotateSetListener;

    private View.OnClickListener btnZoomSetListener;

	Runnable updateProgressThread;

	Runnable recTimeThread;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    private View.OnClickListener pbPlayListener;
    private View.OnClickListener pbSpeedDownListener;
    private View.OnClickListener pbSpeedUpListener;
    private View.OnClickListener pbAudioListener;
    private View.OnTouchListener displayImageOnTouchListener;

    final float TRIGGER_INTERVALE;
    Handler commandHandler;
    private Paint m_paint;
    private Thread SurfaceViewThread;
    private Canvas m_canvas;
    private Bitmap bitmap;

    public int[][] coordinates;

    private boolean isStopW10Video;

}
