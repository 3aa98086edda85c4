package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.telnotra.WiFiDeviceRecognition;
import com.bellaRex.GXWiFiManager;
import com.gx_fpv.R;
import com.util.gx_Rudder;
import com.util.serial.SerialOutputData;
import java.util.Arrays;

public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {

	private ImageView imgBtnReview = null, imgBtnGravity = null,
			imgBtnOn = null, imgBtnPrecentage = null, imgBtnTurnAround = null,
			imgBtn360 = null;
	public static ImageView imgBtnPhoto = null, imgBtnVideo = null;
	private ImageView wifiLogo;
	private ImageView turnroundButton;
	private int cameraAngle = 128;

	private gx_Rudder gx_rudder;
	private boolean gravityControlling;
	private boolean calibrationFlag;
	private ViewGroup lw_ufo_toppos;

	private int Width;
	private int Height;

	private Bitmap bitmap;

	private static ImageView imgBackground;
	private int surfaceWidth, surfaceHeight;

	private GXWiFiManager mGXWiFiManager;
	private ImageView aKeyToReturn;
	private boolean aKeyToReturnSwitch;
	public int width, height;
	private boolean adSwitch;
	private boolean recordingFlag;
	private boolean gxTakePhotoFlag;
	private boolean gxRecordFlag;

	private boolean takePhotoFlag;
	private boolean turnround360Enable;

	public DrawHandler wbDeviceDrawFrameHandler;

	/**
	 * Message 1 carries a Bitmap in obj and draws it. Other codes are ignored.
	 */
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

	public static boolean mIsSurfaceReady;

	public static boolean mExitCalledFromJava;

	/**
	 * When this is 1, surfaceChanged sets up the native surface whatever the connection state or
	 * device type.
	 */
	public static int isPlayBack = 0;

	protected static SDLJoystickHandler mJoystickHandler;

	protected static Thread mSDLThread;

	private static TalkThread mTalk;

	protected static AudioTrack mAudioTrack;
	protected static Thread mAudioThread;
	private static SurfaceView mSurface;
	private static SurfaceView mSurface2;
	protected static float mWidth, mHeight;
	Intent intent;

	public static int audioInit(int sampleRate, boolean is16Bit,
			boolean isStereo, int desiredFrames) {
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
				: AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
				: AudioFormat.ENCODING_PCM_8BIT;
		// Bytes per audio frame: stereo 16-bit is 2 * 2 = 4. The buffer below is raised to the
		// platform minimum, rounded up to whole frames. For example, a 3530-byte minimum gives
		// (3530 + 3) / 4 = 883 frames.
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

		// The track is built only once. Later calls keep the existing track and ignore their own
		// parameters, so the "got" log shows the real settings.
		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, desiredFrames * frameSize,
					AudioTrack.MODE_STREAM);

			// Instantiating AudioTrack can "succeed" without an exception and
			// the track may still be invalid

			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log.e("SDL", "Failed during initialization of Audio Track");
				// Cleared so a later call tries again. Until then, audioWriteShortBuffer treats
				// the missing track as zero written.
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

	/**
	 * Blocks until the whole buffer is queued. If no track exists it keeps sleeping 1 ms and
	 * retrying.
	 */
	public static void audioWriteShortBuffer(short[] buffer) {
		for (int i = 0; i < buffer.length;) {
			AudioTrack track = mAudioTrack;
			// a missing track counts as nothing written, so the loop waits for one
			int result = track != null ? track.write(buffer, i, buffer.length - i) : 0;
			// Positive means samples accepted, so advance. Zero means the track is full, so wait 1
			// ms. Negative drops the rest of the buffer.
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

	/**
	 * Same loop as audioWriteShortBuffer, but in bytes, and it reads mAudioTrack directly on every
	 * pass.
	 */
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

	/**
	 * Stops and clears the track, so the next audioInit builds a new one.
	 */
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

	/**
	 * Keeps device order and trims to the matches. Five ids with two matching give a length-2
	 * array. None matching gives an empty array.
	 */
	public static int[] inputGetInputDeviceIds(int sources) {
		int[] ids = InputDevice.getDeviceIds();
		int[] filtered = new int[ids.length];
		int used = 0;
		for (int i = 0; i < ids.length; ++i) {
			InputDevice device = InputDevice.getDevice(ids[i]);
			// A device can disappear between getDeviceIds and getDevice, which returns null.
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
		// Joystick polling waits until the native thread has been started.
		if (mSDLThread != null) {
			mJoystickHandler.pollInputDevices();
		}
	}

	public static Surface getNativeSurface() {
		return mSurface.getHolder().getSurface();
	}

	/**
	 * Not a constructor. It only resets the shared size to 1x1.
	 */
	public void SDLSurface(Context context) {
		mWidth = 1.0f;
		mHeight = 1.0f;
	}

	public void SetBitmap(Bitmap bitmap) {
		// A null frame is ignored, so the last good frame keeps being drawn.
		if (bitmap == null)
			return;
		this.bitmap = bitmap;
	}

	private boolean isStopW10Video = false;
	private Thread SurfaceViewThread;
	private Canvas m_canvas = null;
	private Paint m_paint = null;

	public void stopVideoW10() {
		this.isStopW10Video = true;
	}

	public void startVideoW10() {
		this.isStopW10Video = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int WiFiType = WiFiDeviceRecognition.getCurrentDevType();

		// Type 7 frames come through DrawHandler, so no render thread or native setup is started.
		// The Handler binds to the calling thread's looper.
		if (WiFiType == 7) {
			wbDeviceDrawFrameHandler = new DrawHandler();
			return;
		}

		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		m_paint = new Paint();
		m_paint.setColor(0xff0000ff);
		m_paint.setAntiAlias(true);
		mSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);

		// Surface recreation reuses the running render thread instead of starting a second one.
		if (null != SurfaceViewThread && SurfaceViewThread.isAlive()) {
			return;
		}

		SurfaceViewThread = new Thread() {
			@Override
			public void run() {
				// Redraws about every 30 ms and never exits. While stopped it does not lock the
				// canvas at all.
				while (true) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (isStopW10Video) {
						continue;
					}

					m_canvas = mSurface.getHolder().lockCanvas();
					m_paint = new Paint();
					// lockCanvas returns null when the surface is not ready. A locked canvas is
					// posted even with no bitmap, so every lock is paired with an unlock.
					if (null != m_canvas && bitmap != null) {

						// Stretched to the Width and Height fields, not to the surface size.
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
		// Type 7 never set up the native side, so there is nothing to tear down.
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
			// Kept for drawBWFrame's scaling.
			surfaceWidth = width;
			surfaceHeight = height;
			return;
		}

		// Playback always continues. Otherwise native setup is skipped when not connected, or for
		// device types 1, 2 and 4.
		if (isPlayBack != 1
				&& (!mGXWiFiManager.connectingAvailable || WiFiType == 2
						|| WiFiType == 1 || WiFiType == 4)) {
			return;
		}

		// A_8, LA_88, L_8 and unknown formats keep this RGB565 default.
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

		// The native side is told about the size and format before it is notified that the surface
		// changed.
		onNativeSurfaceChanged();

		handleResume();

		// The thread reference is static, so the native thread starts once per process. Later size
		// changes only resize.
		if (mSDLThread == null) {
			registerDevNotifyFun();
			mSDLThread = new Thread(new SDLMain(), "SDLThread");
			mSDLThread.start();

			// Set up a listener thread to catch when the native thread ends
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Waits for the native thread to end. handleNativeExit runs only when the
						// exit did not start from Java.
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
				Handler handler = new Handler(); // handler begin
				handler.postDelayed(new Runnable() { // delay function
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
		// This adds another callback on every pass through here. Each one hands mSurface2's
		// surface to setAnykaSurface on every size change.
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
		// A null canvas makes drawBitmap throw, which is caught and logged. Unlock runs only for a
		// real canvas.
		Canvas canvas = mSurface.getHolder().lockCanvas(null);

		Paint paint = new Paint();
		Matrix matrix = new Matrix();

		int wwidth = bitmap.getWidth();
		int wheight = bitmap.getHeight();
		matrix.reset();
		// Stretches each axis on its own, ignoring aspect ratio. A 640x360 frame on a 1280x720
		// surface scales by 2.0 and 2.0.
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

	public int[][] coordinates;

	public static native int apiInit(int port);

	public static native int apiCleanup();

	public static native boolean cancelDownloadSdRecord(long timestamp);

	public void initButtonsCoordinatesArray() {
		// coordinates must already hold at least 7 rows.
		coordinates[0] = new int[4];
		coordinates[1] = new int[4];
		coordinates[2] = new int[4];
		coordinates[3] = new int[4];
		coordinates[4] = new int[4];
		coordinates[5] = new int[4];
		coordinates[6] = new int[4];

	}

	public void getButtonsCoordinate() {
		// Rows are photo, video, review, gravity, on, percentage, turnaround. Columns are left,
		// right, top, bottom, relative to each view's parent. All values are 0 before layout.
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
		// Index order is left, right, front, back.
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
		// The flag and the button image are always changed together.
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
		// Keeps the serial output's fly flag in step with the switch.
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
			// INVISIBLE keeps the logo's layout space, unlike the GONE used for the turnaround
			// button.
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

}
