/*
 * Offers the same methods as client, for a module whose native methods come from the gx_video
 * library, loaded when the class is first initialised. The constructor calls Open, and StopVideo
 * shows the background drawable and calls Close. Start is empty, so this class runs no receiving
 * loop of its own. The photo and recording helpers choose numbered files under WiFiUFO on external
 * storage, hand each path to the native side and raise photo_flag or video_flag.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.util.MyEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

public class client8266 {
	private gxSelectUFOActivity mContext; // 宿主Activity的引用
	private Boolean isStop; // 标识DVR是否启动
	private String conStr; // 连接字符串
	private String cmdPid;
	private Bitmap image;
	private Bitmap buf;
	private Handler messageHandler;
	private Looper looper;
	private FileOutputStream outStream;
	private boolean show_start;
	private boolean photo_flag;
	private boolean video_flag;
	private int flag;
	private Socket server;
	private int frames;
	public volatile Bitmap bitmap = null;
	private Bitmap bm = null;
	private Bitmap temp = null;

	private String videoPath = null;

	static {
		// Runs once at class initialisation, before any of the native methods below can be
		// invoked.
		System.loadLibrary("gx_video");
	}

	public static native void Open();

	public static native void Close();

	public static native void HttpStart();

	public static native void HttpStop();

	public static native byte[] GetImage();

	public static native void Snapshot();

	public static native void SetVideoParam(int width, int height, int fps);

	public static native void InsertData(byte data[], int len);

	public static native void Run(byte data[], int len);

	public static native void StartRec(String path);

	public static native void Stop();

	public static native void End();

	public static native void on();

	public static native void off();

	public static native void doSnapshot(byte data[], int len);

	public static native void SetAviFileName(String name);

	public static native void SetImaFileName(String name);

	// //////////////////////////////////////////////////////////////////////
	// 初始化变量
	public client8266(Context context) {
		// Casts unconditionally, so a context that is not a gxSelectUFOActivity throws
		// ClassCastException here.
		mContext = (gxSelectUFOActivity) context;
		conStr = "http://192.168.10.123:7060";
		cmdPid = "";
		image = null;
		buf = null;
		show_start = false;
		photo_flag = false;
		video_flag = false;
		server = null;
		flag = 1;
		frames = 0;
		isStop = true;
		Open();
	}

	// 设置连接参数
	public void setIpAndPort(String ip, int port) {
		conStr = "http://" + ip + ":" + Integer.toString(port);
	}

	// 关闭DVR图传
	public void StopVideo() {
		show_start = false;
		// mContext must be non-null. The background drawable replaces the last shown frame before
		// Close is called.
		isStop = true;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.background);
		mContext.SetBitmap(bitmap);
		Close();
	}

	public void Start() {

	}

	public void Lw_Recording_Start() {
		// 生成录像保存的路径
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = MyEnvironment.getExternalStorageDirectory();
				String rootpath = sdCardDir.getParent();

				File sdpath = new File(rootpath + "/storage/sdcard1");
			}
			File sdCardDir = MyEnvironment.getExternalStorageDirectory();
			String filename = Lw_Get_Video(sdCardDir.getAbsolutePath());
			// The directory and the unused name come from Lw_Get_Video. createNewFile leaves an
			// empty file at that path before SetAviFileName receives it.
			File imgFile = new File(sdCardDir + "/WiFiUFO/UFO_Video/",filename);

			if (!imgFile.exists())
				imgFile.createNewFile();
			String path = imgFile.getAbsolutePath();
			videoPath = new String(path);
			// 启动录像
			SetAviFileName(path);
			video_flag = true;
			on();
		} catch (Exception e) {
			e.printStackTrace();
			video_flag = true;
		}
	}

	public boolean Lw_Recording_Stop() {

		// 设置录像标志为false
		if (video_flag) {
			// Cleared before the native Stop and off calls. The media scan uses the videoPath
			// stored by Lw_Recording_Start.
			video_flag = false;
			// 关闭录像
			Stop();
			off();

			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
		}
		return true;
	}

	public void Lw_Photo_Start() {

		long time1 = System.currentTimeMillis();
		try {
			File sdCardDir = MyEnvironment.getExternalStorageDirectory();
			String filename = Lw_Get_Photo(sdCardDir.getAbsolutePath());
			File imgFile = new File(sdCardDir + "/WiFiUFO/UFO_Photo/",
					filename);
			if (!imgFile.exists())
				imgFile.createNewFile();
			String path = imgFile.getAbsolutePath();
			SetImaFileName(path);
			// Opening a FileOutputStream truncates the file just created; the stream is kept in
			// outStream and nothing is written to it here.
			outStream = new FileOutputStream(imgFile);
			Snapshot();

			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
		// Logs the elapsed milliseconds for the whole photo setup, including the media scan
		// request.
		Log.e("", "take one photo time" + (System.currentTimeMillis() - time1));
	}

	public String Lw_Get_Photo(String PATH) {
		String filepath = PATH + "/WiFiUFO/UFO_Photo/";
		File dir = new File(filepath);
		if (!dir.exists())
			dir.mkdirs(); // 如果文件路径不存在，自动创建

		// Returns the lowest free IMG_n.png: with only IMG_1.png present it returns IMG_2.png.
		// mkdirs creates the folder first.
		long i = 1;
		while (true) {
			File file = new File(PATH + "/WiFiUFO/UFO_Photo/",
					"IMG_" + i + ".png");
			if (!file.exists())
				break;
			else
				i++;
		}
		return "IMG_" + i + ".png";
	}

	public String Lw_Get_Video(String PATH) {
		String filepath = PATH + "/WiFiUFO/UFO_Video/";
		File dir = new File(filepath);
		if (!dir.exists())
			dir.mkdirs(); // 如果文件路径不存在，自动创建
		// Uses the same lowest-free-number search, for Media_n.avi.
		long i = 1;
		while (true) {
			File file = new File(PATH + "/WiFiUFO/UFO_Video/", "Media_" + i
					+ ".avi");
			if (!file.exists())
				break;
			else
				i++;
		}
		return "Media_" + i + ".avi";
	}

}
