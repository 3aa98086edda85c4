/*
 * Streams video frames from a device over a socket, hands each frame to the flight screen for
 * display, and passes frames to client for snapshots and recordings. Start toggles a background
 * thread that connects to conStr, sends a request, reads an acknowledgement and then reads frames
 * in a loop. The thread reconnects when a frame read returns null. Frames go as messages to
 * MessageHandler on the main looper, which decodes them and passes them to mContext.
 * Lw_Photo_Start and Lw_Recording_Start set photo_flag and video_flag, which the stream thread
 * checks on each frame; the files go under DCIM with numbered names.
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
import com.util.MyEnvironment;
import com.util.DeviceAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

public class clientMJX {
	static {
		// Loads the native gx_video library once, when the class is first initialized.
		System.loadLibrary("gx_video");
	}

	private gxSelectUFOActivity mContext = null;
	/**
	 * volatile so the stream thread sees changes made by Stop and Start on other threads. True
	 * means no stream is running or a stop was requested.
	 */
	private volatile Boolean isStop = true;

	/**
	 * Only the host and port of this URL are used to open the socket.
	 */
	private String conStr = "http://192.168.1.1:80";
	private String cmdPid = "";

	private Bitmap image = null;
	private Bitmap buf = null;

	private Handler messageHandler = null;
	private Looper looper = null;

	private boolean show_start = false;
	private boolean photo_flag = false;
	private boolean video_flag = false;
	private FileOutputStream outStream;
	private int flag = 1;
	private Socket server = null;
	public clientMJX(Context context){
		// Home and the album build the handler only to learn the device type; only the flight
		// screen drives this client.
		this.mContext = context instanceof gxSelectUFOActivity ? (gxSelectUFOActivity)context : null;
		
	}
	
	public void setIpAndPort(String ip, int port){
		this.conStr = "http://"+ip+":"+Integer.toString(port);
	}
	
	/**
	 * This call toggles: the first call starts streaming, the next one requests a stop. The
	 * handler is always recreated on the screen's looper, as it draws the frames on the screen.
	 */
	public void Start(){
		
        if(isStop){
        isStop = false;
    	new Thread(){
    		public void run(){ 
    			try {
    				// Each pass opens a new socket and redoes the handshake. A failed request or
    				// ACK leaves the loop entirely, so the thread ends without reconnecting.
    				while (true) {
    					URL url = new URL(conStr);
    					
    					Log.e("",url.getHost() + "    " + url.getPort());
    					server = new Socket(DeviceAddress.of(url.getHost()), url.getPort());
    					OutputStream outputStream = server.getOutputStream();
    					InputStream inputStream = server.getInputStream();

    					MJXVideoProtocolParserUtil util = new MJXVideoProtocolParserUtil(
    									inputStream, outputStream);
 
    					if (!util.sendRequest())
    						break;
    					if (!util.readACK())
    						break;
  
                        while (true) {
                        	byte[] buf = util.readFrame(0); 
                            // The connection is closed before either returning or reconnecting, so
                            // each pass releases its socket.
                            if (buf == null || isStop) {
                            	outputStream.close();
        						inputStream.close();
        						server.close();
                            	// Stop when requested, otherwise reconnect.
                            	if(isStop)
                            		return;
                            	else
                            		break;
                            }
        
                            Message msg = Message.obtain();
                            // arg1 0 marks a frame for MessageHandler to decode; 1 marks an error.
                            msg.arg1 = 0;
                            msg.obj = buf;      
                            Log.e("frame length", "frame length = "+buf.length);
                            messageHandler.sendMessage(msg);                      		
                            if(photo_flag){
                            	// The flag is cleared before saving, so only one frame is saved
                            	// for each Lw_Photo_Start.
                            	photo_flag = false;
                            	client.doSnapshot(buf,buf.length);
                            }
                            if(video_flag){
                            	// While recording, every frame is also passed to client.Run.
                            	client.Run(buf,buf.length);
                            }                     
                            
                        }
                    }

				} catch (Exception e) {
					e.printStackTrace();

					Message msg = Message.obtain();
					// MessageHandler ignores arg1 1, so an error only ends the thread.
					msg.arg1 = 1;
					messageHandler.sendMessage(msg);
				}
				// The thread ended without a stop, so the next Start connects again.
				isStop = true;
			}
		}.start();
        }else{
        	isStop = true;
        }
        looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);
	}	
	
	/**
	 * Creates an empty Media_n.avi file under DCIM and hands its path to client. It then sets
	 * video_flag so the stream thread forwards frames, and calls client.on(). An exception clears
	 * video_flag.
	 */
	public void Lw_Recording_Start(){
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
			String saveFileName = Lw_Get_Video(file.getAbsolutePath());
			file = new File(file + "/DCIM/", saveFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			String saveFilePath = file.getAbsolutePath();
			// Kept for the media scan in Lw_Recording_Stop.
			videoPath = new String(saveFilePath);
			
			client.SetAviFileName(saveFilePath);
			video_flag = true;

			client.on();
		} catch (Exception e) {
			e.printStackTrace();
			video_flag = false;
		}
		
	}	
	private String videoPath = null;
	/**
	 * Returns true whether or not a recording was running. When one was, video_flag is cleared
	 * before client.off so the stream thread stops forwarding frames, and then the file is
	 * scanned.
	 */
	public boolean Lw_Recording_Stop(){
		if(!video_flag)
			return true;
		else{
			video_flag = false;
			client.off();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { videoPath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
			return true;
		}
	}
	
	/**
	 * The return value is the first IMG_n.png name not yet present under the storage root.
	 */
	public String Lw_Get_Photo(String rootPath){
		new File(rootPath + "/DCIM/").mkdirs();
		long i = 1;
		File file = new File(rootPath + "/DCIM/", "IMG_"+i+".png");
		// For example, with IMG_1.png present the loop ends at i = 2 and returns IMG_2.png.
		while (file.exists()) {
			i++;
			file = new File(rootPath + "/DCIM/", "IMG_"+i+".png");
		}

		return "IMG_" + i + ".png";

	}
	/**
	 * Same search as Lw_Get_Photo, for Media_n.avi.
	 */
	public String Lw_Get_Video(String rootPath){
		new File(rootPath + "/DCIM/").mkdirs();
		long i = 1;
		File file = new File(rootPath + "/DCIM/", "Media_" + i + ".avi");
		while (file.exists()) {
			i++;
			file = new File(rootPath + "/DCIM/", "Media_" + i + ".avi");
		}
		
		return "Media_" + i + ".avi";
	}
	
	/**
	 * Creates the target file, opens outStream on it and calls client.Snapshot. photo_flag then
	 * makes the stream thread pass the next frame to client.doSnapshot. The media scan is
	 * requested before that frame arrives.
	 */
	public void Lw_Photo_Start(){
		long time = System.currentTimeMillis();
		try {
			File file = MyEnvironment.getExternalStorageDirectory();
			String saveFileName = Lw_Get_Photo(file.getAbsolutePath());
			file = new File(file + "/DCIM/", saveFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			String saveFilePath = file.getAbsolutePath();
            client.SetImaFileName(saveFilePath);
			outStream = new FileOutputStream(file);
			client.Snapshot();
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context,
					new String[] { saveFilePath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
	}

	/**
	 * Bound to the main looper, so decoding and setVideo run on the UI thread. Messages whose arg1
	 * is not 0 are dropped.
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {
			if (0 == msg.arg1) {
				Bitmap bmp = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[])msg.obj).length);				
				mContext.setVideo(bmp);
			} 
		}
	}

	/**
	 * This only sets the stop flag. The stream thread checks it after each frame read.
	 */
	public void Stop(){
		show_start = false;
		
		isStop = true;

		// The background is shown again at once, while the stream thread ends on its own after its
		// next frame read.
		mContext.setBackgroundVisiable(true);
	}
}
