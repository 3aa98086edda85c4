/*
 * Drives a camera device through static calls on gxSelectUFOActivity: logging in and showing the
 * live view, taking photos, recording video to local files, and formatting its SD card. Photo and
 * video files get numbered names under WiFiUFO folders on external storage. Each name is found by
 * counting up from 1 until a name is free. startVideo logs in only while userID is 0, and later
 * calls pass that userID to the device. getSDState starts sdFormat when the card reports loaded or
 * found, and formatRunnable then polls once a second, sharing isSDFormatting and formatDialog.
 * stopRecord reads the videoPath that startRecord sets, so startRecord must run first.
 */
package com.ralmerex;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.util.MyEnvironment;
import com.util.WiFiHandler;

import java.io.File;

public class clientBW {
	/**
	 * Card states returned by getSdState, which getSDState maps to WiFiHandler.SDState values.
	 */
	private static final int SD_LOADED = 1;
	private static final int SD_FOUND = 0;
	private static final int SD_NORMALLY = 2;
	private static final int SD_FOTMATTING = 3;
	/**
	 * Format states returned by getSdFormatState and read by formatRunnable.
	 */
	private static final int FORMAT_SUCCESS = 1;
	private static final int FORMAT_ING = 2;
	private static final int FORMAT_FAIL = 3;
	/**
	 * Stays null unless the constructor gets a gxSelectUFOActivity, yet startVideo, the toasts and
	 * the format dialog all use it.
	 */
	private gxSelectUFOActivity context = null;
	/**
	 * Set by startRecord and read by the conversion thread in stopRecord.
	 */
	private String videoPath = null;
	private Handler formatHandler = new Handler();
	private final int DELAY_MILLISE = 1000;
	private boolean isSDFormatting = false;
	/**
	 * While the state is FORMAT_ING the runnable posts itself again after DELAY_MILLISE (1000 ms),
	 * so it polls about once a second. Success or any other state ends polling and dismisses
	 * formatDialog.
	 */
	private Runnable formatRunnable = new Runnable() {
		@Override
		public void run() {
			int sdFormatState = gxSelectUFOActivity
					.getSdFormatState(gxSelectUFOActivity.userID);
			switch (sdFormatState) {
			case FORMAT_ING:
				isSDFormatting = true;
				formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
				break;
			case FORMAT_SUCCESS:
				// On success the device format is stopped before the dialog closes.
				gxSelectUFOActivity.stopSdFormat(gxSelectUFOActivity.userID);
				isSDFormatting = false;
				formatDialog.dismiss();
				break;
			default:
				// Any state other than formatting or success is treated as a failure.
				isSDFormatting = false;
				Toast.makeText(context,
						"Format failed! Please restart device and check the sd card installing. ", Toast.LENGTH_LONG).show();
				formatDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * Rebuilt on each sdFormat call; formatRunnable dismisses the dialog it creates.
	 */
	AlertDialog.Builder builder = null;
	AlertDialog formatDialog = null;
	

	public clientBW(Context context) {
		if (context instanceof gxSelectUFOActivity)
			this.context = (gxSelectUFOActivity) context;
	}

	/**
	 * Stores the computed path with setShotPath and asks the device for a shot on a new thread, so
	 * the caller is not blocked. When a shot is already on, it returns without a new request.
	 * Every path returns true, including the exception path.
	 */
	public boolean takePhoto() {
		try {
			File file = MyEnvironment.getExternalStorageDirectory();
			String saveFileName = imageFilePath(file.getAbsolutePath());
			String savePath = new File(file + "/WiFiUFO/UFO_Photo/", saveFileName).getAbsolutePath();
			Log.e("takephoto", savePath);
			if(gxSelectUFOActivity.getShotOn()){
				return true;
			}
			gxSelectUFOActivity.setShotPath(savePath);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					gxSelectUFOActivity.setShotOn(gxSelectUFOActivity.userID);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Creates the folder, then counts i from 1 while IMG_i.jpg exists. For example, with IMG_1.jpg
	 * and IMG_2.jpg present the loop stops at i = 3, and that number goes into the returned name.
	 */
	public String imageFilePath(String parentPath) {
		new File(parentPath + "/WiFiUFO/UFO_Photo/").mkdirs();
		long i = 1;
		File file = new File(parentPath + "/WiFiUFO/UFO_Photo/", "IMG_" + i + ".jpg");
		while (file.exists()) {
			i++;
			file = new File(parentPath + "/WiFiUFO/UFO_Photo/", "IMG_" + i + ".jpg");
		}

		return "IMG_" + i + ".bmp";
	}

	/**
	 * Sets the preview resolution from the HD720 preference on every call. Login and setup run
	 * only while userID is 0; otherwise only the background is hidden.
	 */
	public boolean startVideo() {

		MySharedPreferences mySharedPreferences = new MySharedPreferences(
				context);
		if (mySharedPreferences.getHD720Preview()) {
			gxSelectUFOActivity.setRealPlay720P(true);
		} else {
			gxSelectUFOActivity.setRealPlay720P(false);
		}
		if (gxSelectUFOActivity.userID == 0) {
			gxSelectUFOActivity.apiInit(WiFiDeviceRecognition.getCurrentDevType());
			gxSelectUFOActivity.userID = 0;
			// The APP setting chooses which of the two credential pairs is sent to login.
			if (ConfigureParameter.APP == "CX_10WIFI"
					|| ConfigureParameter.APP == "CX_37"
					|| ConfigureParameter.APP == "DARK_CAVALIER"
					|| ConfigureParameter.APP == "TRND_LABS"
					) {
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888,
						"adminuser", "ADMIN_PASSWORD_PLACEHOLDER");
			} else {
				gxSelectUFOActivity.userID = gxSelectUFOActivity.login("172.16.10.1", 8888,
						"deviceuser", "DEVICE_PASSWORD_PLACEHOLDER");
			}
			gxSelectUFOActivity.setTime(gxSelectUFOActivity.userID);
			// startMessage carries true and stopMessage false. Each visibility handler receives
			// one of the two.
			Message startMessage = Message.obtain();
			startMessage.obj = new Boolean(true);
			Message stopMessage = Message.obtain();
			stopMessage.obj = new Boolean(false);
			// A userID still 0 after login means login failed. The surface is hidden, the
			// background is shown and false is returned.
			if (gxSelectUFOActivity.userID == 0) {
				context.setSurfaceViewVisiableHandler.sendMessage(stopMessage);
				context.setBackgroundVisiableHandler.sendMessage(startMessage);
				return false;
			}
			context.setSurfaceViewVisiableHandler.sendMessage(startMessage);
			// The background is hidden 300 ms after the surface is shown.
			context.setBackgroundVisiableHandler.sendMessageDelayed(stopMessage, 300);
		}else {
			context.setBackgroundVisiable(false);
		}
		return true;
	}

	public void stopVideo() {

	}
	/**
	 * Same search as imageFilePath: the first Media_i.h264 not present under WiFiUFO/UFO_Video,
	 * starting at 1.
	 */
	public String videoFilePath(String parentPath){
		new File(parentPath + "/WiFiUFO/UFO_Video/").mkdirs();
		long i = 1;
		File file = new File(parentPath + "/WiFiUFO/UFO_Video/", "Media_" + i + ".h264");
		while (file.exists()) {
			i++;
			file = new File(parentPath + "/WiFiUFO/UFO_Video/", "Media_" + i + ".h264");
		}
		
		return "Media_" + i + ".h264";
	
	}

	/**
	 * Creates the empty target file, keeps its path in videoPath for stopRecord, and starts local
	 * recording into it. An exception is printed and leaves recording unstarted.
	 */
	public void startRecord() {
		// sdcard/WiFiUFO/UFO_Video/Media_%ld.h264
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
					File sdCardFile= MyEnvironment.getExternalStorageDirectory();
					String path=sdCardFile.getParent()+"/storage/sdcard1";
					File sdcard1=new File(path);
					if(sdcard1.exists()){
					}else{		
					}
			}
			
			File file = MyEnvironment.getExternalStorageDirectory();
			String saveFileName = videoFilePath(file.getAbsolutePath());
			file = new File(file + "/WiFiUFO/UFO_Video/", saveFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			String saveFilePath = file.getAbsolutePath();
			videoPath = new String(saveFilePath);
			gxSelectUFOActivity.startLocalRecord(saveFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops recording, then on a worker thread converts the .h264 file to an .avi file and asks
	 * the media scanner to index both paths. Scanning runs even when the conversion fails.
	 */
	public void stopRecord() {
		boolean a = gxSelectUFOActivity.stopLocalRecord();
		Log.e("", "a = " + a);
			new Thread(){
				public void run() {
					// Replacing "h264" also changes any other "h264" in the directory names.
					String aviPath = videoPath.replace("h264", "avi");
					// For example, .../UFO_Video/Media_3.h264 maps to .../UFO_Video/Media_3.avi.
					if(!gxSelectUFOActivity.reversalH264ToAvi(videoPath, aviPath)){
						Log.e("", "H264 reversal to AVI failed !");
					}
					MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
							new String[] { videoPath,aviPath }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
								}
							});

					super.run();
				}
			}.start();
	}

	/**
	 * The dialog cannot be cancelled, so it stays up until formatRunnable or a refused start
	 * closes it.
	 */
	private void sdFormat() {
		// 弹出正在格式化对话框.
		builder = new AlertDialog.Builder(context);
		builder.setMessage("格式化SD卡中，请勿退出。。。");
		builder.setTitle("格式化");
		builder.setCancelable(false);
		formatDialog = builder.create();
		formatDialog.show();
		// Polling starts only when the device accepts the format command. Otherwise the
		// non-cancelable dialog is dismissed.
		if (gxSelectUFOActivity.startSdFormat(gxSelectUFOActivity.userID)) {
			formatHandler.postDelayed(formatRunnable, DELAY_MILLISE);
		} else {
			formatDialog.dismiss();
		}
	}

	/**
	 * Loaded or found starts a format and reports SD_FORMATTING. Normal reports SD_READY, and
	 * formatting shows a toast and reports SD_FORMATTING. Any other value reports SD_NO_READY.
	 */
	public WiFiHandler.SDState getSDState() {
		int sdCardState = gxSelectUFOActivity
				.getSdState(gxSelectUFOActivity.userID);
		switch (sdCardState) {
		case SD_LOADED:
		case SD_FOUND:
			sdFormat();
			// Set after sdFormat returns. formatRunnable runs later on formatHandler and clears
			// the flag when polling ends.
			isSDFormatting = true;
			return WiFiHandler.SDState.SD_FORMATTING;
		case SD_NORMALLY:
			return WiFiHandler.SDState.SD_READY;
		case SD_FOTMATTING:
			Toast.makeText(context,
					"Sd card is formatting.", Toast.LENGTH_SHORT).show();
			return WiFiHandler.SDState.SD_FORMATTING;
		}
		return WiFiHandler.SDState.SD_NO_READY;
	}
	/**
	 * Device type codes. fhDeviceType keeps -1 until recognizeDeviceType stores the detected type.
	 */
	private final int FHNPEN_DTYPE_8610 =1;
	private final int FHNPEN_DTYPE_8620 =8;
	public final int FHNPEN_DTYPE_8632 =15;
	private int fhDeviceType = -1;
	
	private void recognizeDeviceType() {
		fhDeviceType = gxSelectUFOActivity.recognizeDeviceType();
	}

}
