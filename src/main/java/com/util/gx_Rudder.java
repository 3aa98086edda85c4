/*
 * Draws two on-screen sticks and three trim markers onto a transparent surface, and turns input
 * into a throttle value plus rudder, elevator and aileron values centred on 128 with saved trim
 * offsets added. The host must be a gxSelectUFOActivity. init(offset) sizes the view and loads the
 * bitmaps. setRudder then reads the activity's button coordinates to fix stick centres, touch
 * boxes and travel radii, and restores trims from MySharedPreferences. surfaceCreated starts a 20
 * ms loop that redraws the stick area, while handler-posted runnables redraw the trim strips only
 * when a trim or visibility flag changes. Touches, tilt angles through setPosition, timed action*
 * nudges and, in track mode, an animator replaying a finger-drawn path all write the same public
 * channel fields.
 */
package com.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.telnotra.ConfigureParameter;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.gx_toy.media.Media;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own SurfaceHolder callback: the surface callbacks below draw through lockCanvas,
 * while the GL renderer only sets the viewport.
 */
public class gx_Rudder extends GLSurfaceView implements Drawable.Callback {
	/**
	 * Drawing thread for the two sticks; surfaceCreated replaces it only when it is absent or has
	 * finished.
	 */
	private Thread RLeft = null;
	/**
	 * Runnables that redraw the roll/yaw and pitch trim markers; they are built once in
	 * surfaceCreated and reposted on the UI handler whenever a trim or visibility setting changes.
	 */
	private Runnable yawAndRollMarkPointRunnable = null;
	private Runnable pitchMarkPointRunnable = null;
	private Handler drawAdjustMarkPointHandler = new Handler();
	/**
	 * Divisor for the flip threshold in Deal_Right_Rudder: a push of at least 7/12 of Length_R
	 * along one axis triggers a flip, e.g. 116 px for a 200 px radius.
	 */
	public final int distanceTurnRound = 12;
	private Bitmap bmp;
	private Bitmap bmrock_R = null;
	private Bitmap bmrock_L = null;
	private Bitmap bmrock_B = null;
	private Bitmap bmrock_BR = null;
	private Bitmap bmrock_BL = null;
	/**
	 * Bitmap sizes per slot: 0 is the throttle stick, 1 the other stick, 2 the roll marker, 3 the
	 * pitch marker and 4 the yaw marker; the other bmrock_* arrays use the same slots.
	 */
	private int[] bmrock_width = new int[10];
	private int[] bmrock_height = new int[10];
	private SurfaceHolder mHolder = null;
	private int Width = 0;
	private int Height = 0;
	private Paint mPaint = null;
	private DisplayMetrics dm = null;
	private MyRenderer renderer = null;
	/**
	 * Current knob centres in view pixels; bmrock_dx/dy hold the rest centres, and the min/max
	 * arrays hold the touch boxes and the marker redraw strips.
	 */
	private int[] bmrock_x = new int[10];
	private int[] bmrock_y = new int[10];
	private int Flag_Manual = 0;
	private boolean isStop = false;
	/**
	 * Trim step indices for roll, yaw and pitch, with 48 as the centre; Leavl, LLeavl and Vertical
	 * are index minus 48, with pitch inverted.
	 */
	private int cur_index = 48;
	private int mw_index = 48;
	private int v_index = 48;
	/**
	 * setRudder sets these to 96 and 48; they bound the trim indices to roll 5 to 91, yaw 2 to 95
	 * and pitch 4 to 92.
	 */
	private int Max_Dis = 0;
	private int def_index = 16;
	/**
	 * Flip flags raised for 500 ms by the setXxxRoll threads and read through the getters.
	 */
	public boolean leftRoll = false;
	public boolean rightRoll = false;
	public boolean frontRoll = false;
	public boolean backRoll = false;
	private int[] bmrock_dx = new int[10];
	private int[] bmrock_dy = new int[10];
	/**
	 * Pointer ids holding slot 0 and slot 1 in normal mode, -1 when free.
	 */
	private int left_id = -1;
	private int right_id = -1;
	private int gravityControlId = -1;
	private int[] bmrock_maxx = new int[10];
	private int[] bmrock_minx = new int[10];
	private int[] bmrock_miny = new int[10];
	private int[] bmrock_maxy = new int[10];
	public int leftdir = 1;
	public int lrdir = 1;
	/**
	 * Dead zone in pixels around each stick centre; setRudder sets it to one eighth of the stick
	 * radius.
	 */
	private int PZ = 30;
	/**
	 * Trim offsets added to the 128 centre: Leavl goes to aileron, LLeavl to rudder and Vertical
	 * to elevator.
	 */
	public int Leavl = 0;
	public int LLeavl = 0;
	public int Vertical;
	public int ud_num = 0;
	private gx_Util util = null;
	/**
	 * Last touch position, shared as statics and reused by updateRudder.
	 */
	static int x;
	static int y;
	static Point point = new Point();
	public byte byte3 = -120;
	RelativeLayout layout_midpos = null;
	/**
	 * Width/Width and Height/Height give 1 for any nonzero size, so these factors leave the bitmap
	 * scales unchanged.
	 */
	private float scale_width = 0;
	private float scale_height = 0;
	/**
	 * Travel radii from setRudder: _L and _R are the full radius, _L1 is ten pixels less for
	 * throttle scaling, and _L2 and _R1 are the radius minus the dead zone for deflection scaling.
	 */
	private int Length_R = 0;
	private int Length_R1 = 0;
	private int Length_L = 0;
	private int Length_L1 = 0;
	private int Length_L2 = 0;
	/**
	 * Channel outputs read by other code; throttle rests at 0, or at 128 in keep-high mode, and
	 * the others rest at 128.
	 */
	public int throvalue = 0;
	public int rudovalue = 128;
	public int elevvalue = 128;
	public int ailevalue = 128;
	/**
	 * Virtual right-knob position computed by setPosition in swapped-hand mode; Gr_Flag is only
	 * ever tested for odd or even.
	 */
	public int Gr_ailevalue = 0;
	public int Gr_elevvalue = 0;
	public int Gr_Flag = 0;
	/**
	 * type 2 selects the gravity data range, and Reset records that it was entered so that leaving
	 * it recentres the right stick once.
	 */
	private int type = 0;
	private boolean Reset;
	public int powervalue = 0;
	/**
	 * Tap regions for the six trim buttons: 0 and 1 step roll down and up, 2 and 3 step pitch up
	 * and down, 4 and 5 step yaw down and up; the touch tests use strict inequalities.
	 */
	private int[] maxx = new int[10];
	private int[] minx = new int[10];
	private int[] maxy = new int[10];
	private int[] miny = new int[10];
	/**
	 * False in gravity type 2, which turns off touch input to slot 1 unless Gr_Flag is odd.
	 */
	private boolean indans = true;
	/**
	 * Pixel shifts of the roll, yaw and pitch markers from their strip centres, set by SetOffset,
	 * SetMoveW and SetStride.
	 */
	private int offset = 0;
	private int MoveW = 0;
	private int stride = 0;
	/**
	 * Saved trim state: [0] Flag_Save, [1] Flag_Manual, [2] pitch index, [3] roll index, [4] yaw
	 * index, matching the Save_Date argument order.
	 */
	private int[] buf = new int[6];
	/**
	 * When odd, each trim step is saved to preferences at once.
	 */
	private int Flag_Save = 0;
	public int visibleFlag = 1;// 摇杆视图显隐标志，1为显示，0为隐藏
	/**
	 * Scales stick deflection; updateRudder rescales existing right-stick values when this
	 * changes.
	 */
	private float Data_Percentage = 0.5f;
	/**
	 * Click sounds for trim steps; the middle sound plays when a trim lands on index 48.
	 */
	private Media media = null;
	private Media media_middle = null;
	/**
	 * 0 puts the throttle stick at the first setRudder point. Nonzero swaps the sticks and moves
	 * rudder to the other stick and aileron to the throttle stick.
	 */
	private int hand_flag = 0;
	/**
	 * Selects the side on which the pitch trim strip and its buttons sit.
	 */
	private int pitchTunningHandFlag = hand_flag;
	private int circle_radius = 0;
	/**
	 * Trim bar lengths in pixels, 91/200 of their bitmap size; one trim step moves a marker
	 * length/47 pixels.
	 */
	private int trim_length = 0;
	private int trim_length2 = 0;
	/**
	 * Width/17 in integer pixels; it sets the stick bitmap width and widens the grab circle.
	 */
	private float ROCKER_DIAMETER; // 摇杆直径
	private gxSelectUFOActivity context = null;
	/**
	 * init sets this to zero, so afterwards the viewOffset subtractions in setRudder and the top
	 * margin have no effect.
	 */
	private int viewOffset = 163;
	/**
	 * Full deflection span: 160 normally and 255 in gravity mode; half of it, 80 or 127, is the
	 * largest deflection from centre.
	 */
	private final int GTAVITY_CONTROL_DATA_RANGE = 0xff;
	private final int NORMAL_CONTROL_DATA_RANGE = 160;
	private int maxControlDataMaxRange = NORMAL_CONTROL_DATA_RANGE;
	private int halfControlDataMaxRange = maxControlDataMaxRange / 2;
	/**
	 * Channel centre; reverse mode mirrors values around it.
	 */
	private final int CONTRL_DATA_ORIGINAL_VALUE = 128;
	private boolean isReverseOrientionMode = false;
	private boolean isTrackControlMode = false;
	private boolean isInit = false;
	/**
	 * Pointer ids in track mode: one drives the throttle stick and the other draws the track; -1
	 * when free.
	 */
	private int trackPointerId = -1;
	private int controlPointerId = -1;
	private int lw_wt_bmrock_PITCH_offset_x = 15;
	private int lw_wt_bmrock_PITCH_offset_y = 7;
	private int lw_wt_bmrock_ROLL_offset_x = gxSelectUFOActivity.lw_ufo_right_offset_x;

	/**
	 * The host Context must be a gxSelectUFOActivity; any other type makes the cast throw
	 * ClassCastException.
	 */
	public gx_Rudder(Context context) {
		super(context);
		this.context = (gxSelectUFOActivity) context;
		this.context.initButtonsCoordinatesArray();
	}
	
	/**
	 * Inflation constructor: loads the sounds, saved trims and hand mode, and sets up the holder,
	 * paint and renderer.
	 */
	public gx_Rudder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (gxSelectUFOActivity) context;
		this.context.initButtonsCoordinatesArray();

		isStop = false;
		// 设置屏幕常亮
		this.setKeepScreenOn(true);

		// Sounds are created one second later on the activity handler; the trim handlers also
		// create them if they are still null.
		this.context.normalHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (media == null) {
					media = new Media(context, R.raw.anjian2);
				}
				if (media_middle == null) {
					media_middle = new Media(context, R.raw.anjian4);
				}
			}
		}, 1000);

		// buf supplies the trims and save flag to setRudder; pitchTunningHandFlag copies the hand
		// mode to choose the pitch strip side.
		preferenServer = new MySharedPreferences(context);
		buf = preferenServer.Get_Date();
		hand_flag = preferenServer.Get_Hand_Flag();
		pitchTunningHandFlag = hand_flag;
		// 视图相关设置
		dm = new DisplayMetrics();
		// 将窗口信息存储到dm中
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Registering this view lets surfaceCreated, surfaceChanged and surfaceDestroyed below
		// drive the drawing.
		mHolder = getHolder();
		mHolder.addCallback(this);
		util = new gx_Util();
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE); // 设置画笔颜色
		mPaint.setAntiAlias(true); // 抗锯齿
		// 使画布可以获取屏幕焦点和触屏事件
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// Puts the surface above the window, and the transparent format lets regions cleared with
		// PorterDuff.Mode.CLEAR show what lies beneath.
		this.setZOrderOnTop(true);
		// 设置背景透明
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		// 初始化渲染器
		renderer = new MyRenderer();
		// setRenderer starts the GL thread, but MyRenderer only sets the viewport.
		this.setRenderer(renderer);
	}

	/**
	 * Must run before setRudder, because it fixes Width and Height, on which the bitmap sizes,
	 * trim lengths and track speed unit depend. offset is subtracted from the screen height. This
	 * view's layout params must be RelativeLayout.LayoutParams.
	 */
	public void init(int offset) {
		viewOffset = 0;
		Width = dm.widthPixels; // 当前窗口的宽
		Height = dm.heightPixels - offset; // 当前窗口的高
		scale_width = (float) Width / (float) Width;
		scale_height = (float) Height / (float) Height;
		// 获取布局参数
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		mParams.setMargins(0, viewOffset, 0, 0);
		this.setLayoutParams(mParams);
		// loadBitmaps needs Width. initTrackControl creates mPath, so it must run before any
		// track-mode touch.
		loadBitmaps();
		initTrackControl();
		// The track drawing view gets the same top margin so that its path lines up with the touch
		// coordinates here.
		if (context.mTrackControlPaintView != null) {
			mParams = (RelativeLayout.LayoutParams) context.mTrackControlPaintView
					.getLayoutParams();
			mParams.setMargins(0, viewOffset, 0, 0);
		}
	}

	// 设置摇杆视图显隐的方法
	public void Set_Flag(int flag) {
		// The stick thread reads visibleFlag on every frame, but the trim markers are drawn only
		// on demand, so both runnables are reposted to clear or redraw them.
		visibleFlag = flag;
		if (pitchMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}
		if (yawAndRollMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	public void Set_Percentage(float value) {
		Data_Percentage = value;
	}

	/**
	 * Takes the two stick reference points in view pixels and builds all geometry from them and
	 * the activity's button coordinates. Call it after init and before touch input or setPosition.
	 * Example: y1 = 900 and y2 = 700 give a 200 px stick radius.
	 */
	public void setRudder(int x1, int y1, int x2, int y2) {
		y1 -= viewOffset;
		y2 -= viewOffset;
		int rollX1 = context.rollX1;
		int rollX2 = context.rollX2;
		int rollX3 = context.rollX3;
		int rollX4 = context.rollX4;
		int rollY1 = context.rollY1 - viewOffset;
		int rollY2 = context.rollY2 - viewOffset;
		int rollHeight = context.rollHeight;
		int rollBackgroundWidth = context.rollBackgroundWidth;
		int rollTrimWidth = context.rollTrimWidth;

		int yawX1 = context.yawX1;
		int yawX2 = context.yawX2;
		int yawX3 = context.yawX3;
		int yawX4 = context.yawX4;
		int yawY1 = context.yawY1 - viewOffset;
		int yawY2 = context.yawY2 - viewOffset;
		int yawHeight = context.yawHeight;
		int yawBackgroundWidth = context.yawBackgroundWidth;
		int yawTrimWidth = context.yawTrimWidth;

		int pitchX1 = context.pitchX1;
		int pitchX2 = context.pitchX2;
		int pitchX3 = context.pitchX3;
		int pitchX4 = context.pitchX4;
		int pitchY1 = context.pitchY1 - viewOffset;
		int pitchY2 = context.pitchY2 - viewOffset;
		int pitchY3 = context.pitchY3 - viewOffset;
		int pitchY4 = context.pitchY4 - viewOffset;
		int pitchWidth = context.pitchWidth;
		int pitchBackgroundHeight = context.pitchBackgroundHeight;
		int pitchTrimHeight = context.pitchTrimHeight;
		int leftWheelWidth = context.leftWheelWidth;
		// hand_flag picks which reference point becomes slot 0, the throttle stick.
		if (hand_flag == 0) {
			bmrock_x[0] = bmrock_dx[0] = x1;
			bmrock_y[0] = bmrock_dy[0] = y1;
			bmrock_x[1] = bmrock_dx[1] = x2;
			bmrock_y[1] = bmrock_dy[1] = y2;
		} else {
			bmrock_x[0] = bmrock_dx[0] = x2;
			bmrock_y[0] = bmrock_dy[0] = y2;
			bmrock_x[1] = bmrock_dx[1] = x1;
			bmrock_y[1] = bmrock_dy[1] = y1;
		}
		// Marker rest centres are the middles of their background strips; the pitch marker uses
		// the strip on the side chosen by pitchTunningHandFlag.
		bmrock_dx[2] = rollBackgroundWidth / 2 + rollX2;
		bmrock_dy[2] = rollHeight / 2 + rollY1;
		if (pitchTunningHandFlag == 0) {
			bmrock_dx[3] = pitchWidth / 2 + pitchX3;
		} else {
			bmrock_dx[3] = pitchWidth / 2 + pitchX1;
		}
		bmrock_dy[3] = pitchBackgroundHeight / 2 + pitchY2;
		bmrock_dx[4] = yawBackgroundWidth / 2 + yawX2;
		bmrock_dy[4] = yawHeight / 2 + yawY1;
		// Slot 0's box reaches leftWheelWidth above its reference y and nothing below it. Its knob
		// pivots on bmrock_dy[1], so bmrock_dy[0] marks the lower end of throttle travel, where
		// throttle becomes 0.
		bmrock_minx[0] = bmrock_dx[0] - leftWheelWidth / 2;
		bmrock_maxx[0] = bmrock_dx[0] + leftWheelWidth / 2;
		bmrock_miny[0] = bmrock_dy[0] - leftWheelWidth;
		bmrock_maxy[0] = bmrock_dy[0];

		// Slot 1's box is a square of side leftWheelWidth centred on its rest point.
		bmrock_minx[1] = bmrock_dx[1] - leftWheelWidth / 2;
		bmrock_maxx[1] = bmrock_dx[1] + leftWheelWidth / 2;
		bmrock_miny[1] = bmrock_dy[1] - leftWheelWidth / 2;
		bmrock_maxy[1] = bmrock_dy[1] + leftWheelWidth / 2;

		// The strip bounds for slots 2 to 4 serve as redraw rectangles for the marker runnables.
		bmrock_minx[2] = rollX2;
		bmrock_maxx[2] = rollX3;

		bmrock_miny[2] = rollY1;
		bmrock_maxy[2] = rollY2;

		if (pitchTunningHandFlag == 0) {
			bmrock_minx[3] = pitchX3 - pitchWidth;
			bmrock_maxx[3] = pitchX4;
		} else {
			bmrock_minx[3] = pitchX1;
			bmrock_maxx[3] = pitchX2 + pitchWidth;
		}
		bmrock_miny[3] = pitchY2;
		bmrock_maxy[3] = pitchY3;

		bmrock_minx[4] = yawX2;
		bmrock_maxx[4] = yawX3;
		bmrock_miny[4] = yawY1;
		bmrock_maxy[4] = yawY2;

		// 摇杆左移调节栏
		maxx[0] = rollX2 + rollBackgroundWidth / 8;
		// Roll-down tap region: from half a trim button left of rollX1 to one eighth into the roll
		// bar; the other five regions are built the same way.
		minx[0] = rollX1 - rollTrimWidth / 2;
		miny[0] = rollY1 - rollHeight / 2;
		maxy[0] = rollY2;
		// 摇杆右移调节栏
		maxx[1] = rollX4 + rollTrimWidth / 2;
		minx[1] = rollX3 - rollBackgroundWidth / 8;
		maxy[1] = rollY2;
		miny[1] = rollY1 - rollHeight / 2;
		// 摇杆上移调节
		if (pitchTunningHandFlag == 0) {
			maxx[2] = pitchX4;
			minx[2] = pitchX3 - pitchWidth / 2;
		} else {
			maxx[2] = pitchX2 + pitchWidth / 2;
			minx[2] = pitchX1;
		}
		miny[2] = pitchY1 - pitchTrimHeight / 2;
		maxy[2] = pitchY2 + pitchBackgroundHeight / 8;
		// 摇杆下移调节
		if (pitchTunningHandFlag == 0) {
			maxx[3] = pitchX4;
			minx[3] = pitchX3 - pitchWidth / 2;
		} else {
			maxx[3] = pitchX2 + pitchWidth / 2;
			minx[3] = pitchX1;
		}
		maxy[3] = pitchY4 + pitchTrimHeight / 2;
		miny[3] = pitchY3 - pitchBackgroundHeight / 8;

		// 摇杆逆时针调节
		minx[4] = yawX1 - yawTrimWidth / 2;
		maxx[4] = yawX2 + yawBackgroundWidth / 8;
		miny[4] = yawY1 - yawHeight / 2;
		maxy[4] = yawY2;
		// 摇杆顺时针调节
		minx[5] = yawX3 - yawBackgroundWidth / 8;
		maxx[5] = yawX4 + yawTrimWidth / 2;
		miny[5] = yawY1 - yawHeight / 2;
		maxy[5] = yawY2;

		// The radii come from the vertical gap between the two points. Example: a gap of 200 gives
		// PZ 25, Length_L and Length_R 200, Length_L1 190, and Length_L2 and Length_R1 175.
		// Multiplying and then dividing by Height or Width leaves each value unchanged.
		int offset = y1 - y2;
		PZ = Math.abs(offset) / 8;
		Length_L = Math.abs(offset) * Height / Height;
		Length_L1 = (Math.abs(offset) - 10) * Height / Height;
		Length_L2 = (Math.abs(offset) - PZ) * Height / Height;
		Length_R = Math.abs(offset) * Width / Width;
		Length_R1 = (Math.abs(offset) - PZ) * Width / Width;
		// The trim indices move around 48, within the clamps in the Deal_* trim handlers.
		Max_Dis = 96;
		def_index = 48;

		// Keep-high mode starts throttle at centre and moves its knob to match.
		if (context.isKeepHighFlag()) {
			throvalue = 128;
			updateThrottleDobber();
		} else {
			throvalue = 0;
		}
		// Restores the saved trims; each Set* call returns index minus 48, with pitch reversed,
		// and queues a marker redraw. Example: roll index 52 gives Leavl 4 and aileron 132, and
		// pitch index 44 gives Vertical 4 and elevator 132.
		Flag_Save = buf[0];
		cur_index = buf[3];
		Flag_Manual = buf[1];
		mw_index = buf[4];
		v_index = buf[2];
		Leavl = (byte) SetOffset(cur_index);
		LLeavl = (byte) SetMoveW(mw_index);
		Vertical = (byte) SetStride(v_index);
		rudovalue = (LLeavl + 128);
		elevvalue = (Vertical + 128);
		ailevalue = (Leavl + 128);
		// Lets setPosition act, now that radii and centres exist.
		isInit = true;
	}

	// 加载图片资源
	private void loadBitmaps() {
		// Scales the stick image to ROCKER_DIAMETER wide, keeping its aspect. Example: Width 1920
		// gives 112 px, so a 200x200 image becomes 112x112.
		ROCKER_DIAMETER = Width / 17;
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_down);
		float w = bmp.getWidth();
		float h = bmp.getHeight();
		float newWidth = ROCKER_DIAMETER;
		float newHeight = ((newWidth * h) / w);// 和原来的比例相等

		float scaleWidth = (newWidth * scale_width) / w; // 改变后的宽缩放比例
		float scaleHeight = (newHeight * scale_height) / h;// 改变后的高缩放比例

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // Matrix 矩阵 设置缩放比例

		bmrock_L = Bitmap
				.createBitmap(bmp, 0, 0, (int) w, (int) h, matrix, true);
		bmrock_R = Bitmap
				.createBitmap(bmp, 0, 0, (int) w, (int) h, matrix, true);

		// 微调标记，较长边缩放到 imgWidth，另一边按比例缩放
		int imgWidth = Width / 35;
		// Trim marker: the longer side becomes Width/35 (54 px at 1920) and the shorter side
		// follows the aspect; roll and yaw share this image.
		bmp = BitmapFactory
				.decodeResource(getResources(), R.drawable.sign_trim1);
		w = bmp.getWidth();
		h = bmp.getHeight();
		newWidth = imgWidth;
		newHeight = imgWidth;
		if (w > h) {
			newHeight = (newWidth * h) / w;
		} else {
			newWidth = (newHeight * w) / h;
		}
		scaleWidth = (newWidth * scale_width) / w; // 改变后的宽缩放比例
		scaleHeight = (newHeight * scale_height) / h;// 改变后的高缩放比例

		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // Matrix 矩阵 设置缩放比例

		bmrock_BL = Bitmap.createBitmap(bmp, 0, 0, (int) w, (int) h, matrix,
				true);
		bmrock_B = Bitmap.createBitmap(bmp, 0, 0, (int) w, (int) h, matrix,
				true);

		// 俯仰微调标记
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.signmd_trim1);
		// The pitch marker uses its own image with the same sizing rule.
		w = bmp.getWidth();
		h = bmp.getHeight();
		newWidth = imgWidth;
		newHeight = imgWidth;
		if (w > h) {
			newHeight = (newWidth * h) / w;
		} else {
			newWidth = (newHeight * w) / h;
		}
		scaleWidth = (newWidth * scale_width) / w; // 改变后的宽缩放比例
		scaleHeight = (newHeight * scale_height) / h;// 改变后的高缩放比例

		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // Matrix 矩阵 设置缩放比例

		bmrock_BR = Bitmap
				.createBitmap(bmp, 0, 0, (int) w, (int) h, matrix, true);

		// 获取控制范围圆的高度
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.flywaycontrolrange);
		// Height of the control-range image, stored in circle_radius.
		circle_radius = bmp.getHeight();

		// 微调栏长度
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.trim_bg);
		// Example: a 300 px trim bar gives 136 px, so SetOffset moves the marker 136/47 = 2 px per
		// step.
		int trimWidth = bmp.getWidth() * 91 / 200;
		trim_length = trimWidth * Width / Width;

		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.trimmd_bg);
		int trimHeight = bmp.getHeight() * 91 / 200;
		trim_length2 = trimHeight * Height / Height;

		// Slot 0's position starts at the bitmap size; setRudder overwrites it with the rest
		// centre.
		this.bmrock_x[0] = this.bmrock_width[0] = bmrock_L.getWidth();
		this.bmrock_y[0] = this.bmrock_height[0] = bmrock_L.getHeight();

		this.bmrock_width[1] = bmrock_R.getWidth();
		this.bmrock_height[1] = bmrock_R.getHeight();

		this.bmrock_width[2] = bmrock_B.getWidth();
		this.bmrock_height[2] = bmrock_B.getHeight();

		this.bmrock_width[3] = bmrock_BR.getWidth();
		this.bmrock_height[3] = bmrock_BR.getHeight();

		this.bmrock_width[4] = bmrock_BL.getWidth();
		this.bmrock_height[4] = bmrock_BL.getHeight();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// surfaceCreated precedes this call, so both runnables exist here; each marker is drawn
		// now and again 100 ms later.
		drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		drawAdjustMarkPointHandler.postDelayed(pitchMarkPointRunnable, 100);
		drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		drawAdjustMarkPointHandler.postDelayed(yawAndRollMarkPointRunnable,
				100);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Clears the stop flag so that a new drawing thread can run after the surface was
		// destroyed.
		isStop = false;

		// Starts a thread only when none is alive, so repeated surfaceCreated calls do not run two
		// loops.
		if (RLeft == null || !RLeft.isAlive()) {
			RLeft = new Thread() {
				public void run() {
					Paint paint = new Paint();
					Canvas canvas = null;
					// Each pass locks only the rectangle running from slot 0's box to slot 1's box
					// (mirrored for the other hand), clears it to transparent and redraws the
					// knobs at their current positions.
					while (!isStop) {
						try {
							if (hand_flag == 0) {
								canvas = mHolder.lockCanvas(new Rect(
										bmrock_minx[0], bmrock_miny[0],
										bmrock_maxx[1], bmrock_maxy[1]));// 关键:锁定画布
								canvas.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
								paint.setColor(Color.CYAN);
							} else {
								canvas = mHolder.lockCanvas(new Rect(
										bmrock_minx[1], bmrock_miny[0],
										bmrock_maxx[0], bmrock_maxy[1]));// 关键:锁定画布
								canvas.drawColor(Color.TRANSPARENT,
										PorterDuff.Mode.CLEAR);
								paint.setColor(Color.CYAN);

							}

							// Knobs are drawn centred on bmrock_x/y; slot 1 is skipped when
							// rightRudderVisibleFlag is false, as it is in track mode.
							if (visibleFlag == 1) {
								canvas.drawBitmap(bmrock_L, bmrock_x[0]
										- bmrock_width[0] / 2, bmrock_y[0]
										- bmrock_height[0] / 2, paint);
								if (rightRudderVisibleFlag) {
									canvas.drawBitmap(bmrock_R, bmrock_x[1]
											- bmrock_width[1] / 2, bmrock_y[1]
											- bmrock_height[1] / 2, paint);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Unlocking in finally keeps the surface usable after a drawing
							// exception, which is only logged.
							if (canvas != null)
								mHolder.unlockCanvasAndPost(canvas);// 关键:解除锁定并显示在屏幕上
						}
						try {
							// About 50 frames per second; the loop exits within one frame after
							// isStop becomes true.
							sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			};
			RLeft.start();
		}
		// Runs on the UI handler. It clears from x 0 to one marker width past the roll strip's
		// right end, and from one marker height above to one below that strip. It then draws the
		// roll marker shifted by offset and the yaw marker shifted by MoveW.
		if (yawAndRollMarkPointRunnable == null) {
			yawAndRollMarkPointRunnable = new Runnable() {

				@Override
				public void run() {
					Canvas canvas = null;
					try {
						int left = 0;
						int right = bmrock_maxx[2] + bmrock_width[2];
						int top = bmrock_miny[2] - bmrock_height[2];
						int bottom = bmrock_maxy[2] + bmrock_height[2];
						canvas = mHolder.lockCanvas(new Rect(left, top, right,
								bottom));// 关键:锁定画布
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
						mPaint.setColor(Color.CYAN);

						if (visibleFlag == 1 && yawAndRollVisibleFlag) {
							if (isRollTunningVisible) {
								canvas.drawBitmap(bmrock_B, bmrock_dx[2]
										- bmrock_width[2] / 2 + offset,
										bmrock_dy[2] - bmrock_height[2] / 2,
										mPaint);
							}
							// The yaw marker is hidden for three ConfigureParameter.APP values;
							// the same values block yaw trim taps.
							if (isYawTunningVisible
									&& ConfigureParameter.APP != "EXPLORATION_UFO"
									&& ConfigureParameter.APP != "ABE_720P_UFO"
									&& ConfigureParameter.APP != "MINI_ORION") {
								canvas.drawBitmap(bmrock_BL, bmrock_dx[4]
										- bmrock_width[4] / 2 + MoveW,
										bmrock_dy[4] - bmrock_height[4] / 2,
										mPaint);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (canvas != null)
							mHolder.unlockCanvasAndPost(canvas);// 关键:解除锁定并显示在屏幕上
					}
				}
			};
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
		// Clears only the pitch strip and draws its marker moved down by stride pixels.
		if (pitchMarkPointRunnable == null) {
			pitchMarkPointRunnable = new Runnable() {

				@Override
				public void run() {
					Canvas canvas = null;
					try {
						int left = bmrock_minx[3];
						int right = bmrock_maxx[3];
						int top = bmrock_miny[3];
						int bottom = bmrock_maxy[3];
						canvas = mHolder.lockCanvas(new Rect(left, top, right,
								bottom));// 关键:锁定画布
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
						mPaint.setColor(Color.CYAN);

						if (visibleFlag == 1 && isPitchTunningVisible) {
							canvas.drawBitmap(bmrock_BR, bmrock_dx[3]
									- bmrock_width[3] / 2, bmrock_dy[3]
									- bmrock_height[3] / 2 + stride, mPaint);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (canvas != null)
							mHolder.unlockCanvasAndPost(canvas);// 关键:解除锁定并显示在屏幕上
					}
				}
			};
			drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the stick loop; the marker runnables are kept and reused when the surface is
		// created again.
		isStop = true;
	}

	/**
	 * True from the first finger down until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean pointerTouchFlag = false;

	public boolean hasPointerTouch() {
		return pointerTouchFlag;
	}

	private void setPointerTouchFlag(boolean flag) {
		pointerTouchFlag = flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event, so views beneath never receive these touches.
		if (isTrackControlMode) {
			trackControlModeTouchEventHandle(event);
		} else {
			normalTouchEventHandle(event);
		}
		return true;
	}

	/**
	 * In track mode only the throttle stick works as a stick, and a finger outside its box draws a
	 * track that is replayed after it lifts. Runs under the activity's lock, which is shared with
	 * other code.
	 */
	private void trackControlModeTouchEventHandle(MotionEvent event) {
		synchronized (context.lock) {
			int P = event.getPointerCount();
			// getActionIndex gives the finger that went down or up; moves use the stored ids
			// instead.
			int point_index = event.getActionIndex();
			int point_id = event.getPointerId(point_index);
			// ACTION_MASK strips the pointer index bits, so down and up events from later fingers
			// reach the POINTER cases.
			int id = event.getAction() & MotionEvent.ACTION_MASK;
			switch (id) {
			case MotionEvent.ACTION_DOWN: {

				setPointerTouchFlag(true);
				x = (int) event.getX(point_index);
				y = (int) event.getY(point_index);
				// A first touch inside slot 0's box claims the stick: controlPointerId is set just
				// before the radius check, so either branch drives Deal_Left_Rudder.
				if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
						&& y <= bmrock_maxy[0] && y >= bmrock_miny[0]
						&& visibleFlag == 1) {

					controlPointerId = point_id;

					int dX0 = x - bmrock_dx[0];
					int dY0 = y - bmrock_dy[1];
					int length0 = (int) Math.sqrt(Math.pow(dX0, 2)
							+ Math.pow(dY0, 2));
					if (length0 <= (Length_L2 + ROCKER_DIAMETER)) {
						controlPointerId = point_id;
						Deal_Left_Rudder(x, y, true);
					} else if (controlPointerId != -1) {
						controlPointerId = point_id;
						Deal_Left_Rudder(x, y, true);
					}
					break;
				} else {
					trackPointerId = point_id;
					trackPointerActionDown(x, y);
				}
			}
				break;
			// A later finger in the box takes the stick only if it is free; otherwise it becomes
			// the track finger, replacing any current one. Outside the box, it draws only when
			// there is no track finger yet.
			case MotionEvent.ACTION_POINTER_DOWN: {

				x = (int) event.getX(point_index);
				y = (int) event.getY(point_index);
				if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
						&& y <= bmrock_maxy[0] && y >= bmrock_miny[0]
						&& visibleFlag == 1) {

					if (controlPointerId == -1) {
						controlPointerId = point_id;
						Deal_Left_Rudder(x, y, true);
						break;
					} else {
						trackPointerId = point_id;
						trackPointerActionDown(x, y);
					}
				} else {
					if (trackPointerId == -1) {
						trackPointerId = point_id;
						trackPointerActionDown(x, y);
					}
				}

			}
				break;
			// Pointer indices change as fingers lift, so each stored id is looked up with
			// findPointerIndex on every move.
			case MotionEvent.ACTION_MOVE: {

				if (controlPointerId != -1) {
					int index = event.findPointerIndex(controlPointerId);
					int moveX = (int) event.getX(index);
					int moveY = (int) event.getY(index);

					int dX0 = moveX - bmrock_dx[0];
					int dY0 = moveY - bmrock_dy[1];
					int length0 = (int) Math.sqrt(Math.pow(dX0, 2)
							+ Math.pow(dY0, 2));
					if (length0 <= Length_L2 + ROCKER_DIAMETER) {
						Deal_Left_Rudder(moveX, moveY, true);
					} else if (controlPointerId != -1) {
						Deal_Left_Rudder(moveX, moveY, true);
					}
				}

				if (trackPointerId != -1) {
					int index = event.findPointerIndex(trackPointerId);
					trackPointerActionMove((int) event.getX(index),
							(int) event.getY(index));
				}
			}

				break;
			// Last finger up: the throttle knob returns to centre horizontally but keeps its
			// height, so throttle holds unless keep-high resets it to 128. A finished track starts
			// its replay.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPointerTouchFlag(false);

				if (controlPointerId != -1) {
					bmrock_x[0] = bmrock_dx[0];
					Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
					if (context.isKeepHighFlag()) {
						throvalue = 128;
						updateThrottleDobber();
					}
					controlPointerId = -1;
				}
				if (trackPointerId != -1) {
					trackPointerActionUp(0, 0);
					trackPointerId = -1;
				}

				break;
			// In keep-high mode throttle resets to 128 without recentring x; otherwise x is
			// recentred and throttle follows the knob's current height.
			case MotionEvent.ACTION_POINTER_UP: {
				if (controlPointerId == point_id) {
					if (context.isKeepHighFlag()) {
						throvalue = 128;
						updateThrottleDobber();
					} else {
						bmrock_x[0] = bmrock_dx[0];
						Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
					}
					controlPointerId = -1;
				}
				if (trackPointerId == point_id) {
					trackPointerActionUp(0, 0);
					trackPointerId = -1;
				}
			}
				break;
			}
		}
	}

	private void normalTouchEventHandle(MotionEvent event) {
		synchronized (context.lock) {
			int P = event.getPointerCount();
			// left_id and right_id store pointer ids, so each finger keeps its stick when another
			// lifts and the pointer indices shift.
			int point_index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int point_id = event.getPointerId(point_index);
			int id = event.getAction() & MotionEvent.ACTION_MASK;
			switch (id) {
			// On first contact the finger may claim each stick whose box and grab circle it lies
			// in, and each trim region it falls in steps that trim once. The tests are
			// independent, so overlapping regions all act.
			case MotionEvent.ACTION_DOWN: {
				setPointerTouchFlag(true);
				x = (int) event.getX(point_index);
				y = (int) event.getY(point_index);
				if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
						&& y <= bmrock_maxy[0] && y >= bmrock_miny[0]
						&& visibleFlag == 1) {
					// The grab circle has radius Length_L2 + ROCKER_DIAMETER around the knob's
					// column at height bmrock_dy[1], e.g. 175 + 112 = 287 px.
					int dX0 = x - bmrock_dx[0];
					int dY0 = y - bmrock_dy[1];
					int length0 = (int) Math.sqrt(Math.pow(dX0, 2)
							+ Math.pow(dY0, 2));
					if (length0 <= Length_L2 + ROCKER_DIAMETER) {
						left_id = point_id;
						Deal_Left_Rudder(x, y, true);
					}
				}
				if (x >= bmrock_minx[1] && x <= bmrock_maxx[1]
						&& y >= bmrock_miny[1] && y <= bmrock_maxy[1]
						&& visibleFlag == 1) {
					int dX1 = x - bmrock_dx[1];
					int dY1 = y - bmrock_dy[1];
					int length1 = (int) Math.sqrt(Math.pow(dX1, 2)
							+ Math.pow(dY1, 2));
					if (length1 <= Length_L2 + ROCKER_DIAMETER) {
						right_id = point_id;
						Deal_Right_Rudder(x, y, indans);
					}
				}

				// 摇杆副翼调整
				if (x > minx[0] && x < maxx[0] && y < maxy[0]
						&& y > miny[0]
						&& visibleFlag == 1) {
					Deal_Left_Wt();
				}
				// 摇杆副翼调整
				if (x > minx[1] && x < maxx[1] && y < maxy[1]
						&& y > miny[1]
						&& visibleFlag == 1) {
					Deal_Right_Wt();
				}
				// 摇杆升降调整
				if (x > minx[2] && x < maxx[2] && y < maxy[2]
						&& y > miny[2]
						&& visibleFlag == 1) {
					Deal_UpWard_wt();
				}
				// 摇杆升降调整
				if (x > minx[3] && x < maxx[3] && y < maxy[3]
						&& y > miny[3]
						&& visibleFlag == 1) {
					Deal_UpDown_wt();
				}
				// 摇杆逆时针调整
				if (x > minx[4] && x < maxx[4] && y < maxy[4]
						&& y > miny[4]
						&& visibleFlag == 1) {
					Deal_Left_ML();
				}
				// 摇杆顺时针调整
				if (x > minx[5] && x < maxx[5] && y < maxy[5]
						&& y > miny[5]
						&& visibleFlag == 1) {
					Deal_Right_ML();
				}
				// For two ConfigureParameter.APP values the activity is told to show the control
				// range while a stick is held; ACTION_UP sends false.
				if ((ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION")
						&& (left_id != -1 || right_id != -1)) {
					Message msg = Message.obtain();
					msg.obj = new Boolean(true);
					context.displayControlRangeHandler.sendMessage(msg);
				}
			}

				break;
			// Later fingers claim a stick from its box alone, without the grab-circle test.
			case MotionEvent.ACTION_POINTER_DOWN: {
				x = (int) event.getX(point_index);
				y = (int) event.getY(point_index);
				if (x <= bmrock_maxx[0] && x >= bmrock_minx[0]
						&& y <= bmrock_maxy[0] && y >= bmrock_miny[0]
						&& visibleFlag == 1) {
					left_id = point_id;
					Deal_Left_Rudder(x, y, true);
				}

				if (x >= bmrock_minx[1] && x <= bmrock_maxx[1]
						&& y >= bmrock_miny[1] && y <= bmrock_maxy[1]
						&& visibleFlag == 1) {
					right_id = point_id;
					Deal_Right_Rudder(x, y, indans);
				}

				// 摇杆副翼调整
				if (x > minx[0] && x < maxx[0] && y < maxy[0]
						&& y > miny[0]
						&& visibleFlag == 1) {
					Deal_Left_Wt();
				}
				// 摇杆副翼调整
				if (x > minx[1] && x < maxx[1] && y < maxy[1]
						&& y > miny[1]
						&& visibleFlag == 1) {
					Deal_Right_Wt();
				}
				// 摇杆升降调整
				if (x > minx[2] && x < maxx[2] && y < maxy[2]
						&& y > miny[2]
						&& visibleFlag == 1) {
					Deal_UpWard_wt();
				}
				// 摇杆升降调整
				if (x > minx[3] && x < maxx[3] && y < maxy[3]
						&& y > miny[3]
						&& visibleFlag == 1) {
					Deal_UpDown_wt();
				}
				// 摇杆逆时针调整
				if (x > minx[4] && x < maxx[4] && y < maxy[4]
						&& y > miny[4]
						&& visibleFlag == 1) {
					Deal_Left_ML();
				}
				// 摇杆顺时针调整
				if (x > minx[5] && x < maxx[5] && y < maxy[5]
						&& y > miny[5]
						&& visibleFlag == 1) {
					Deal_Right_ML();
				}
			}

				break;
			case MotionEvent.ACTION_MOVE: {
				// Each pointer is matched to a stick by id. Once claimed, a stick follows its
				// finger anywhere, since both branches call the handler, and the Deal_* methods
				// clamp the knob to its radius.
				for (int i = 0; i < P; i++) {
					x = (int) event.getX(i);
					y = (int) event.getY(i);
					if (left_id == event.getPointerId(i)) {

						int dX0 = x - bmrock_dx[0];
						int dY0 = y - bmrock_dy[1];
						int length0 = (int) Math.sqrt(Math.pow(dX0, 2)
								+ Math.pow(dY0, 2));
						if (length0 <= Length_L2 + ROCKER_DIAMETER) {
							Deal_Left_Rudder(x, y, true);
						} else if (left_id != -1) {
							Deal_Left_Rudder(x, y, true);
						}
					}
					if (right_id == event.getPointerId(i)) {
						// An odd Gr_Flag keeps slot 1 live even while gravity mode has indans
						// false.
						if (Gr_Flag % 2 == 1) {
							int dX1 = x - bmrock_dx[1];
							int dY1 = y - bmrock_dy[1];
							int length1 = (int) Math.sqrt(Math.pow(dX1, 2)
									+ Math.pow(dY1, 2));
							if (length1 <= Length_L2 + ROCKER_DIAMETER) {
								Deal_Right_Rudder(x, y, true);
							} else if (right_id != -1) {
								Deal_Right_Rudder(x, y, true);

							}
						} else {
							int dX1 = x - bmrock_dx[1];
							int dY1 = y - bmrock_dy[1];
							int length1 = (int) Math.sqrt(Math.pow(dX1, 2)
									+ Math.pow(dY1, 2));
							if (length1 <= Length_L2 + ROCKER_DIAMETER) {
								Deal_Right_Rudder(x, y, indans);
							} else if (right_id != -1) {
								Deal_Right_Rudder(x, y, indans);

							}
						}
					}
				}
				if ((ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION")
						&& (left_id != -1 || right_id != -1)) {
					Message msg = Message.obtain();
					msg.obj = new Boolean(true);
					context.displayControlRangeHandler.sendMessage(msg);
				}

			}
				break;

			// P is 1 on a final ACTION_UP, so the body normally runs once. The throttle knob
			// recentres only horizontally, slot 1 recentres when indans is true or Gr_Flag is odd,
			// and the ids clear. Keep-high and then the lock switch adjust throttle, so the lock
			// switch's 0 wins.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPointerTouchFlag(false);
				for (int i = 0; i < P; i++) {

					bmrock_x[0] = bmrock_dx[0];
					Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);

					ud_num = 0;

					if (indans) {
						bmrock_x[1] = bmrock_dx[1];
						bmrock_y[1] = bmrock_dy[1];
					}
					if (Gr_Flag % 2 == 1) {
						bmrock_x[1] = bmrock_dx[1];
						bmrock_y[1] = bmrock_dy[1];
						Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], true);
					}

					left_id = -1;
					right_id = -1;

					// With indans false this call returns without changing anything, so in gravity
					// mode the tilt-driven values stay.
					Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], indans);

					if (context.isKeepHighFlag()) {
						throvalue = 128;
						updateThrottleDobber();
					}
					if (context.isLockSwitch()) {
						throvalue = 0;
						updateThrottleDobber();
					}
					if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
						Message msg = Message.obtain();
						msg.obj = new Boolean(false);
						context.displayControlRangeHandler.sendMessage(msg);
					}
				}
				break;

			// One finger lifts: only the stick it held is reset, using the same throttle rules as
			// ACTION_UP.
			case MotionEvent.ACTION_POINTER_UP: {
				if (left_id == point_id) {
					bmrock_x[0] = bmrock_dx[0];
					ud_num = 0;
					Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
					left_id = -1;
					byte3 = -120;

					if (context.isKeepHighFlag()) {
						throvalue = 128;
						updateThrottleDobber();
					}
					if (context.isLockSwitch()) {
						throvalue = 0;
						updateThrottleDobber();
					}
				}
				if (right_id == point_id) {
					right_id = -1;
					if (indans) {
						bmrock_x[1] = bmrock_dx[1];
						bmrock_y[1] = bmrock_dy[1];
						Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], indans);
					}
					if (Gr_Flag % 2 == 1) {
						bmrock_x[1] = bmrock_dx[1];
						bmrock_y[1] = bmrock_dy[1];
						Deal_Right_Rudder(bmrock_dx[1], bmrock_dy[1], true);

					}
					lrdir = 128;
					leftdir = 1;
				}
			}
				break;
			}
		}

	}

	// 左稳度
	private void Deal_Left_Wt() {
		// Roll trim step down, ignored while the roll marker is hidden. Example: index 48 to 47
		// gives Leavl -1 and shifts the marker left by one step; the floor is 5.
		if (!isRollTunningVisible) {
			return;
		}
		cur_index--;
		if (cur_index <= 5) {
			cur_index = 5;
		}
		Leavl = (byte) SetOffset(cur_index);
		// Saves only when Flag_Save is odd. The two Media objects are built here if the delayed
		// creation has not run yet.
		if (Flag_Save % 2 == 1) {
			preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,
					cur_index, mw_index);
		}
		if (media == null) {
			media = new Media(context, R.raw.anjian2);
		}
		if (media_middle == null) {
			media_middle = new Media(context, R.raw.anjian4);
		}
		// The middle sound marks a return to centre; both sounds need adjustAudioEnable.
		if (cur_index == 48) {
			if (getAdjustAudioEnable()) {
				media_middle.Play();
			}
		} else {
			if (getAdjustAudioEnable()) {
				media.Play();
			}
		}
	}

	// 右稳度
	private void Deal_Right_Wt() {
		if (!isRollTunningVisible) {
			return;
		}
		// Roll trim step up; reaching 92 is pulled back to 91, so the range is 5 to 91.
		cur_index++;
		if (cur_index >= (Max_Dis - 4)) {
			cur_index = Max_Dis - 4 - 1;
		}
		Leavl = (byte) SetOffset(cur_index);
		if (Flag_Save % 2 == 1) {
			preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,
					cur_index, mw_index);
		}
		if (media == null) {
			media = new Media(context, R.raw.anjian2);
		}
		if (media_middle == null) {
			media_middle = new Media(context, R.raw.anjian4);
		}
		if (cur_index == 48) {
			if (getAdjustAudioEnable()) {
				media_middle.Play();
			}
		} else {
			if (getAdjustAudioEnable()) {
				media.Play();
			}
		}
	}

	// 摇杆逆时针调整
	private void Deal_Left_ML() {
		// Yaw trim step down; blocked while the yaw marker is hidden and for three
		// ConfigureParameter.APP values. The floor is 2.
		if (!isYawTunningVisible || ConfigureParameter.APP == "EXPLORATION_UFO"
				|| ConfigureParameter.APP == "MINI_ORION"
				|| ConfigureParameter.APP == "ABE_720P_UFO") {
			return;
		}
		mw_index--;
		if (mw_index <= 2) {
			mw_index = 2;
		}
		LLeavl = (byte) SetMoveW(mw_index);
		if (Flag_Save % 2 == 1) {
			preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,
					cur_index, mw_index);
		}
		if (media == null) {
			media = new Media(context, R.raw.anjian2);
		}
		if (media_middle == null) {
			media_middle = new Media(context, R.raw.anjian4);
		}
		if (mw_index == 48) {
			if (getAdjustAudioEnable()) {
				media_middle.Play();
			}
		} else {
			if (getAdjustAudioEnable()) {
				media.Play();
			}
		}
	}

	// 摇杆顺时针调整
	private void Deal_Right_ML() {
		if (!isYawTunningVisible || ConfigureParameter.APP == "EXPLORATION_UFO"
				|| ConfigureParameter.APP == "MINI_ORION"
				|| ConfigureParameter.APP == "ABE_720P_UFO") {
			return;
		}
		mw_index++;
		// The ceiling is Max_Dis - 1, so yaw runs from 2 to 95.
		if (mw_index >= (Max_Dis)) {
			mw_index = Max_Dis - 1;
		}
		LLeavl = (byte) SetMoveW(mw_index);
		if (Flag_Save % 2 == 1) {
			preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,
					cur_index, mw_index);
		}
		if (media == null) {
			media = new Media(context, R.raw.anjian2);
		}
		if (media_middle == null) {
			media_middle = new Media(context, R.raw.anjian4);
		}
		if (mw_index == 48) {
			if (getAdjustAudioEnable()) {
				media_middle.Play();
			}
		} else {
			if (getAdjustAudioEnable()) {
				media.Play();
			}
		}
	}

	// 摇杆上移调整
	private void Deal_UpWard_wt() {
		if (!isPitchTunningVisible) {
			return;
		}
		// Pitch trim step up: a lower index raises Vertical, because SetStride returns 48 minus
		// the index. The floor is 4.
		v_index--;
		if (v_index <= 4) {
			v_index = 4;
		}
		Vertical = (byte) SetStride(v_index);
		if (Flag_Save % 2 == 1) {
			preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,
					cur_index, mw_index);
		}
		if (media == null) {
			media = new Media(context, R.raw.anjian2);
		}
		if (media_middle == null) {
			media_middle = new Media(context, R.raw.anjian4);
		}
		if (v_index == 48) {
			if (getAdjustAudioEnable()) {
				media_middle.Play();
			}
		} else {
			if (getAdjustAudioEnable()) {
				media.Play();
			}
		}
	}

	// 摇杆下移调整
	private void Deal_UpDown_wt() {
		if (!isPitchTunningVisible) {
			return;
		}
		v_index++;
		// The pitch ceiling is Max_Dis - 4 = 92.
		if (v_index >= (Max_Dis - 4)) {
			v_index = Max_Dis - 4;
		}
		Vertical = (byte) SetStride(v_index);
		if (Flag_Save % 2 == 1) {
			preferenServer.Save_Date(Flag_Save, Flag_Manual, v_index,
					cur_index, mw_index);
		}
		if (media == null) {
			media = new Media(context, R.raw.anjian2);
		}
		if (media_middle == null) {
			media_middle = new Media(context, R.raw.anjian4);
		}
		if (v_index == 48) {
			if (getAdjustAudioEnable()) {
				media_middle.Play();
			}
		} else {
			if (getAdjustAudioEnable()) {
				media.Play();
			}
		}
	}

	/**
	 * Returns the pitch trim from the v_index field, not from _index; callers pass that field, so
	 * the two agree. Example: index 50 with trim_length2 141 moves the marker 2 × 3 = 6 px down
	 * and returns -2.
	 */
	public int SetStride(int _index) {
		stride = (_index - def_index) * (trim_length2 / 47);
		if (pitchMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}
		return def_index - v_index;
	}

	public int SetMoveW(int _index) {

		// Same scheme for yaw: the pixel shift comes from the step, and the trim is mw_index minus
		// 48.
		MoveW = (_index - def_index) * (trim_length / 47);
		if (yawAndRollMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
		return mw_index - def_index;
	}

	public int SetOffset(int _index) {
		// Same scheme for roll, using the horizontal trim length and cur_index.
		offset = (_index - def_index) * (trim_length / 47);
		if (yawAndRollMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
		return cur_index - def_index;
	}

	/*
	 * 左摇杆位置更新，计算油门及方向数据
	 */
	private void Deal_Left_Rudder(int X, int Y, boolean flag) {
		// A false flag leaves every value unchanged.
		if (!flag) {
			return;
		}
		// The previous throttle is kept so that the return-disable rule below can detect a change.
		int temp_t_v = throvalue;
		// A mirrored aileron is taken back unmirrored, so one this stick does not compute keeps
		// its value through the mirror below.
		int temp_a_v = isReverseOrientionMode ? CONTRL_DATA_ORIGINAL_VALUE * 2 - ailevalue : ailevalue;
		int temp_e_v = rudovalue;

		// In swapped-hand mode with an odd Gr_Flag, horizontal input is ignored by keeping the
		// knob's current x.
		if ((hand_flag != 0) && (Gr_Flag % 2 == 1)) {
			X = bmrock_x[0];
		}
		// A touch at least Length_L from the pivot (bmrock_dx[0], bmrock_dy[1]) is replaced by
		// util.UpdatePoint's point for that radius. Within PZ horizontally, the knob snaps to the
		// centre column.
		if (util.Length(X, Y, bmrock_dx[0], bmrock_dy[1]) >= Length_L) {
			point = util.UpdatePoint(X, Y, bmrock_dx[0], bmrock_dy[1], Length_L);
			if (Math.abs(point.x - bmrock_dx[0]) > PZ) {
				bmrock_x[0] = point.x;
			} else {
				bmrock_x[0] = bmrock_dx[0];
			}
			bmrock_y[0] = point.y;
		} else {
			if (Math.abs(X - bmrock_dx[0]) > PZ) {
				bmrock_x[0] = X;
			} else {
				bmrock_x[0] = bmrock_dx[0];
			}
			bmrock_y[0] = Y;
		}

		// Outside track mode the horizontal offset becomes rudder in hand mode 0, or aileron with
		// swapped hands and an even Gr_Flag; in track mode both keep their previous values.
		if (!isTrackControlMode) {

			if (hand_flag == 0) {

				// Example: Length_L2 175, PZ 25 and the knob 200 px right give (200 - 25) × 80 /
				// 175 = 80, which becomes 208 after 128 is added with zero trim.
				if (bmrock_x[0] - bmrock_dx[0] >= PZ) {
					temp_e_v = ((bmrock_x[0] - bmrock_dx[0] - PZ) * 80)
							/ Length_L2;
				} else {
					if (bmrock_dx[0] - bmrock_x[0] >= PZ) {
						temp_e_v = ((bmrock_x[0] - bmrock_dx[0] + PZ) * 80)
								/ Length_L2;
					} else {
						temp_e_v = 0;
					}
				}
			} else if (Gr_Flag % 2 != 1) {
				// Aileron deflection is half the data range scaled over Length_R1, then multiplied
				// by Data_Percentage; the compound *= truncates to int. Example: 200 px right, PZ
				// 25, R1 175, half range 80 and percentage 0.5 give 40.
				if (Math.abs(bmrock_x[0] - bmrock_dx[0]) > PZ) {
					if (bmrock_x[0] > bmrock_dx[0]) {
						temp_a_v = halfControlDataMaxRange
								* (bmrock_x[0] - bmrock_dx[0] - PZ)
								/ Length_R1;
						temp_a_v *= Data_Percentage;
					} else {
						temp_a_v = halfControlDataMaxRange
								* (bmrock_x[0] - bmrock_dx[0] + PZ)
								/ Length_R1;
						temp_a_v *= Data_Percentage;
					}
				} else {
					temp_a_v = halfControlDataMaxRange
							* (bmrock_x[0] - bmrock_dx[0]) / Length_R1;
					temp_a_v *= Data_Percentage;
				}
			}
		}

		// Throttle comes from height: within 10 px of the lower end it is 0; otherwise it is
		// linear around 128 at the pivot. Example: with Length_L1 190, 95 px above gives 95 × 128
		// / 190 + 128 = 192, and 95 px below gives 64.
		if (Math.abs(bmrock_maxy[0] - bmrock_y[0]) <= 10) {// 油门杆回到最低点
			throvalue = 0;
			// For these ConfigureParameter.APP values, dropping throttle to 0 calls the activity's
			// setAKeyToReturnDisable.
			if (ConfigureParameter.APP == "KY_UFO"
					|| ConfigureParameter.APP == "VIVITAR_UFO"
					|| ConfigureParameter.APP == "NERF_DRONE"
					|| ConfigureParameter.APP == "ABE_UFO"
					|| ConfigureParameter.APP == "VISOR_VR") {
				context.setAKeyToReturnDisable();
			}
		} else if (bmrock_y[0] == bmrock_dy[1]) {
			throvalue = 128;
		} else if (bmrock_y[0] > bmrock_dy[1]) {// 向下推动摇杆
			throvalue = ((bmrock_dy[1] - bmrock_y[0]) * 128) / Length_L1 + 128;
		} else if (bmrock_y[0] < bmrock_dy[1]) {// 向上推动摇杆加油门
			throvalue = ((bmrock_dy[1] - bmrock_y[0]) * 128) / Length_L1 + 128;
		}
		// Capped only above; the lower end is set to 0 explicitly.
		if (throvalue > 255) {
			throvalue = 255;
		}
		if (!isTrackControlMode) {
			if (hand_flag == 0) {
				// Centre and yaw trim are added only here; two ConfigureParameter.APP values also
				// scale the rudder deflection by Data_Percentage.
				if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
					temp_e_v = (int) (temp_e_v * Data_Percentage + 128 + LLeavl);
				} else {
					temp_e_v = temp_e_v + 128 + LLeavl;
				}
			} else {
				if (Gr_Flag % 2 == 0) {
					temp_a_v = temp_a_v + 128 + Leavl;
				}
			}
			// For these values, any throttle change calls setAKeyToReturnDisable.
			if ((ConfigureParameter.APP == "ABE_720P_UFO" || ConfigureParameter.APP == "XINAO_UFO" || ConfigureParameter.APP == "JJRC_UFO")
					&& temp_t_v != throvalue) {
				context.setAKeyToReturnDisable();
			}
		}
		// Clamped to 1..255 before the reverse mirror is applied.
		if (temp_a_v < 1) {
			ailevalue = 1;
		} else if (temp_a_v > 255) {
			ailevalue = 255;
		} else {
			ailevalue = temp_a_v;
		}
		if (temp_e_v < 1) {
			rudovalue = 1;
		} else if (temp_e_v > 255) {
			rudovalue = 255;
		} else {
			rudovalue = temp_e_v;
		}
		// Mirror around 128 (256 − v). For example, 200 becomes 56 and 255 becomes 1. Only aileron
		// is mirrored here; elevator is the right stick's, and throttle and rudder never are.
		if (isReverseOrientionMode) {
			ailevalue = CONTRL_DATA_ORIGINAL_VALUE - ailevalue
					+ CONTRL_DATA_ORIGINAL_VALUE;
		}
	}

	/*
	 * 右摇杆位置更新， 控制左右平移 + 前后移动
	 */
	private void Deal_Right_Rudder(int X, int Y, boolean flag) {
		// Right knob: the touch is clamped to Length_R around the rest point with a dead zone on
		// each axis. x becomes aileron in hand mode 0 or rudder otherwise, and y becomes elevator;
		// a push far along one axis can trigger a flip instead.
		if (!flag) {
			return;
		}
		// Mirrored values are taken back unmirrored, so one this stick does not compute keeps its
		// value through the mirror below.
		int temp_a_v = isReverseOrientionMode ? CONTRL_DATA_ORIGINAL_VALUE * 2 - ailevalue : ailevalue;
		int temp_e_v = isReverseOrientionMode ? CONTRL_DATA_ORIGINAL_VALUE * 2 - elevvalue : elevvalue;
		int temp_r_v = rudovalue;

		// With swapped hands and an odd Gr_Flag, the knob keeps its current y, ignoring vertical
		// input.
		if (hand_flag != 0) {
			if (Gr_Flag % 2 == 1) {
				Y = bmrock_y[1];
			}
		}
		// Unlike the throttle stick, the dead zone applies on both axes, so small pushes snap each
		// axis to centre independently.
		if (util.Length(X, Y, bmrock_dx[1], bmrock_dy[1]) >= Length_R) {
			point = util
					.UpdatePoint(X, Y, bmrock_dx[1], bmrock_dy[1], Length_R);
			if (Math.abs(point.x - bmrock_dx[1]) > PZ) {
				bmrock_x[1] = point.x;
			} else {
				bmrock_x[1] = bmrock_dx[1];
			}
			if (Math.abs(point.y - bmrock_dy[1]) > PZ) {
				bmrock_y[1] = point.y;
			} else {
				bmrock_y[1] = bmrock_dy[1];
			}
		} else {
			if (Math.abs(X - bmrock_dx[1]) > PZ) {
				bmrock_x[1] = X;
			} else {
				bmrock_x[1] = bmrock_dx[1];
			}
			if (Math.abs(Y - bmrock_dy[1]) > PZ) {
				bmrock_y[1] = Y;
			} else {
				bmrock_y[1] = bmrock_dy[1];
			}
		}

		if (hand_flag == 0) {
			if (Math.abs(bmrock_x[1] - bmrock_dx[1]) > PZ) {
				if (bmrock_x[1] > bmrock_dx[1]) {
					temp_a_v = halfControlDataMaxRange
							* (bmrock_x[1] - bmrock_dx[1] - PZ) / Length_R1;
					temp_a_v *= Data_Percentage;
				} else {
					temp_a_v = halfControlDataMaxRange
							* (bmrock_x[1] - bmrock_dx[1] + PZ) / Length_R1;
					temp_a_v *= Data_Percentage;
				}
			} else {
				temp_a_v = halfControlDataMaxRange
						* (bmrock_x[1] - bmrock_dx[1]) / Length_R1;
				temp_a_v *= Data_Percentage;
			}

		} else {
			// Swapped hands: the same rudder formula that the throttle stick uses in hand mode 0.
			if (bmrock_x[1] - bmrock_dx[1] >= PZ) {
				temp_r_v = ((bmrock_x[1] - bmrock_dx[1] - PZ) * 80)
						/ Length_L2;
			} else {
				if (bmrock_dx[1] - bmrock_x[1] >= PZ) {
					temp_r_v = ((bmrock_x[1] - bmrock_dx[1] + PZ) * 80)
							/ Length_L2;
				} else {
					temp_r_v = 0;
				}
			}
		}

		// An odd Gr_Flag skips elevator and flips: only rudder gets its centre and yaw trim here,
		// wrapped to 0..255 by & 0xFF in the default case. One ConfigureParameter.APP value scales
		// the deflection by 1.0 at full percentage and by 0.3 otherwise.
		if (Gr_Flag % 2 == 1) {
			if (ConfigureParameter.APP == "EXPLORATION_UFO" || ConfigureParameter.APP == "MINI_ORION") {
				temp_r_v = (int) (temp_r_v * Data_Percentage + 128 + LLeavl);
			} else if (ConfigureParameter.APP == "XINAO_UFO") {
				temp_r_v = (int) (temp_r_v * ((Data_Percentage >= 1.0f) ? 1.0f : 0.3f) + 128 + LLeavl);
			} else {
				temp_r_v = temp_r_v + 128 + LLeavl;
				temp_r_v = temp_r_v & 0xFF;
			}
		} else {
			// Upward pushes give positive elevator. Example: 200 px up, PZ 25, R1 175, half range
			// 80 and percentage 0.5 give +40.
			if (Math.abs(bmrock_y[1] - bmrock_dy[1]) > PZ) {
				if (bmrock_y[1] > bmrock_dy[1]) {
					temp_e_v = -(halfControlDataMaxRange
							* (bmrock_y[1] - bmrock_dy[1] - PZ) / Length_R1);
					temp_e_v *= Data_Percentage;
				} else {
					temp_e_v = -(halfControlDataMaxRange
							* (bmrock_y[1] - bmrock_dy[1] + PZ) / Length_R1);
					temp_e_v *= Data_Percentage;
				}
				// Some ConfigureParameter.APP values call setAKeyToReturnDisable when the knob is
				// more than half of Length_R1 forward; one more value does so in either direction.
				if (ConfigureParameter.APP == "KY_UFO"
						|| ConfigureParameter.APP == "NERF_DRONE"
						|| ConfigureParameter.APP == "VIVITAR_UFO"
						|| ConfigureParameter.APP == "VISOR_VR") {
					if (bmrock_dy[1] - bmrock_y[1] > Length_R1 / 2) {// 右摇杆向前超过一半行程时，关闭一键返回
						context.setAKeyToReturnDisable();
					}
				}
				if (ConfigureParameter.APP == "ABE_UFO") {
					if (Math.abs(bmrock_dy[1] - bmrock_y[1]) > Length_R1 / 2) {// 右摇杆前后超过一半行程时，关闭一键返回
						context.setAKeyToReturnDisable();
					}
				}
			} else {
				temp_e_v = halfControlDataMaxRange
						* (bmrock_dy[1] - bmrock_y[1]) / Length_R1;
				temp_e_v *= Data_Percentage;
			}

			// 摇杆推到边缘附近时触发360度翻滚
			int turnDistance = 7 * Length_R / distanceTurnRound;
			if (Math.abs(X - bmrock_dx[1]) >= turnDistance
					&& Math.abs(Y - bmrock_dy[1]) < turnDistance
					&& context.getTurnaround360Enable()) {
				if (X < bmrock_dx[1]) {
					setLeftRoll();
					temp_a_v = 1;
				} else {
					setRightRoll();
					temp_a_v = 255;
				}
				// Clearing the enable limits the stick to one flip per enable from the activity.
				context.setTurnaround360Enable(false);
			} else if (hand_flag == 0) {
				// Without a flip, centre and trim are added to aileron in hand mode 0, or to
				// rudder otherwise.
				temp_a_v = temp_a_v + 128 + Leavl;
			} else if (ConfigureParameter.APP != "EXPLORATION_UFO" && ConfigureParameter.APP != "MINI_ORION") {
				temp_r_v = temp_r_v + 128 + LLeavl;
				temp_r_v = temp_r_v & 0xFF;
			} else {
				temp_r_v = (int) (temp_r_v * Data_Percentage + 128 + LLeavl);
			}
			// Same test on the vertical axis: forward forces elevator to 255 and backward to 1.
			if (Math.abs(Y - bmrock_dy[1]) >= turnDistance
					&& Math.abs(X - bmrock_dx[1]) < turnDistance
					&& context.getTurnaround360Enable()) {
				if (Y < bmrock_dy[1]) {
					setFrontRoll();
					temp_e_v = 255;
				} else {
					setBackRoll();
					temp_e_v = 1;
				}
				context.setTurnaround360Enable(false);
			} else {
				temp_e_v = temp_e_v + 128 + Vertical;
			}

		}

		// Compares the new elevator, before clamping and mirroring, with the stored one to detect
		// a change.
		if ((ConfigureParameter.APP == "ABE_720P_UFO" || ConfigureParameter.APP == "XINAO_UFO" 
				|| ConfigureParameter.APP == "JJRC_UFO") && temp_e_v != elevvalue) {
			context.setAKeyToReturnDisable();

		}

		if (temp_a_v < 1) {
			ailevalue = 1;
		} else if (temp_a_v > 255) {
			ailevalue = 255;
		} else {
			ailevalue = temp_a_v;
		}
		if (temp_e_v < 1) {
			elevvalue = 1;
		} else if (temp_e_v > 255) {
			elevvalue = 255;
		} else {
			elevvalue = temp_e_v;
		}
		// Rudder is stored without the 1..255 clamp applied to the other two channels.
		rudovalue = temp_r_v;
		if (isReverseOrientionMode) {
			ailevalue = CONTRL_DATA_ORIGINAL_VALUE - ailevalue
					+ CONTRL_DATA_ORIGINAL_VALUE;

			elevvalue = CONTRL_DATA_ORIGINAL_VALUE - elevvalue
					+ CONTRL_DATA_ORIGINAL_VALUE;
		}
	}

	/**
	 * type 2 turns off touch input on slot 1 and widens the range to 255; leaving it recentres
	 * slot 1 once and restores 160.
	 */
	public void SetType(int value) {
		type = value;
		if (type == 2) {
			Reset = true;
			indans = false;
			setGravityControlDataRange(true);
		} else {
			if (Reset) {
				indans = true;
				bmrock_x[1] = bmrock_dx[1];
				bmrock_y[1] = bmrock_dy[1];
				ailevalue = 128;
				elevvalue = 128;
				Reset = false;
			}
			setGravityControlDataRange(false);
		}
	}

	/**
	 * Maps tilt angles to stick deflection and does nothing until setRudder has run. angle / 90 ×
	 * 200 puts full deflection at ±45, clamped to ±100. Example: 22.5 gives 50, half the radius.
	 */
	public void setPosition(float pitch, float roll) {
		if (!isInit) {
			return;
		}
		int temp_a_v = 0;
		int temp_e_v = 0;
		int pitchValue = (int) Math.rint(pitch / 90 * 100 * 2);
		int rollValue = (int) Math.rint(roll / 90 * 100 * 2);
		if (pitchValue > 100) {
			pitchValue = 100;
		}
		if (pitchValue < -100) {
			pitchValue = -100;
		}
		if (rollValue > 100) {
			rollValue = 100;
		}
		if (rollValue < -100) {
			rollValue = -100;
		}
		// In hand mode 0 the right knob itself moves, x from pitch and y from roll, and
		// Deal_Right_Rudder computes the channels. With indans true, the throttle knob's height
		// also follows roll, measured from bmrock_dy[0].
		if (hand_flag == 0) {
			if (indans) {
				bmrock_y[0] = (Length_L * rollValue + bmrock_dy[0] * 100) / 100;
				Deal_Left_Rudder(bmrock_dx[0], bmrock_y[0], true);
			}
			bmrock_y[1] = (rollValue * Length_R + bmrock_dy[1] * 100) / 100;
			bmrock_x[1] = (pitchValue * Length_R + bmrock_dx[1] * 100) / 100;
			Deal_Right_Rudder(bmrock_x[1], bmrock_y[1], true);
		} else {
			// Swapped hands: a virtual knob position is computed without moving the drawn knob.
			// Example: pitch 45 gives Gr_ailevalue = dx + Length_R, so the deflection is 80 ×
			// Length_R1 / Length_R1 × 0.5 = 40 and aileron is 168 with zero trim.
			Gr_ailevalue = (pitchValue * Length_R + bmrock_dx[1] * 100) / 100;
			Gr_elevvalue = (rollValue * Length_R + bmrock_dy[1] * 100) / 100;
			if (Math.abs(Gr_ailevalue - bmrock_dx[1]) > PZ) {
				if (Gr_ailevalue > bmrock_dx[1]) {
					temp_a_v = halfControlDataMaxRange
							* (Gr_ailevalue - bmrock_dx[1] - PZ) / Length_R1;
					temp_a_v *= Data_Percentage;
				} else {
					temp_a_v = halfControlDataMaxRange
							* (Gr_ailevalue - bmrock_dx[1] + PZ) / Length_R1;
					temp_a_v *= Data_Percentage;
				}
			} else {
				temp_a_v = halfControlDataMaxRange
						* (Gr_ailevalue - bmrock_dx[1]) / Length_R1;
				temp_a_v *= Data_Percentage;
			}

			if (Math.abs(Gr_elevvalue - bmrock_dy[1]) > PZ) {
				if (Gr_elevvalue > bmrock_dy[1]) {
					temp_e_v = -(halfControlDataMaxRange
							* (Gr_elevvalue - bmrock_dy[1] - PZ) / Length_R1);
					temp_e_v *= Data_Percentage;
				} else {
					temp_e_v = -(halfControlDataMaxRange
							* (Gr_elevvalue - bmrock_dy[1] + PZ) / Length_R1);
					temp_e_v *= Data_Percentage;
				}
			} else {
				temp_e_v = halfControlDataMaxRange
						* (bmrock_dy[1] - Gr_elevvalue) / Length_R1;
				temp_e_v *= Data_Percentage;
			}

			ailevalue = temp_a_v + 128 + Leavl;
			elevvalue = temp_e_v + 128 + Vertical;
			if (ailevalue < 1) {
				ailevalue = 1;
			} else if (ailevalue > 255) {
				ailevalue = 255;
			}
			if (elevvalue < 1) {
				elevvalue = 1;
			} else if (elevvalue > 255) {
				elevvalue = 255;
			}
		}
	}

	/**
	 * Inverse of the throttle mapping: moves the knob to match throvalue. Example: 192 with
	 * Length_L 200 puts it 64 × 200 / 128 = 100 px above the pivot; 0 puts it Length_L1 + PZ
	 * below.
	 */
	public void updateThrottleDobber() {
		if (this.throvalue > 128) {
			bmrock_y[0] = bmrock_dy[1] - ((this.throvalue - 128) * Length_L)
					/ 128;
		} else if (this.throvalue == 0) {
			bmrock_y[0] = bmrock_dy[1] + Length_L1 + PZ;
		} else {
			bmrock_y[0] = bmrock_dy[1] + ((128 - this.throvalue) * Length_L1)
					/ 128;
		}
	}

	/**
	 * Moves the right knob to match elevator and aileron after removing centre and trim. Example:
	 * elevator 168, trim 0, half range 80 and radius 200 put it 40 × 200 / 80 = 100 px above
	 * centre.
	 */
	public void rightRudderUpdate() {
		float y = (elevvalue - 128 - Vertical);
		bmrock_y[1] = (int) (bmrock_dy[1] - y * Length_R / halfControlDataMaxRange);
		float x = (ailevalue - 128 - Leavl);
		bmrock_x[1] = (int) (bmrock_dx[1] + x * Length_R / halfControlDataMaxRange);
	}

	/**
	 * Duration in ms of each action* nudge.
	 */
	private long actionTime = 800;

	/**
	 * 设置推摇杆帽一次持续的时间
	 */
	public void setActionTime(long time) {
		actionTime = time;
	}

	/**
	 * 右摇杆向左推，持续 actionTime 毫秒后复位
	 */
	public void actionLeft() {
		// Shifts aileron by the half range, then subtracts the same amount back after actionTime
		// on the UI thread. Changes made in between are kept, and no clamping applies.
		ailevalue -= halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				ailevalue += halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);

	}

	public void actionRight() {
		ailevalue += halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				ailevalue -= halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);
	}

	public void actionForward() {
		elevvalue += halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				elevvalue -= halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);
	}

	public void actionBackward() {
		elevvalue -= halfControlDataMaxRange;
		rightRudderUpdate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				elevvalue += halfControlDataMaxRange;
				rightRudderUpdate();
			}
		}, actionTime);
	}

	public void actionRise() {
		// 255 / 3 is 85 in integer arithmetic.
		throvalue += 255 / 3;
		updateThrottleDobber();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				throvalue -= 255 / 3;
				updateThrottleDobber();
			}
		}, actionTime);
	}

	public void actionFall() {
		throvalue -= 255 / 3;
		updateThrottleDobber();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				throvalue += 255 / 3;
				updateThrottleDobber();
			}
		}, actionTime);

	}

	/**
	 * 若最后触点仍在摇杆区域内则按该触点重新计算摇杆数据，
	 * 否则按 percentage 参数重新缩放右摇杆的控制量
	 */
	public void updateRudder(float percentage) {
		// If the last touch lies in a stick box, the values are recomputed from it. Otherwise the
		// right-stick deflection is rescaled on the assumption that the percentage cycles 0.5,
		// 0.75, 1, so each branch divides by the previous step's value. Example: elevator 158 with
		// trim 0 at 0.75 becomes 30 / 0.75 × 1 + 128 = 168.
		if (x > bmrock_minx[0] && x <= bmrock_maxx[0] && y >= bmrock_miny[0]
				&& y <= bmrock_maxy[0] && visibleFlag == 1) {
			Deal_Left_Rudder(x, y, true);
			return;
		} else if (x > bmrock_minx[1] && x <= bmrock_maxx[1]
				&& y >= bmrock_miny[1] && y <= bmrock_maxy[1]
				&& visibleFlag == 1) {
			if (Gr_Flag % 2 == 1) {
				Deal_Right_Rudder(x, y, true);
			} else
				Deal_Right_Rudder(x, y, indans);
			return;
		}

		// Exact float comparisons, so only these three values change anything; Data_Percentage
		// itself is set by Set_Percentage.
		if (percentage == 1f) {
			elevvalue = ((int) (((elevvalue - Vertical - 128) / 0.75f)
					* percentage) + 128 + Vertical);
			ailevalue = ((int) (((ailevalue - Leavl - 128) / 0.75f)
					* percentage) + 128 + Leavl);
		}
		if (percentage == 0.75f) {
			elevvalue = ((int) (((elevvalue - Vertical - 128) / 0.5f)
					* percentage) + 128 + Vertical);
			ailevalue = ((int) (((ailevalue - Leavl - 128) / 0.5f)
					* percentage) + 128 + Leavl);
		}

		if (percentage == 0.5f) {
			elevvalue = ((int) (((elevvalue - Vertical - 128) / 1.0f)
					* percentage) + 128 + Vertical);
			ailevalue = ((int) (((ailevalue - Leavl - 128) / 1.0f)
					* percentage) + 128 + Leavl);
		}

	}

	/**
	 * Renderer that draws nothing; the visible content comes from lockCanvas.
	 */
	public class MyRenderer implements Renderer {

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {

		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		}
	}

	/**
	 * Created in the two-argument constructor; the trim handlers save through it and
	 * updateTunningPamerater reads from it.
	 */
	private MySharedPreferences preferenServer;

	// 更新微调参数值,调用SetOffset会更新显示数据
	public void updateTunningPamerater() {
		// Reloads the trims from preferences; the Set* calls also repost both marker redraws.
		buf = preferenServer.Get_Date();
		cur_index = buf[3];
		mw_index = buf[4];
		v_index = buf[2];
		Leavl = (byte) SetOffset(cur_index);
		Vertical = (byte) SetStride(v_index);
		LLeavl = (byte) SetMoveW(mw_index);
	}

	/*
	 * 绕左翻滚
	 */
	public boolean getLeftRoll() {
		return leftRoll;
	}

	/**
	 * Raises one flip flag for 500 ms on a new thread so that callers of the getters can see it,
	 * and clears the other three.
	 */
	private void setLeftRoll() {
		new Thread() {
			public void run() {
				try {
					leftRoll = true;
					rightRoll = false;
					frontRoll = false;
					backRoll = false;
					sleep(500);
					leftRoll = false;
					rightRoll = false;
					frontRoll = false;
					backRoll = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/*
	 * 绕右翻滚
	 */
	public boolean getRightRoll() {
		return rightRoll;
	}

	private void setRightRoll() {
		new Thread() {
			public void run() {
				try {
					leftRoll = false;
					rightRoll = true;
					frontRoll = false;
					backRoll = false;
					sleep(500);
					leftRoll = false;
					rightRoll = false;
					frontRoll = false;
					backRoll = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/*
	 * 绕前翻滚
	 */
	public boolean getFrontRoll() {
		return frontRoll;
	}

	private void setFrontRoll() {
		new Thread() {
			public void run() {
				try {
					leftRoll = false;
					rightRoll = false;
					frontRoll = true;
					backRoll = false;
					sleep(500);
					leftRoll = false;
					rightRoll = false;
					frontRoll = false;
					backRoll = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/*
	 * 绕后翻滚
	 */
	public boolean getBackRoll() {
		return backRoll;
	}

	private void setBackRoll() {
		new Thread() {
			public void run() {
				try {
					leftRoll = false;
					rightRoll = false;
					frontRoll = false;
					backRoll = true;
					sleep(500);

					leftRoll = false;
					rightRoll = false;
					frontRoll = false;
					backRoll = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The half range becomes 80 normally and 127 in gravity mode, since 255 / 2 truncates.
	 */
	private void setGravityControlDataRange(boolean isGravity) {
		if (!isGravity) {
			maxControlDataMaxRange = NORMAL_CONTROL_DATA_RANGE;
		} else {
			maxControlDataMaxRange = GTAVITY_CONTROL_DATA_RANGE;
		}
		halfControlDataMaxRange = maxControlDataMaxRange / 2;
	}

	/**
	 * Hiding a marker also disables its trim taps.
	 */
	private boolean isYawTunningVisible = true;
	private boolean isRollTunningVisible = true;
	private boolean isPitchTunningVisible = true;

	public boolean isYawTunningVisible() {
		return isYawTunningVisible;
	}

	public void setYawTunningVisible(boolean isYawTunningVisible) {
		this.isYawTunningVisible = isYawTunningVisible;
		// Reposting makes the change appear at once, because markers are not redrawn otherwise.
		if (yawAndRollMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	public boolean isRollTunningVisible() {
		return isRollTunningVisible;
	}

	public void setRollTunningVisible(boolean isRollTunningVisible) {
		this.isRollTunningVisible = isRollTunningVisible;
		if (yawAndRollMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	public void setPitchVisible(boolean isPitchVisible) {
		this.isPitchTunningVisible = isPitchVisible;
		if (pitchMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(pitchMarkPointRunnable);
		}
	}

	/**
	 * Hides the roll and yaw markers together, on top of their own flags.
	 */
	private boolean yawAndRollVisibleFlag = true;
	/**
	 * Read by the stick thread on every frame, so no redraw needs posting.
	 */
	private boolean rightRudderVisibleFlag = true;

	public void setYawAndRollVisible(boolean yawAndRollFlag) {
		this.yawAndRollVisibleFlag = yawAndRollFlag;
		if (yawAndRollMarkPointRunnable != null) {
			drawAdjustMarkPointHandler.post(yawAndRollMarkPointRunnable);
		}
	}

	public void setRightRudderVisibleFlag(boolean flag) {
		rightRudderVisibleFlag = flag;
	}

	/**
	 * ObjectAnimator drives phase2 through setPhase2 and getPhase2 by the property name "phase2",
	 * so those method names must stay.
	 */
	private float phase2 = 0f; // 0 表示起始点坐标 1表示终点坐标
	private final float FULL_CONTROL_RANGE = 81;
	private final float START_PHASE = 0f;
	private final float END_PHASE = 1f;
	/**
	 * Updates below 0.01 are ignored, and from 0.95 the tangent is zeroed, which centres the
	 * controls at trim while the replay ends.
	 */
	private final float VALID_START_PHASE = 0.01f;
	private final float VALID_END_PHASE = 0.95f;
	private Path mPath; // 轨迹路径
	private PathMeasure pathMeasure;
	private float unitLength;// 标准单位距离

	/**
	 * Must run before track input; unitLength is Width/150 in integer pixels, e.g. 12 at 1920.
	 */
	private void initTrackControl() {
		mPath = new Path();
		pathMeasure = new PathMeasure();

		unitLength = Width / 150;// 匀速
	}

	private float currentX;
	private float currentY;

	/**
	 * Clears the drawn track and starts a new contour at the touch.
	 */
	private void trackPointerActionDown(float x, float y) {
		context.mTrackControlPaintView.clear();
		currentX = x;
		currentY = y;
		mPath.moveTo(currentX, currentY);
	}

	private void trackPointerActionMove(float x, float y) {

		// The control point equals the previous point, so each segment is a straight line to the
		// new point.
		mPath.quadTo(currentX, currentY, x, y);
		currentX = x;
		currentY = y;
		context.mTrackControlPaintView.refreshTrackPath(mPath);
	}

	private void trackPointerActionUp(float x, float y) {
		// Sets the pathMeasure field read by the update listener. Ending a running replay jumps it
		// to phase 1, which centres the controls, before the new replay starts.
		pathMeasure.setPath(mPath, false);
		context.mTrackControlPaintView.startTrackBallAnimation(mPath,
				mTrackControlGrade);
		if (trackControlAnimator != null) {
			trackControlAnimator.end();
		}
		controlTrackAnimate();
	}

	float controlTrackLength; // 轨迹总长度
	ObjectAnimator trackBallAnimator;
	ObjectAnimator trackControlAnimator;

	private void controlTrackAnimate() {
		PathMeasure pathMeasure = new PathMeasure();
		pathMeasure.setPath(mPath, false);
		controlTrackLength = pathMeasure.getLength();
		// Duration is the path length in unitLength steps times the grade's getValue(). Example:
		// 600 px with unitLength 12 gives 50 × value ms.
		long dt = (long) (controlTrackLength / unitLength)
				* mTrackControlGrade.getValue();
		trackControlAnimator = ObjectAnimator.ofFloat(this, "phase2", START_PHASE, END_PHASE);
		trackControlAnimator.setDuration(dt);
		trackControlAnimator.addUpdateListener(controlTrackAnimatorUpdateListener);
		// Linear timing keeps phase proportional to distance, so the path is replayed at a
		// constant speed.
		trackControlAnimator.setInterpolator(new LinearInterpolator());
		trackControlAnimator.start();
	}

	private ValueAnimator.AnimatorUpdateListener controlTrackAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float[] pos = new float[2]; // 当前的坐标点
			float[] tan = new float[2]; // 当前点的切线方向
			// Reads the tangent at the phase's distance along the path; the position is not used.
			pathMeasure.getPosTan(controlTrackLength * phase2, pos, tan);
			if (phase2 > VALID_START_PHASE) {
				if (phase2 >= VALID_END_PHASE) {
					tan[0] = 0;
					tan[1] = 0;
				}
				controlChange(tan);
			}
		}
	};

	/**
	 * 将轨迹切线方向转换成摇杆数据
	 */
	private void controlChange(float[] tan) {
		// Turns the tangent into a vector of length 81 in its direction, flips y so that up is
		// positive, scales by Data_Percentage, and adds centre and trim. Example: tangent (0.6,
		// -0.8) gives about (48.6, 64.8), which at 0.5 is aileron 152 and elevator 160 with zero
		// trim.
		float x = 0;
		float y = 0;
		if (tan[0] == 0 && tan[1] == 0) {
			x = 0;
			y = 0;
		} else if (tan[0] == 0 && tan[1] != 0) {
			x = 0;
			y = FULL_CONTROL_RANGE;
		} else if (tan[0] != 0 && tan[1] == 0) {
			x = FULL_CONTROL_RANGE;
			y = 0;
		} else {

			// sqrt(81² / (t1²/t0² + 1)) equals 81·|t0|/|t|, and y follows from the slope; the
			// signs are restored below.
			x = (float) (Math.sqrt(Math.pow(FULL_CONTROL_RANGE, 2)
					/ (Math.pow(tan[1], 2) / Math.pow(tan[0], 2) + 1)));

			y = Math.abs(tan[1] * x / tan[0]);
		}
		int dx = tan[0] < 0 ? -1 : 1;
		int dy = tan[1] < 0 ? -1 : 1;

		float control_x = dx * x;
		float control_y = dy * y;

		control_y *= -1; // 上负下正调整成上正下负

		int a = (int) (control_x * Data_Percentage) + 128 + Leavl;
		int b = (int) (control_y * Data_Percentage) + 128 + Vertical;
		if (a > 255) {
			ailevalue = 255;
		} else if (a < 1) {
			ailevalue = 1;
		} else {
			ailevalue = a;
		}
		if (b > 255) {
			elevvalue = 255;
		} else if (b < 1) {
			elevvalue = 1;
		} else {
			elevvalue = b;
		}
	}

	public void setPhase2(float phase2) {
		this.phase2 = phase2;
	}

	public float getPhase2() {
		return phase2;
	}

	/**
	 * Grade passed to the track drawing view and used to scale the replay duration.
	 */
	private TrackControlPaintView.TrackControlGrade mTrackControlGrade = TrackControlPaintView.TrackControlGrade.CONTROL_RANGE_GRADE1;

	public void setTrackControlGrade(
			TrackControlPaintView.TrackControlGrade grade) {
		mTrackControlGrade = grade;
	}

	public TrackControlPaintView.TrackControlGrade getTrackControlGrade() {
		return mTrackControlGrade;
	}

	/**
	 * Track mode hides slot 1 and the trim markers; leaving it stops the replay, clears the drawn
	 * track, and centres elevator and aileron.
	 */
	public void setTrackControlMode(boolean isTrcakControlMode) {
		isTrackControlMode = isTrcakControlMode;
		rightRudderVisibleFlag = !isTrackControlMode;
		setPitchVisible(!isTrackControlMode);
		setYawAndRollVisible(!isTrackControlMode);
		if (!isTrcakControlMode) {
			if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
				trackControlAnimator.end();
			}
			context.mTrackControlPaintView.clear();
			elevvalue = 128;
			ailevalue = 128;
		}
	}

	/**
	 * Same reset as leaving track mode, without changing the mode.
	 */
	public void clearTrack() {
		if (trackControlAnimator != null && trackControlAnimator.isStarted()) {
			trackControlAnimator.end();
		}
		context.mTrackControlPaintView.clear();
		elevvalue = 128;
		ailevalue = 128;
	}

	public boolean isTrackControlMode() {
		return isTrackControlMode;
	}

	/**
	 * Takes effect at the next stick update; values already computed are not mirrored here.
	 */
	public void setReverseOrientionMode(boolean isReverseOrientionMode) {
		this.isReverseOrientionMode = isReverseOrientionMode;
	}

	/**
	 * Gates the trim click sounds.
	 */
	public boolean adjustAudioEnable;

	public void setAdjustAudioEnable(boolean isAdjustAudioEnable) {
		adjustAudioEnable = isAdjustAudioEnable;
	}

	public boolean getAdjustAudioEnable() {
		return adjustAudioEnable;
	}
}
