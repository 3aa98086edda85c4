/*
 * Wraps native functions from the ffmpeg and GX720P_Net libraries for a camera module. startVideo
 * initialises the native API and switches the host activity's surface view on, and stopVideo
 * closes the network and quits playback. takePhoto, startRecord and stopRecord save media under
 * WiFiUFO on external storage. A recording is written as a .h264 file whose name is chosen so that
 * the matching .mp4 name is free. stopRecord then stops the recorder, derives the .mp4 path,
 * deletes the .h264 file and has the media scanner index both paths.
 */
package com.ralmerex;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.util.MyEnvironment;

import java.io.File;

public class clientAnyka {
	private Context context = null;

	static {
		System.loadLibrary("ffmpeg");
		// Both libraries load once at class initialisation, before any native method below can be
		// called.
		System.loadLibrary("GX720P_Net");
	}

	public clientAnyka(Context context) {
		this.context = context;
	}

	/**
	   +----------------------------------------------------------------------
	   | 功 能: 本地拍照，文件采用jpg格式
	   |　参 数: const string path[In]，保存图像文件的路径
	   | 返回值：成功=TRUE，失败=FALSE
	   +----------------------------------------------------------------------
	*/
	public static native boolean 	takePhotoANYKA(String path);			

	/**
	   +----------------------------------------------------------------------
	   | 功 能: 本地录制
	   | 参 数: const string path[In]，保存录像文件的路径
	   | 返回值：成功=TRUE，失败=FALSE
	   +----------------------------------------------------------------------
	*/
	public static native boolean 	startLocalRecordANYKA(String path);		

	/**
	   +----------------------------------------------------------------------
	   | 功 能: 停止本地录像
	   | 参 数: 无
	   | 返回值：成功=TRUE，失败=FALSE
	   +----------------------------------------------------------------------
	*/
	public static native boolean 	stopLocalRecordANYKA();				
	
	public static native int 		getLocalRecordProgressANYKA();			
	
	public static native boolean 	sendDataANYKA(byte[] data,int len);                    

	public static native boolean 	setTimeANYKA();		

	/**
	 * stopRecord turns the recorded path into the final one by replacing every occurrence of
	 * TEMP_FILE_POSTFIX anywhere in the path with FINAL_FILE_POSTFIX.
	 */
	private final String TEMP_FILE_POSTFIX="h264";
	private final String FINAL_FILE_POSTFIX="mp4";
	
	public String imageFilePath(String PATH) {
		String filepath = PATH + "/WiFiUFO/UFO_Photo/";
		File dir = new File(filepath);
		if (!dir.exists())
			dir.mkdirs(); // 如果文件路径不存在，自动创建
		// Takes the lowest free number: with IMG_1.jpg and IMG_3.jpg present it returns IMG_2.jpg.
		long i = 1;
		while (true) {
			File file = new File(PATH + "/WiFiUFO/UFO_Photo/",
					"IMG_" + i + ".jpg");
			if (!file.exists())
				break;
			else
				i++;
		}
		return "IMG_" + i + ".jpg";
	}

public boolean takePhoto(){
	boolean success=false;
	try {
		File sdCardDir = MyEnvironment.getExternalStorageDirectory();
		String filename = imageFilePath(sdCardDir.getAbsolutePath());
		File imgFile = new File(sdCardDir + "/WiFiUFO/UFO_Photo/",
				filename);
		final String path = imgFile.getAbsolutePath();
		Log.e("takephoto", path);
		// success holds the native result; an exception anywhere in the try leaves it false.
		success=clientAnyka.takePhotoANYKA(path);
		new Thread() {
			public void run() {
				try {
					// The media scan runs 1.5 seconds later on its own thread, so takePhoto
					// returns without waiting for it.
					Thread.sleep(1500);
					MediaScannerConnection.scanFile(context,
							new String[] { path }, null,null);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return success;
}
public boolean startVideo(){
	int result=gxSelectUFOActivity.apiInit(5);
	Log.e("", "apiInit return "+result);
	// Only a return of 1 from apiInit(5) counts as success; any other value returns false with no
	// change to the screen.
	if(result==1){
		MySharedPreferences msp=new MySharedPreferences(context);
		// The HD720 preview preference selects ratio 1, otherwise ratio 0, before the view is
		// shown. The context must be a gxSelectUFOActivity for the casts below.
		if(msp.getHD720Preview()){
			clientAnyka.setVideoResolutionRatioANYKA(1);
		}else{
			clientAnyka.setVideoResolutionRatioANYKA(0);
		}
		Message startMessage = Message.obtain();
		startMessage.obj = new Boolean(true);
		Message stopMessage = Message.obtain();
		stopMessage.obj = new Boolean(false);
		((gxSelectUFOActivity)(context)).setSurfaceViewVisiableHandler.sendMessage(stopMessage);
		((gxSelectUFOActivity)(context)).setSurfaceViewVisiableHandler.sendMessage(startMessage);
		// Message.obtain(orig) makes a copy, since a Message already queued on the surface handler
		// cannot be sent again. The copy hides the background 300 ms after the surface view is
		// toggled off and on.
		Message backgroundStopMessage = Message.obtain(stopMessage);
		((gxSelectUFOActivity)(context)).setBackgroundVisiableHandler.sendMessageDelayed(backgroundStopMessage, 300);
		return true;
	}else{
		return false;
	}
}
	public void stopVideo() {
		// Closes the network link before quitting the native player and video playback.
		clientAnyka.closeNetworkANYKA();
		gxSelectUFOActivity.nativeQuit();
		gxSelectUFOActivity.quitVideoPlay();
	}


	public String videoFilePath(String PATH) {
		String filepath = PATH + "/WiFiUFO/UFO_Video/";
		File dir = new File(filepath);
		if (!dir.exists())
			dir.mkdirs(); // 如果文件路径不存在，自动创建
		long i = 1;
		while (true) {
			File file = new File(PATH + "/WiFiUFO/UFO_Video/",
					"Media_" + i + ".mp4");
			if (!file.exists())
				break;
			else
				i++;
		}
		return "Media_" + i + ".h264";
	}
	private String videoPath=null;
	public void startRecord() {
		// 生成录像保存的路径
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCardDir = MyEnvironment.getExternalStorageDirectory();
				String rootpath = sdCardDir.getParent();
				File sdpath = new File(rootpath + "/storage/sdcard1");
				sdpath.exists();
			}
			File sdCardDir = MyEnvironment.getExternalStorageDirectory();
			String filename = videoFilePath(sdCardDir.getAbsolutePath());
			File imgFile = new File(sdCardDir + "/WiFiUFO/UFO_Video/",filename);
			if (!imgFile.exists())
				imgFile.createNewFile();
			String path = imgFile.getAbsolutePath();
			// Kept for stopRecord, which derives the .mp4 path from this .h264 path and scans
			// both.
			videoPath = new String(path);
			// 启动录像
			clientAnyka.startLocalRecordANYKA(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopRecord() {
		// Runs on a new thread, so stopRecord returns before the native recorder has stopped;
		// videoPath must already have been set by startRecord.
		new Thread(){
			public void run() {
				clientAnyka.stopLocalRecordANYKA();
				String temp=videoPath.replace(TEMP_FILE_POSTFIX, FINAL_FILE_POSTFIX);
				File f=new File(videoPath);
				if(f.exists())
					f.delete();
				Log.e("", ""+videoPath);
				Log.e("", ""+temp);
				MediaScannerConnection.scanFile(gxSelectUFOActivity.context, 
						new String[] { videoPath,temp}, null,null);
			}
		}.start();
	}
	
	
	
	public static native int 		getVideoOrientionANYKA();    	
                    
	public static native boolean 	setVideoOrientionANYKA(int thetype);                 
                    
	public static native boolean 	setVideoResolutionRatioANYKA(int nRatio);   

	public static native boolean    switchVideoResolutionRatioANYKA(int nRatio);      

	public static native boolean 	stopPlayRecordANYKA();                      
                    
	public static native boolean 	getRecordStateANYKA();               
                    
	public static native boolean    getSdCardStateANYKA();                   
                    
	public static native String[]   getRecordListANYKA();                   
                    
	public static native boolean 	startRecordANYKA();		
                    
	public static native boolean 	stopRecordANYKA();		
                    
	public static native boolean 	startRealPlayANYKA();		
                    
	public static native boolean 	start720PRealPlayANYKA();		
                    
	public static native boolean 	playRecordANYKA(String pRemoteFile);	
                    
	public static native boolean 	downloadRecordANYKA(String pRemoteFile,String pLocalFile);	
                    
	public static native boolean 	cancelDownloadANYKA();                  
                    
	public static native boolean 	deleteRecordANYKA(String pRemoteFile); 

	public static native boolean 	closeNetworkANYKA();			

	public static native boolean    initSerialANYKA();		

	public static native boolean 	closeSerialANYKA();			

	public static native boolean 	playLocalRecordANYKA(String pLocalFile); 		

	public static native boolean 	pauseLocalRecordPlayANYKA();         

	public static native boolean 	restartLocalRecordPlayANYKA();   
}
