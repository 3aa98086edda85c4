/*
 * Drives one device through a single DevicesHub handle opened from a descriptor string, using
 * three channels. The command channel carries remote photo, record, SD-card and rotation requests,
 * the RxTx channel carries raw control bytes, and the video channel is drawn by an IjkVideoView.
 * The constructor wires the remote callbacks, connects the command channel and puts a fresh view
 * into the activity's screen layout, while initConnection separately connects the RxTx channel.
 * The view sits in a static field, so each construction with a gxSelectUFOActivity context
 * replaces it, and the static filter and magnification helpers act on that latest view. Photos and
 * local recordings are written through the view and then passed to the media scanner.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import com.velnorel.deviceshub.interfaces.ConnectResultCallback;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.util.serial.SerialEncryptionUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerFH8632Dev extends WiFiHandler {
	/**
	 * Static, so it outlives any one handler; the constructor takes the previous view out of the
	 * layout before making the next, and the static helpers reach it without an instance.
	 */
	private static IjkVideoView mIjkVideoView;	// 视频渲染器
	private String videoFilePath;
	public String photoFilePath;
	private boolean isReversal;	// 视频是否翻转
	private SerialEncryptionUtil mSerialEncryptionUtil;
	/**
	 * Written only by the connect callback set in the constructor; getSDState neither reads nor
	 * writes it, and after getSDState swaps that callback it is no longer updated.
	 */
	private int sdState=SD_NO_FOUND;
	long lastReceieveCommandTime=0;
    boolean isAlreadyRotate180Degrees=false;
	private final Devices devices;
	private Context context;

	public WiFiHandlerFH8632Dev(final Context context, int UFOTYPE)
	{
		// The UFOTYPE argument is not passed on; the base is always built with 0.
		super(0);
		this.context = context;
		devices = DevicesHub.open("fh://baudRate=19200");

		// Remote photo and record requests from the device are forwarded to the activity, so
		// context must be a gxSelectUFOActivity whenever one of them arrives.
		devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {
			@Override
			public void onRemoteTakePhoto() {
				((gxSelectUFOActivity)context).remoteTakePhotoCallback();
			}

			@Override
			public void onRemoteStartRecord() {
				((gxSelectUFOActivity)context).remoteStartRecordCallback();
			}

			@Override
			public void onRemoteStopRecord() {
				((gxSelectUFOActivity)context).remoteStopRecordCallback();
			}
		});
		// connect success callback
		devices.getCMDCommunicator().setConnectResultCallback(new ConnectResultCallback() {
			@Override
			public void onConnectSuccess(int flag, String message) {
				// On each successful connect, SD status is queried with argument 5; the answer is
				// read from the communicator's SDCardState field, not from dataBack, with 1
				// mapping to SD_NORMALLY and anything else to SD_NO_FOUND.
				devices.getCMDCommunicator().getRemoteSDCardStatus(false, 5,new CMDCommunicator.OnExecuteCMDResult() {
					@Override
					public void onResult(int errorCode, String dataBack) {
						if (devices.getCMDCommunicator().SDCardState == 1) {
							sdState = SD_NORMALLY;
						} else {
							sdState = SD_NO_FOUND;
						}				}
				});
			}

			@Override
			public void onConnectFail(int errorCode, String reason) {
			}
		});
		// connect the device
		devices.getCMDCommunicator().connect();

		// The view is only swapped when the context is the activity that owns R.id.screen; any
		// other context keeps whatever static view already exists.
		if(this.context instanceof gxSelectUFOActivity) {
			// remove the old IjkVideoView
			if (null != mIjkVideoView) {
				ViewGroup viewGroup = ((Activity) context).findViewById(R.id.screen);
				viewGroup.removeView(mIjkVideoView);
			}
			// create a new IjkVideoView
			mIjkVideoView = new IjkVideoView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ViewGroup viewGroup = ((Activity) context).findViewById(R.id.screen);
			// ViewGroup.addView with index 2 throws unless the screen layout already holds at
			// least two children.
			viewGroup.addView(mIjkVideoView, 2, params);
		}
	}

	public static IjkVideoView getIjkVideoView() {
		return mIjkVideoView;
	}

	/**
	 * 连接设备
	 */
	@Override
	public boolean initConnection() {
		//connect to the device
		devices.getRxTxCommunicator().connect();
		// Returns true without waiting for the connect to finish; only the RxTx channel is
		// connected here, because the constructor already connected the command channel.
		return true;
	}

	/**
	 * 获取Wifi module的mac地址
	 */
	private String getConnectWifiMac() {
		// Returns the BSSID of the current WiFi connection, or null when the system reports none.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();

		if(info.getBSSID() == null) {
			return null;
		}
		String machineID = info.getBSSID();
		return machineID;
	}
	/**
	 * 断开链接
	 */
	@Override
	public void closeConnection() {
		//disconnect from the device
		devices.getRxTxCommunicator().disconnect();
	}

	/**
	 * 开启视频
	 */
	@Override
	public boolean startVideo(Object obj) {
		// View setup is posted to the activity's toastHandler instead of running on the calling
		// thread; quality and renderer are set before the communicator is attached, and start
		// comes last.
		if (context instanceof gxSelectUFOActivity) {
			((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.e("","mIjkVideoView VISIBLE");
					mIjkVideoView.setVisibility(View.VISIBLE);
					new MySharedPreferences(context);

					devices.getVideoCommunicator().setVideoDefaultQuality(2);
					mIjkVideoView.setRender(0);
					mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());

					mIjkVideoView.start();
				}
			});
		}

		// A Boolean false message is queued to setBackgroundVisiableHandler at once, without
		// waiting for the posted view setup above; the method returns true either way.
		if(context instanceof gxSelectUFOActivity) {
			Message msg = Message.obtain();
			msg.obj = new Boolean(false);
			((gxSelectUFOActivity) context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 0);
		}

		return true;
	}

	/**
	 * 停止视频
	 */
	@Override
	public void stopVideo(Object obj) {
		// Requires mIjkVideoView to exist, meaning a constructor has run with an activity context.
		mIjkVideoView.stopPlayback();
		mIjkVideoView.release(true);
		mIjkVideoView.stopBackgroundPlay();
	}

	/**
	 * 初始化控制命令发送数据
	 */
	@Override
	public void initSendControlData(Object obj) {
		mSerialEncryptionUtil = new SerialEncryptionUtil();
	}

	/**
	 * 发送控制命令
	 */
	@Override
	public void sendControlData(byte[] controlData) {
		// Null arrays are dropped silently; any other bytes go unchanged to the RxTx channel that
		// initConnection connects.
		if(controlData == null) return ;
		devices.getRxTxCommunicator().send(controlData);
	}

	/**
	 * 拍照
	 */
	@Override
	public boolean takePhoto(Object obj, String datatTime) {
		photoFilePath = Utilities.getRandomPhotoFilePath();
		// String.replace swaps every occurrence of png anywhere in the path, not just the
		// extension; for example, a name ending .png becomes .jpg.
		photoFilePath = photoFilePath.replace("png", "jpg");

		if (mIjkVideoView != null) {
			// Captures at 1920x1080; the scan is delayed 800 ms on the view's queue, with no check
			// that the capture has been written by then.
			mIjkVideoView.capture(photoFilePath, 1920, 1080);
			mIjkVideoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mediaScan(photoFilePath);
				}
			}, 800);
		}
		// Returns true even when no view exists and nothing was captured.
		return true;
	}

	/**
	 * The scan result is only logged; callers never learn whether scanning succeeded.
	 */
	private void mediaScan(String filepath) {
		File outFile = new File(filepath);

		MediaScannerConnection.scanFile(context,
				new String[]{outFile.getAbsolutePath()}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.v("MediaScanWork", "file " + path
								+ " was scanned seccessfully: " + uri);
					}
				});
	}

	/**
	 *	开启录像功能
	 */
	@Override
	public void startRecord(Object obj) {
		videoFilePath = Utilities.getRandomVideoFilePath();
		// Every occurrence of avi in the path becomes mp4, as with the photo extension above.
		videoFilePath = videoFilePath.replace("avi", "mp4");

		new MySharedPreferences(context);
		// 开始录像
		if (null != mIjkVideoView) {
			// Records at 1920x1080 with 5242880 as the third encoder argument; when the encoder
			// reports an unfinished process, recording is ended through stopRecord.
			mIjkVideoView.startRecord(1920,1080,5242880, videoFilePath,
					new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
						@Override
						public void onEncodingProcessNotFinishErro() {
							stopRecord(null);
						}

						@Override
						public void onFinish() {
							// Reads the field when encoding finishes, so a startRecord call made
							// before this callback fires makes it scan the newer path.
							MediaScannerConnection.scanFile(
									context,
									new String[]{videoFilePath},
									null,
									null);
						}

						@Override
						public void onEncoderErro(String errorMsg) {
						}
					});
		}
	}
	/**
	 *	停止录像功能
	 */
	@Override
	public void stopRecord(Object obj) {
		// 停止录像
		if (null != mIjkVideoView) {
			mIjkVideoView.stopRecord();
		}
	}
	/**
	 *	开启云台录像功能
	 */
	@Override
	public void startSDRecord() {
		final int F_CMD = 3;
		// No result callback is registered, so the outcome of the remote command is not seen here;
		// stopSDRecord and SDshot send theirs the same way.
		devices.getCMDCommunicator().remoteStartRecord(false, F_CMD,null);
	}
	/**
	 *	停止云台录像功能
	 */
	@Override
	public void stopSDRecord() {
		final int F_CMD = 3;
		devices.getCMDCommunicator().remoteStopRecord(false, F_CMD, null);
	}
	/**
	 * 云台拍照
	 */
	@Override
	public boolean SDshot()
	{
		final int F_CMD = 3;
		devices.getCMDCommunicator().remoteTakePhoto(false, F_CMD,  null);
		// The return value comes from the base implementation and does not depend on the remote
		// command's outcome.
		return super.SDshot();
	}

	/**
	 * Static so callers can reach the shared view without a handler; before any view exists the
	 * call does nothing, and setMagnification behaves the same way.
	 */
	public static void setGPUFilter(GPUImageFilter filter){
		if (mIjkVideoView != null) {
			mIjkVideoView.setGPUFilter(filter);
		}
	}

	/**
	 * 设置放大倍率
	 */
	public static void setMagnification(double mag)
	{
		if (mIjkVideoView != null) {
			mIjkVideoView.setMagnification(mag);
		}
	}

	/**
	 * 获取SD卡状态
	 */
	@Override
	public int getSDState() {
		final int F_CMD = 3;
		final int SDCardReady = 1;

		final CountDownLatch latch = new CountDownLatch(1);
		// mResult starts at 0, and only index 0 is ever set and returned.
		final int[] mResult = new int[4];

		// This replaces the connect callback set in the constructor. The query runs now when the
		// channel is connected, otherwise when a connection succeeds after this point.
		ConnectResultCallback querySDCardStatus = new ConnectResultCallback() {
			@Override
			public void onConnectSuccess(int flag, String message) {
				// query the SD card status
				devices.getCMDCommunicator().getRemoteSDCardStatus(true, F_CMD, new CMDCommunicator.OnExecuteCMDResult() {
					@Override
					public void onResult(int errorCode, String dataBack) {
						latch.countDown();
					}
				});
			}

			@Override
			public void onConnectFail(int errorCode, String reason) {
			}
		};
		devices.getCMDCommunicator().setConnectResultCallback(querySDCardStatus);
		// If the channel is already connected, no connect event will arrive, so the new callback
		// is called directly to start the query now.
		if (devices.getCMDCommunicator().isConnected()) {
			querySDCardStatus.onConnectSuccess(0, "connected");
		}

		try {
			// Blocks the calling thread for at most 500 ms; a timeout or an interrupt is not
			// treated as failure, and the state is still read below.
			latch.await(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// SDCardState may still hold an older value if the wait timed out; a ready card yields
		// SD_NORMALLY, and otherwise 0 is returned.
		if (devices.getCMDCommunicator().SDCardState == SDCardReady) {
			mResult[0] = SD_NORMALLY;
		}
		return mResult[0];
	}

	/**
	 * VR场景下，启动或关闭VR
	 * @param isOpenVr true-打开VR false-关闭VR
	 */
	@Override
	public void twoScreen(boolean isOpenVr, boolean isOriginal) {
		if(mIjkVideoView != null) {
			// isOriginal has no effect on this device.
			mIjkVideoView.setVRMode(isOpenVr);
		}
    }

	@Override
	public void rotateScreen() {
		final int F_CMD = 3;
		// The local flag flips before the command is sent, so the first call sends true, and the
		// flag flips even if the device never applies it.
		isReversal = !isReversal;
		devices.getCMDCommunicator().rotateVideo(false, F_CMD, isReversal, null);
	}

	@Override
	public void ModifyWiFi(String wifiName) {
	}

	@Override
	public int getFPS() {
		// These fixed answers come back without asking the device: 25 FPS, a constant address, and
		// true for the SD and SSID queries.
		return 25;
	}

	public String getIPAddress() {
		return "172.19.10.1";
	}

	@Override
	public boolean isRecordingSD() {
		return true;
	}

	@Override
	public boolean isSupportSD() {
		return true;
	}

	@Override
	public boolean modifyWiFiSsid(String ssid) {
		return true;
	}

}
