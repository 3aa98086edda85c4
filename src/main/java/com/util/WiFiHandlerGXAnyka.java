package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.velnorel.deviceshub.DevicesHub;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.util.serial.SerialEncryptionUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerGXAnyka extends WiFiHandler {

	private final Devices devices;
	/**
	 * Static so the static getter, filter and magnification methods can reach it; replaced by each
	 * handler built from gxSelectUFOActivity and null until the first one.
	 */
	private static IjkVideoView mIjkVideoView;
	private SerialEncryptionUtil mSerialEncryptionUtil;
	private String videoFilePath;
	public String photoFilePath;
	private Context context;

	public static IjkVideoView getIjkVideoView() {
		return mIjkVideoView;
	}

	public WiFiHandlerGXAnyka(Context context, int wifiType) {
		// Passes 0 to the base class whatever wifiType is given.
		super(0);
		this.context = context;
		devices = DevicesHub.open("gxAnyka://");
		// Reconnect count -1 is the value the video setup in startVideo describes as reconnecting
		// without limit.
		devices.getCMDCommunicator().setAutoReconnect(true, 3);
		devices.getCMDCommunicator().setShouldReconnectTimes(-1);

		devices.getCMDCommunicator().connect();

		if (context instanceof gxSelectUFOActivity) {
			// The view is static, so one left by an earlier handler is removed first; otherwise
			// each new handler would stack another full-screen view into the container.
			if (mIjkVideoView != null) {
				((ViewGroup) (((Activity) context).findViewById(R.id.screen)))
						.removeView(mIjkVideoView);
			}
			// Inserted as child 2 of the screen container, so children before it draw beneath it
			// and later ones above.
			mIjkVideoView = new IjkVideoView(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			((ViewGroup) (((Activity) context).findViewById(R.id.screen)))
					.addView(mIjkVideoView, 2, lp);

			devices.getCMDCommunicator().setOnRemoteCMDListener(
					new CMDCommunicator.OnRemoteCMDListener() {

						@Override
						public void onRemoteTakePhoto() {
							// Ignores a command within 500 ms of the last remote photo; only this
							// handler updates the time, so the record handlers are also skipped
							// within 500 ms of a photo.
							if (System.currentTimeMillis() - lastRemoteCMDTime < 500)
								return;
							lastRemoteCMDTime = System.currentTimeMillis();
							new Handler(context.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											// Shows the enabled icon, clicks the button so the
											// activity's own photo path runs, and restores the
											// disabled icon 500 ms later.
											gxSelectUFOActivity.imgBtnPhoto
													.setImageResource(R.drawable.cameraen);
											gxSelectUFOActivity.imgBtnPhoto
													.performClick();
											gxSelectUFOActivity.imgBtnPhoto
													.postDelayed(
															new Runnable() {
																@Override
																public void run() {
																	gxSelectUFOActivity.imgBtnPhoto
																			.setImageResource(R.drawable.cameradis);
																}
															}, 500);
										}
									});

						}

						@Override
						public void onRemoteStartRecord() {
							if (System.currentTimeMillis() - lastRemoteCMDTime < 500)
								return;
							// The button only serves as a check that the activity's UI exists; the
							// work is done by remoteStartRecordCallback.
							if (gxSelectUFOActivity.imgBtnPhoto != null)
								new Handler(context.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												((gxSelectUFOActivity) context)
														.remoteStartRecordCallback();
											}
										});

						}

						@Override
						public void onRemoteStopRecord() {
							if (System.currentTimeMillis() - lastRemoteCMDTime < 500)
								return;
							if (gxSelectUFOActivity.imgBtnPhoto != null)
								new Handler(context.getMainLooper())
										.post(new Runnable() {
											@Override
											public void run() {
												((gxSelectUFOActivity) context)
														.remoteStopRecordCallback();
											}
										});

						}
					});
		}
	}

	long lastReceieveCommandTime = 0;
	boolean isAlreadyRotate180Degrees = false;
	private boolean isReversal;
	/**
	 * Starts at 0, so the first remote command always passes the 500 ms check.
	 */
	private long lastRemoteCMDTime;

	@Override
	public boolean initConnection() {

		// Connects the channel that sendControlData writes to; true is returned whatever connect
		// does.
		devices.getRxTxCommunicator().connect();
		devices.getRxTxCommunicator().setShouldReconnectTimes(-1);
		devices.getRxTxCommunicator().setAutoReconnect(true, 3);
		return true;
	}

	private String getConnectWifiMac() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo.getBSSID() == null) {
			return null;
		} else
			return wifiInfo.getBSSID();
	}

	@Override
	public boolean startVideo(Object param) {
		// Setup runs on the activity's toastHandler; for any other context nothing starts, yet
		// true is still returned.
		if (context instanceof gxSelectUFOActivity)
			((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {

				@Override
				public void run() {
					Log.e("", "mIjkVideoView VISIBLE");
					mIjkVideoView.setVisibility(View.VISIBLE);

					MySharedPreferences mySharedPreferences = new MySharedPreferences(
							context);
					// 设置视频分辨率
					if (mySharedPreferences.getHD720Preview()) {
						devices.getVideoCommunicator().setVideoDefaultQuality(1);
					} else {
						devices.getVideoCommunicator().setVideoDefaultQuality(2);
					}

					// 设置视频播放地址，null 则为播放实时视频
					devices.getVideoCommunicator().setPlaybackUrl(null);

					mIjkVideoView.setRender(0);

					// 设置视频断开重连的次数，-1则为永远重连
					devices.getVideoCommunicator().setShouldReconnectTimes(-1);

					// 设置视频读取超时时间，必须大于帧间隔时间
					devices.getVideoCommunicator().setReadFrameTimeOut(3000);

					// 设置视频通信，必须设置
					mIjkVideoView
							.setVideoCommunicator(devices.getVideoCommunicator());
					// start comes last so quality, reconnect and timeout settings are already in
					// place when playback begins.
					mIjkVideoView.setUsingMediaCodec(false);
					mIjkVideoView.start();
				}
			});

		if (context instanceof gxSelectUFOActivity) {
			Message msg = Message.obtain();
			msg.obj = new Boolean(false);
			((gxSelectUFOActivity) context).setBackgroundVisiableHandler
					.sendMessageDelayed(msg, 0);
		}
		return true;
	}

	@Override
	public void stopVideo(Object param) {
		// Assumes the shared view exists, which holds only after a handler was built from
		// gxSelectUFOActivity.
		mIjkVideoView.stopPlayback();
		mIjkVideoView.release(true);
		mIjkVideoView.stopBackgroundPlay();
	}

	@Override
	public void initSendControlData(Object param) {
	}

	@Override
	public void sendControlData(byte[] controlData) {
		if (controlData == null)
			return;
		devices.getRxTxCommunicator().send(controlData);
	}

	@Override
	public boolean takePhoto(Object param, String createDataTime) {
		photoFilePath = Utilities.getRandomPhotoFilePath();
		// Every "png" in the path becomes "jpg", so "x.png" becomes "x.jpg".
		photoFilePath = photoFilePath.replace("png", "jpg");
		if (mIjkVideoView != null) {
			MySharedPreferences mySharedPreferences = new MySharedPreferences(
					context);
			mIjkVideoView.capture(photoFilePath, mIjkVideoView.getmVideoWidth(),
					mIjkVideoView.getmVideoHeight());

			// The scan runs 800 ms later, giving the capture time to write the file before it is
			// indexed.
			mIjkVideoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mediaScan(photoFilePath);
				}
			}, 800);
		}
		return true;
	}

	/**
	 * Asks the media scanner to index the file by absolute path with no MIME type; completion is
	 * only logged.
	 */
	private void mediaScan(String filePath) {
		File file = new File(filePath);
		MediaScannerConnection
				.scanFile(
						context,
						new String[] { file.getAbsolutePath() },
						null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.v("MediaScanWork", "file " + path
										+ " was scanned seccessfully: " + uri);
							}
						});
	}

	@Override
	public void startRecord(Object param) {
		videoFilePath = Utilities.getRandomVideoFilePath();
		videoFilePath = videoFilePath.replace("avi", "mp4");

		MySharedPreferences mySharedPreferences = new MySharedPreferences(
				context);

		if (mIjkVideoView != null) {
			// Records at the view's current video size; on finish the file is scanned, encoder
			// errors are ignored, and an unfinished encoding stops the recording.
			mIjkVideoView.startRecord(mIjkVideoView.getmVideoWidth(),
					mIjkVideoView.getmVideoHeight(), 2097152, videoFilePath,
					new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
						@Override
						public void onFinish() {
							MediaScannerConnection.scanFile(context,
									new String[] { videoFilePath }, null, null);
						}

						@Override
						public void onEncoderErro(String erroInfo) {
						}

						@Override
						public void onEncodingProcessNotFinishErro() {
							stopRecord(null);
						}
					});
		}
	}

	@Override
	public void stopRecord(Object param) {
		if (mIjkVideoView != null) {
			mIjkVideoView.stopRecord();
		}
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}

	@Override
	public void startSDRecord() {
		devices.getCMDCommunicator().remoteStartRecord(false, 3, null);
	}

	@Override
	public boolean SDshot() {
		devices.getCMDCommunicator().remoteTakePhoto(false, 3, null);
		return true;
	}

	@Override
	public int getSDState() {
		// Blocks the caller until the device answers or three seconds pass. The result is
		// SD_NORMALLY only when SDCardState is 1; otherwise it is 0, which is also returned on
		// timeout or interruption.
		final CountDownLatch doneSignal = new CountDownLatch(1);
		// The array lets the callback write a value the method reads afterwards; only element 0 is
		// used.
		final int SD_Status[] = new int[4];

		devices.getCMDCommunicator().getRemoteSDCardStatus(true, 3,
				new CMDCommunicator.OnExecuteCMDResult() {
					@Override
					public void onResult(int resultCode, String resultInfo) {
						if (devices.getCMDCommunicator().SDCardState == 1) {
							SD_Status[0] = SD_NORMALLY;
						}
						doneSignal.countDown();
					}
				});
		try {
			doneSignal.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return SD_Status[0];
	}

	@Override
	public void closeConnection() {
		devices.close();
	}

	public String getIPAddress() {
		return "192.168.0.1";
	}

	@Override
	public void stopSDRecord() {
		devices.getCMDCommunicator().remoteStopRecord(false, 3, null);
	}

	@Override
	public int getFPS() {
		return 20;
	}

	@Override
	public void ModifyWiFi(String info) {

	}

	@Override
	public boolean modifyWiFiChannel(int channel) {
		// Reports success without sending anything to the device, as modifyWiFiSsid does.
		return true;
	}

	@Override
	public boolean modifyWiFiSsid(String newSsid) {
		return true;
	}

	public static void setGPUFilter(GPUImageFilter filter) {
		if (mIjkVideoView != null)
			mIjkVideoView.setGPUFilter(filter);
	}

	public static void setMagnification(double magnification) {
		if (mIjkVideoView != null)
			mIjkVideoView.setMagnification(magnification);
	}

	@Override
	public void twoScreen(boolean vrMode, boolean originalRatio) {
		// Only vrMode is applied; originalRatio has no effect.
		if (mIjkVideoView != null)
			mIjkVideoView.setVRMode(vrMode);
	}

	@Override
	public void rotateScreen() {
		// The flag starts false, so the first call sends true and the next false.
		isReversal = !isReversal;
		devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
	}

}
