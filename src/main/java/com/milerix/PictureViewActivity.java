/*
 * Shows a full-screen picture view and decides where the back key leads. onCreate removes the
 * title and status bar, loads the layout, records the display size in static fields and reads two
 * intent extras. back() then uses those extras to start the previous screen and finish this one.
 */
package com.milerix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.gx_fpv.R;

public class PictureViewActivity extends FragmentActivity {

	/**
	 * Static and overwritten by every onCreate, so other classes see the size measured by the most
	 * recently created instance; the value is 0 before any instance exists.
	 */
	public static  int screenWidth = 0 ;
	public static  int screenHeight = 0 ;
	
	public final static String ACTIVITY_FLAG = "PictureViewActivity";
	
	public String returnActivityFlag;
	
	public boolean isFromVideoActivity = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//取消title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//取消状态栏 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		

		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is set.
		setContentView(R.layout.picture_view_activity);
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		
		initViews();
		String callActivity = getIntent().getStringExtra("CALL_FROM_ACTIVITY");
		// When the extra is absent the flag keeps its default of false.
		if(callActivity != null){
			if(callActivity.equals("gxSelectUFOActivity")){
				isFromVideoActivity = true;
			}else{
				isFromVideoActivity = false;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			return back();
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initViews(){
		Display d = this.getWindow().getWindowManager().getDefaultDisplay();
		PictureViewActivity.screenWidth = d.getWidth();
		PictureViewActivity.screenHeight = d.getHeight();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	
	/**
	 * Picks a target in priority order. A returnActivityFlag of "MediaAlbumGridViewActivity" wins
	 * even if the caller was gxSelectUFOActivity. Otherwise it returns to the video screen,
	 * re-tagged with CALL_FROM_ACTIVITY, or else to the photo album. Each branch finishes this
	 * activity, and false is returned in every case.
	 */
	public boolean back() {
		if(returnActivityFlag != null && returnActivityFlag.equals("MediaAlbumGridViewActivity")){
			Intent intent = new Intent(PictureViewActivity.this , MediaAlbumGridViewActivity.class);
			startActivity(intent);
			finish();
		} else if(isFromVideoActivity){
			Log.e("","后退到视频界面");
			Intent it = new Intent(PictureViewActivity.this, gxSelectUFOActivity.class);
			it.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
			startActivity(it);
			overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit_left_to_right);
			finish();
		} else {
			Log.e("","后退到图片列表界面");
			//返回到PhotoAlbum
			Intent intent = new Intent( PictureViewActivity.this, PhotoAlbumActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
}
