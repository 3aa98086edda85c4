package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.media.AudioTrack;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telnotra.ConfigureParameter;
import com.telnotra.WiFiDeviceRecognition;
import com.ralmerex.BitmapUtil;
import com.ralmerex.clientAnyka;
import com.bellaRex.GXWiFiManager;
import com.bellaRex.MyWiFiInfo;
import com.gx_fpv.R;
import com.gx_toy.media.Media;
import com.util.MyEnvironment;
import com.util.gx_Rudder;
import com.util.language.StringsFollowLanguage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class gxSelectUFOActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener {
	private static final int[] audioType;
	static String FILE_SETTING;
	private TextView lw_ufo_time;
    public static ImageView  imgBtnPhoto, imgBtnVideo;
    private static Context    staticContext;
    public static boolean rec_fg;
    public static long userID;
    public static int isPlayBack;
    public static int isOpened;
    public static int isTalkOpened;
    Intent intent; 
    private ImageView battery;
    private RelativeLayout controlLayout;
    private gx_Rudder gx_rudder;
    private GXWiFiManager mGXWiFiManager;
    public boolean isActivityForeground;
    public Handler normalHandler;
    public Handler toastHandler;
    private boolean isRecordingSd;
    private Bitmap bitmap;
    
	public String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		// GMT keeps the zone offset out of the result, so a millisecond count prints as elapsed
		// time. For example, 3725000 gives 01:02:05. Hours wrap after 24.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String dateString = formatter.format(time);
		return dateString;
	}

    public String getSettingPath() {
        SharedPreferences sharedPreferences = getSharedPreferences(FILE_SETTING, Activity.MODE_PRIVATE);
        String tmp = sharedPreferences.getString("FilePath", "");
        return tmp;
    }
    public String getCurSysDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
    }
    /**
     * Only logs the length; the data is not used.
     */
    public static void cb_data(byte []data, int len) {
    	Log.e("XXX","len = "+String.valueOf(len));
    }
    /**
     * 简单的提示
     */
    public static void dialogTip(Context context, String title, String msgstr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msgstr);
        builder.setPositiveButton("Yes", null);
        builder.create().show();
    }
	 float touchOriginalX;
	 public boolean onTouchEvent(MotionEvent event){
		 // == compares String references, so this matches only when APP holds the same constant
		 // instance as the literal.
		 if(ConfigureParameter.APP == "TW_UFO")
		 {
			 	if(event.getAction() == MotionEvent.ACTION_DOWN){
			 		 touchOriginalX = event.getX();
			 		 Log.e("","ontouch down");
			 	}
			 	if(MotionEvent.ACTION_UP == event.getAction()){
			 		Log.e("","ontouch up");
			 		
			 	  // A right-to-left swipe of more than 100 px, from down to up, opens the picture
			 	  // viewer. The recording flag is cleared and the connection closed before this
			 	  // activity finishes.
			 	  if (100 < touchOriginalX - event.getX()) {
					if( rec_fg == true){
						rec_fg = false;
					}
						mGXWiFiManager.closeConnection();
			         Intent intent = new Intent(this,PictureViewActivity.class);
			         intent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
			         startActivity(intent);
			         finish();
			         overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
			 	  }			         
			 }
		 }
		 if(ConfigureParameter.APP == "TRND_LABS") 
		 {
			 Log.e("","onTouchEvent");
		 }
		return super.onTouchEvent(event);	
	 }
	 @Override
      public boolean onTouch(View v, MotionEvent e) {
		 if(ConfigureParameter.APP == "TRND_LABS")
		 {
			 Log.e("","onTouch");
		 }
	   	 resetMsgSendTime();
         // A tap toggles the control panel. Returning true consumes the gesture so ACTION_UP is
         // delivered.
         if (e.getActionMasked() == MotionEvent.ACTION_UP) {
              if (controlLayout != null) {
                   if (controlLayout.getVisibility() == View.GONE) {
                        controlLayout.setVisibility(View.VISIBLE);
                   } else {
                        controlLayout.setVisibility(View.GONE);
                   }
              }
         }
         return true;
    }
	 public static int screenWidth, screenHeight;
	 public void getScreenResolution() {
		 
         screenWidth = this.getWindowManager().getDefaultDisplay().getWidth(); 
         screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
         
	 }
	 @Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);			
			
			Log.e("","onConfigurationChanged");
			 getScreenResolution();
	     screenChange(screenWidth, screenHeight);
        }
	 @Override
		protected void onResume() {
			super.onResume();
			Log.e("","onResume");
				handleResume();
				isActivityForeground = true;
				 // Stick values are reset to 128 before the tuning parameters are pushed, and only
				 // outside playback.
				 if(isPlayBack == 0 && ConfigureParameter.APP == "ABE_720P_UFO"){
					 	gx_rudder.elevvalue = 128;
					 	gx_rudder.ailevalue = 128;
	            		initTunningParameter();
	            		gx_rudder.updateTunningPamerater();
	            	 }
				 initSensor();
				 if (ConfigureParameter.APP == "ABE_UFO") 
				 {
					 registerOrientionSensor();
				 }

			}
	 @Override
	    protected void onRestart() {
	        super.onRestart();

	        Log.e("","onRestart");
	    }
	 
	 public boolean onCreateOptionsMenu(Menu menu) {
	       return super.onCreateOptionsMenu(menu);
	 }
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case 2:
			isOpened = getRealAudioState();
			// A state above 0 means open and 0 means closed; a negative state changes nothing.
			if (isOpened > 0) {
				closeAudio(audioType[0]);
			} else if (isOpened == 0) {
				openAudio(audioType[0]);
			}
			break;
		case 3:
			if (isTalkOpened > 0) {
				isTalkOpened = 0;
				stopTalkThread();
			} else {
				isTalkOpened = 1;
				startTalkThread();
			}
			break;
		case 4:
			// The track is released and the field nulled, so choosing this item again skips the
			// release.
			if (mAudioTrack != null) {
		         Log.v("SDL", "(mAudioTrack != null)");
		         mAudioTrack.stop();
		         mAudioTrack.release();
		         mAudioTrack = null;
		    }
			stopTalkThread();
			clientAnyka.closeNetworkANYKA();
			quitVideoPlay();			
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	
	}
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        Log.v("SDL", "onWindowFocusChanged(): " + hasFocus);

	        mHasFocus = hasFocus;
	        if (hasFocus) {
	            handleResume();
	        }
	    }
	 
	 @Override
	    public void onLowMemory() {
	        Log.v("SDL", "onLowMemory()");
	        super.onLowMemory();
	        nativeLowMemory();
	    }
	 @Override
	    public boolean dispatchKeyEvent(KeyEvent event)
	    {
	        int keyCode = event.getKeyCode();
	        // Ignore certain special keys so they're handled by Android
	        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
	            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
	            keyCode == KeyEvent.KEYCODE_CAMERA ||
	            keyCode == 168 || /* API 11: KeyEvent.KEYCODE_ZOOM_IN */
	            keyCode == 169 /* API 11: KeyEvent.KEYCODE_ZOOM_OUT */
	            ) {
	            // Returning false leaves volume, camera and zoom keys to the system.
	            return false;
	        }
	        return super.dispatchKeyEvent(event);
	    }
	 public static boolean mIsPaused, mIsSurfaceReady, mHasFocus;
	 public static void handlePause() {
		 // Native pause happens once, and only after the surface exists.
		 if (!mIsPaused && mIsSurfaceReady) {
	            mIsPaused = true;
	            nativePause();
	        }
	 }
	 public static void handleResume() {
	        // Resume needs the surface and window focus as well. Both onResume and focus gain call
	        // this, and whichever comes last actually resumes.
	        if (mIsPaused && mIsSurfaceReady && mHasFocus) {
	            mIsPaused = false;
	            nativeResume();
	        }
	    }
	 public static void handleNativeExit() {
	        mSDLThread = null;
	    }
	  Handler commandHandler;
	  boolean sendCommand(int command, Object data) {
	        Message msg = commandHandler.obtainMessage();
	        msg.arg1 = command;
	        msg.obj = data;
	        return commandHandler.sendMessage(msg);
	    }
	private MyWiFiInfo mMyWiFiInfo;
	 public void takePhoto(){
		    try {
		    		String strPhotoPath = MyEnvironment.getExternalStorageDirectory().getAbsolutePath() + "/WiFiUFO/UFO_Photo/";
		            File file = new File(strPhotoPath);
		            if (!file.exists()) {
		                file.mkdirs();
		            }
		            long filenaPhotoNum = 1;
		    		 // Finds the first number with no IMG_n.jpg yet. For example, if IMG_1.jpg and
		    		 // IMG_2.jpg exist, it picks 3. The shot is written as IMG_3.bmp, and
		    		 // shotCallback later turns it into IMG_3.jpg, so the numbering follows the
		    		 // .jpg names.
		    		 while (true) {
		    			 if (new File(strPhotoPath, "IMG_" + filenaPhotoNum + ".jpg").exists() == false) {
		    				 break;
		    			 }
		    			 filenaPhotoNum++;
		    		 }
		    		 String filenaPhoto = "IMG_"+ filenaPhotoNum + ".bmp";
		    		 File retPhotofile = new File(strPhotoPath, filenaPhoto);
		    		 String photopath = retPhotofile.getAbsolutePath();
		             if (!retPhotofile.exists()) {
		            	 retPhotofile.createNewFile();
		     		}
		             Log.e("takephoto", photopath);
		            // If a shot is still in progress, no new one is requested.
		            if (getShotOn()) {
					    	return;
				    }

				    setShotPath(photopath);
				    setShotOn(userID);
				    Media mymedia = new Media(staticContext);
				    mymedia.Play();
				    Message msg = Message.obtain();
	        		msg.obj = StringsFollowLanguage.getString(R.string.take_photo_success);
				    			    
	        ((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
			
		    } catch (Exception e) {
		    	e.printStackTrace();
		    } 	    
	 }

	 public void reversalVideo() {
		 Log.e("reversalVideo", "reversalVideoHaha");
		 reversalVideoCasually(userID);
	 }
     
	 /* Audio */
	    protected static AudioTrack mAudioTrack;

	    public static void flipBuffers() {
	        nativeFlipBuffers();
	    }
	 
	    public static boolean setActivityTitle(String title) {
	        return mSingleton.sendCommand(1, title);
	    }

	    public static boolean sendMessage(int command, int param) {
	        return mSingleton.sendCommand(command, param);
	    }
	    
	    public static Context getContext() {
	        return mSingleton;
	    }

	    public Object getSystemServiceFromUiThread(final String name) {
	        final Object lock = new Object();
	        // The lock is held while the Runnable is posted, so the UI thread cannot set the
	        // results until wait() releases it. If this runs on the UI thread itself,
	        // runOnUiThread runs the Runnable at once and the lock is re-entered. results[1] is
	        // then already set and the wait is skipped, which avoids waiting forever.
	        final Object[] results = new Object[2]; // array for writable variables
	        synchronized (lock) {
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    synchronized (lock) {
	                        results[0] = getSystemService(name);
	                        results[1] = Boolean.TRUE;
	                        lock.notify();
	                    }
	                }
	            });
	            if (results[1] == null) {
	                try {
	                    lock.wait();
	                } catch (InterruptedException ex) {
	                    ex.printStackTrace();
	                }
	            }
	        }
	        return results[0];
	    }
	    public static boolean showTextInput(int x, int y, int w, int h) {
	        // Transfer the task to the command handler as a Runnable
	        return mSingleton.commandHandler.post(new ShowTextInputTask(x, y, w, h));
	    }

	    protected static gxSelectUFOActivity mSingleton;
	    protected static Thread mSDLThread;
	    /**
	     * Ignored while visibleFlag is 1. The photo button is disabled and restored 500 ms later,
	     * which blocks repeated taps.
	     */
	    public void remoteTakePhotoCallback() {
			if(((gxSelectUFOActivity) staticContext).gx_rudder.visibleFlag == 1)
			{
				return;
			}
		((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
			@Override
			public void run() {
				imgBtnPhoto.setClickable(false);
				imgBtnPhoto.setImageResource(R.drawable.cameraen);
				((gxSelectUFOActivity) staticContext).mGXWiFiManager.takePhoto();
			}
		});
		((gxSelectUFOActivity) staticContext).normalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imgBtnPhoto.setClickable(true);
				imgBtnPhoto.setImageResource(R.drawable.photo_selector);
			}
		}, 500);
		Media mymedia = new Media(staticContext);
		mymedia.Play();
		Message msg = Message.obtain();
		msg.obj = StringsFollowLanguage.getString(R.string.take_photo_success);
		((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
	}
    
    /**
     * Shows the reported battery level on the battery icon.
     */
    private void updateBatteryCallBack(final int battery) {
        Log.e("updateBattery", "updateBattery");
        final gxSelectUFOActivity context = (gxSelectUFOActivity) staticContext;
        // Posted to normalHandler because the view must be changed on its handler's thread.
        context.normalHandler.post(new Runnable() {
            @Override
            public void run() {
                // The image level selects which battery drawable state is shown.
                context.battery.setImageLevel(battery);
            }
        });
    }

    private boolean recordingFlag;
    public void shotCallback(int len, byte[] buff) {
    	// The whole buffer becomes the path and len is not used, so buff must hold only the path
    	// bytes.
    	String temp = new String(buff);
		final String path = temp;
    	new Thread()
    	{
    		public void run()
    		{
    			// Same base name with a .jpg suffix, e.g. /x/IMG_3.bmp becomes /x/IMG_3.jpg. The
    			// .bmp is deleted after the save.
    			String picPath = path.replace(".bmp", ".jpg").replace(".BMP", ".jpg");    			
    			Bitmap loadedImage = BitmapFactory.decodeFile(path);
    			if (loadedImage == null) {
    				return;
    			}
    			// The 1080P resize is used only when all three hold: the SSID contains one of the
    			// two names, the device type is 8, and APP is GX_FPV. Anything else falls to the
    			// inner check.
    			if (!(((gxSelectUFOActivity)staticContext).mMyWiFiInfo.getCurrentWifiSsid().contains("QD-704WHD")
				||((gxSelectUFOActivity)staticContext).mMyWiFiInfo.getCurrentWifiSsid().contains("Skyline III")) ||
				!(WiFiDeviceRecognition.getCurrentDevType() == 8) ||
				!(ConfigureParameter.APP == "GX_FPV")){
    				// The 100W resize is used only for GX_UFO or GX_SD_UFO when the SSID contains
    				// "dfd" or "zc" in any case. Otherwise the image is saved as decoded.
    				if (ConfigureParameter.APP != "GX_UFO" && ConfigureParameter.APP != "GX_SD_UFO" || !(mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("dfd")||mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("zc"))) {
    				BitmapUtil.saveMyBitmap(loadedImage, picPath, Bitmap.CompressFormat.JPEG);
    				} else {
    					loadedImage = BitmapUtil.resizeBitmap100W(path);
    					BitmapUtil.saveMyBitmap(loadedImage, picPath, Bitmap.CompressFormat.JPEG);
    				}
    			}else {
    				loadedImage = BitmapUtil.resizeBitmap1080P(path);
    				BitmapUtil.saveMyBitmap(loadedImage, picPath, Bitmap.CompressFormat.JPEG);
    				Log.e("----------", "插值成功");
    			}
    			// Recycled only after saving, so the bitmap must not be touched after this.
    			loadedImage.recycle();
    			File f1 = new File(path);
    			if(f1.exists())
    				f1.delete();
                // Registers the new .jpg so it shows up in the media store.
                MediaScannerConnection.scanFile(staticContext, new String[] { picPath }, null, null);  			
    		}
    	}.start();
	}
	 public void remoteStartRecordCallback() {
		     // rec_fg is set before the start is posted, so a second callback arriving before then
		     // is ignored.
		     if( !gxSelectUFOActivity.rec_fg)
		     {
		    	 if (((gxSelectUFOActivity) staticContext).gx_rudder.visibleFlag == 1) {
				 	return;
				 }
		    	 	Message msg = Message.obtain();
		    	 	msg.obj = StringsFollowLanguage.getString(R.string.start_record);
		    	 	((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
                    gxSelectUFOActivity.rec_fg = true;
		    	 	// SD state 2 marks this recording as going to the SD card.
		    	 	if (2 == ((gxSelectUFOActivity) staticContext).mGXWiFiManager.gxGetSDState()) {
		    	 	    ((gxSelectUFOActivity) staticContext).isRecordingSd = true;
		    	 	    ((gxSelectUFOActivity) staticContext).recordingFlag = true;
		    	 	}
		    	 	((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
		    			@Override
		    			public void run() {
		    				((gxSelectUFOActivity) staticContext).mGXWiFiManager.startRecord();
		    			}
		    		});
		    	 	((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
						
						@Override
						public void run() {
		                    if (((gxSelectUFOActivity) staticContext).isRecordingSd) {
		                        imgBtnVideo.setImageResource(R.drawable.videoen);
		                    } else {
		                        imgBtnVideo.setImageResource(R.drawable.videoen);
		                    }
							((gxSelectUFOActivity) staticContext).lw_ufo_time.setVisibility(View.VISIBLE);
							// Message 1 starts the on-screen record timer.
							RecordTimeDisplayHandler rplayHandler = new RecordTimeDisplayHandler();
						     
						     rplayHandler.sendEmptyMessage(1);							
						}
					});

		     }		
	}
	 
	 public void remoteStopRecordCallback() {
		   Log.e("","remoteStopRecordCallback");
		  if( gxSelectUFOActivity.rec_fg)
		     {
			  // Same guard as start: nothing happens while visibleFlag is 1, and rec_fg stays set.
			  if (((gxSelectUFOActivity) staticContext).gx_rudder.visibleFlag == 1) {
				 	return;
				 }
			  Log.e("","remoteStopRecordCallback2");
			  System.out.println("远程结束录像回调============1==========");
			  Message msg = Message.obtain();
	    	  msg.obj = StringsFollowLanguage.getString(R.string.stop_record);
			  ((gxSelectUFOActivity) staticContext).toastHandler.sendMessage(msg);
			  // Cleared here rather than in the posted Runnable, so a repeated stop callback is
			  // ignored at once.
			  gxSelectUFOActivity.rec_fg = false;
			  ((gxSelectUFOActivity) staticContext).normalHandler.post(new Runnable() {
					
					@Override
					public void run() {
						System.out.println("远程结束录像回调============2==========");
						((gxSelectUFOActivity) staticContext).mGXWiFiManager.stopRecord();
						imgBtnVideo.setImageResource(R.drawable.videodis);
						((gxSelectUFOActivity) staticContext).lw_ufo_time.setVisibility(View.GONE);
					}
				});
			  ((gxSelectUFOActivity) staticContext).recordingFlag = false;
		     }
		
	}
}
