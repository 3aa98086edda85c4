/*
 * Presents a full-screen chooser with three image buttons: one opens LocalAlbumSelectActivity, one
 * opens RemoteVideoListActivity, and the back button or back key opens gxSelectUFOActivity. Every
 * route goes through StartIntent, which starts the target and then finishes this activity, so the
 * chooser does not stay on the back stack. The three label texts are set in code from
 * StringsFollowLanguage once the layout is inflated.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx_fpv.R;
import com.util.language.StringsFollowLanguage;

public class SDAndLocalAlbumSelectActivity extends Activity {
	/**
	 * Sent as the value of the "RemoteVideoListActivity" extra when the remote video list is
	 * opened, naming this screen as the sender.
	 */
	public final static String ACTIVITY_FLAG="SDAndLocalAlbumSelectActivity";
	private ImageView btnBack,btnLocalAlbum,btnSDAlbum;
	private TextView textPlaybackPath,textTcardPlayback,textLocalPlayback;
	
	@Override
	protected void onCreate(Bundle savedInanceState) {
		super.onCreate(savedInanceState);
		// Window features must be requested before setContentView, or Android throws, so this
		// order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.gx_select_sd_local_list);
		initView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}
	
	private void initView(){
		btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setOnClickListener(backOnClickListener);
		btnLocalAlbum = (ImageView) findViewById(R.id.local_album);
		btnLocalAlbum.setOnClickListener(localAlbumOnClickListener);
		btnSDAlbum = (ImageView) findViewById(R.id.sd_album);
		btnSDAlbum.setOnClickListener(sdAlbumOnClickListener);

		textPlaybackPath = (TextView)findViewById(R.id.playback_path);
		// The labels are set here from StringsFollowLanguage, which replaces whatever text the
		// layout gives these views.
		textPlaybackPath.setText(StringsFollowLanguage.getString(R.string.playback_path));
		textTcardPlayback = (TextView)findViewById(R.id.tcard_playback);
		textTcardPlayback.setText(StringsFollowLanguage.getString(R.string.tcar_playback));
		textLocalPlayback = (TextView)findViewById(R.id.local_playback);
		textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback));
	}
	
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	/**
	 * Shared by the back button and the back key, so both lead to the same screen.
	 */
	private void back(){
		StartIntent(SDAndLocalAlbumSelectActivity.this, gxSelectUFOActivity.class, null);
	}
	
	private OnClickListener localAlbumOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			StartIntent(SDAndLocalAlbumSelectActivity.this, LocalAlbumSelectActivity.class, null);
		}
	};
	
	private OnClickListener sdAlbumOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			// This is the only route that passes extras. The other two give null, and StartIntent
			// then skips putExtras.
			b.putString("RemoteVideoListActivity", ACTIVITY_FLAG);
			StartIntent(SDAndLocalAlbumSelectActivity.this, RemoteVideoListActivity.class, b);
		}
	};
	
	/**
	 * Calling finish() after startActivity removes this chooser, so backing out of the target
	 * screen does not return here.
	 */
	private void StartIntent(Context context, Class<?> cls, Bundle b) { 
        Intent intent = new Intent(context, cls);
        if(b != null)
        	intent.putExtras(b);
        startActivity(intent);
        finish();
    }
}
