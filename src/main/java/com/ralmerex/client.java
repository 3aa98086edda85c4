/*
 * Drives a live video feed through native methods. The constructor calls Open, and Start spawns a
 * thread that pulls encoded frames with GetImage, decodes each into bitmap and hands it to the
 * host activity's SetBitmap. StopVideo restores the background image and calls Close. isStop is
 * the switch shared between the caller and that thread; once it is set, the loop calls HttpStop or
 * breaks. Lw_Photo_Start and Lw_Recording_Start prepare a file and raise photo_flag or video_flag,
 * and the receiving loop then passes the next frame to doSnapshot, or every frame to Run.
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
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.gx_fpv.R;
import com.util.MyEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

public class client {
	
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
	/**
	 * Written by the receiving thread; volatile makes each newly decoded frame visible to any
	 * other thread that reads it.
	 */
	public volatile Bitmap bitmap=null;
	private Bitmap bm=null;
	private Bitmap temp=null;

	private String videoPath=null;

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
	public client(Context context) {
		// Home and the album build the handler only to learn the device type; only the flight
		// screen drives this client.
		mContext = context instanceof gxSelectUFOActivity ? (gxSelectUFOActivity) context : null;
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
		// mContext must be non-null here. The receiving loop sees isStop at the end of its current
		// pass and exits.
		isStop = true;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.background);
		mContext.SetBitmap(bitmap);
		Close();
	}

	// 开始DVR图传
	public void Start() {
		// A call while streaming only sets isStop, which acts as a stop request; a call while
		// stopped launches the receiving thread.
		if (isStop) {
			isStop = false;

			// 显示Surface View (on the screen's thread: Start runs on the connection thread)
			mContext.setSurfaceViewVisiableHandler.obtainMessage(0, true).sendToTarget();
			mContext.setBackgroundVisiableHandler.obtainMessage(0, false).sendToTarget();
			mContext.startVideoW10();


			new Thread() {

				@Override
				public void run() {

					try {
						// 建立视频连接
						HttpStart();
						// StopVideo may have run while HttpStart was blocking; in that case the
						// thread ends before entering the loop.
						if (isStop) {
							return;
						}
						// 循环接收图像，直到停止
						while (true) {
							// 获取一帧图像
							byte[] imagebuf = GetImage();
							// An empty or missing frame is retried at once while streaming is
							// wanted. Once stopped, HttpStop tears down the connection and the
							// loop falls through to the flag checks and the final break.
							if (imagebuf == null || imagebuf.length == 0) { // 如果没有图传就不停的启动
								if (!isStop)
									continue;
								HttpStop();
								if (server != null)
									server.close();
							} else {
								frames++;
								// 图片解码
								bitmap = BitmapFactory.decodeByteArray(imagebuf,
										0, imagebuf.length);

								mContext.SetBitmap(bitmap);
							}
						
							// 拍照
							if (photo_flag) {
								// Cleared before the call, so one Lw_Photo_Start request yields
								// exactly one snapshot, taken from this frame.
								photo_flag = false;
								doSnapshot(imagebuf, imagebuf.length);
							}
							// 录像
							if (video_flag) {
								// Every frame received while video_flag is true goes to the
								// recorder, so a recording spans from Lw_Recording_Start to
								// Lw_Recording_Stop.
								Run(imagebuf, imagebuf.length);
							}
							// 已停止则退出循环
							if (isStop) {
								break;
							}
						}

						server.close();

					} catch (Exception e) {
						e.printStackTrace();
						Message message = Message.obtain();
						// arg1 = 1 marks a failed stream; MessageHandler.handleMessage acts only
						// on arg1 == 0.
						message.arg1 = 1;
						messageHandler.sendMessage(message);
						return;
					}
				}
			}.start();

		} else {
			isStop = true;
		}

		// The handler is bound to the calling thread's Looper, so messages sent to messageHandler
		// are handled on the thread that called Start.
		looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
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
			File imgFile = new File(sdCardDir + "/WiFiUFO/UFO_Video/",filename);

			if (!imgFile.exists())
				imgFile.createNewFile();
			String path = imgFile.getAbsolutePath();
			// Kept so that Lw_Recording_Stop can pass the finished file to the media scanner.
			videoPath = new String(path);
			// 启动录像
			SetAviFileName(path);
			video_flag = true;
			on();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure leaves recording off, so the receiving loop does not feed frames to Run.
			video_flag = false;
		}
	}

	public boolean Lw_Recording_Stop() {

		// 设置录像标志为false
		if (video_flag) {
			// Acts only while a recording is active, so a second call does nothing; the method
			// returns true either way.
			video_flag = false;
			// 关闭录像
			Stop();
			off();

			// Scanning registers the finished file with the media store so that gallery apps can
			// list it.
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
			outStream = new FileOutputStream(imgFile);
			Snapshot();

			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {

						}
					});
			// Set last, so a failure in any earlier step leaves no snapshot pending for the
			// receiving loop.
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
		Log.e("", "take one photo time" + (System.currentTimeMillis() - time1));
	}

	public String Lw_Get_Photo(String PATH) {
		String filepath = PATH + "/WiFiUFO/UFO_Photo/";
		File dir = new File(filepath);
		if (!dir.exists())
			dir.mkdirs(); // 如果文件路径不存在，自动创建

		// Searches upward from 1. With IMG_1 and IMG_2 present it returns IMG_3.png; gaps are
		// reused, so if only IMG_2 exists it returns IMG_1.png.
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
		// Uses the same lowest-free-number search as Lw_Get_Photo, for Media_n.avi; the name is
		// returned without creating the file.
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

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}
		private Bitmap bitmap=null;
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				temp=bm;
				// msg.obj must be a byte[] holding an encoded image. The previous bitmap moves to
				// temp before the new one replaces bm.
				bm = BitmapFactory.decodeByteArray((byte[]) (msg.obj),0, ((byte[])msg.obj).length);
				mContext.setVideo(bm);
			}

		}
	}
}
