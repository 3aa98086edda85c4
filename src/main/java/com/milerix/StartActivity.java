/*
 * Runs the splash screen. It shows the home layout full screen and reveals an extra logo for the
 * TRND_LABS variant. Once the window is attached, it either goes straight to HomeActivity or, if
 * privacy-policy consent has not been stored, shows the consent dialog first. Agreeing stores the
 * consent and continues; declining only finishes this activity. Every move forward finishes this
 * activity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnotra.ConfigureParameter;
import com.gx_fpv.R;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity {

	private int Width;
	private int Height;

	static AlphaAnimation alphaAnimation1;

	private ImageView gx_homebg = null;

	private RelativeLayout wifitoy_home_layout = null;
	List<ImageView> list = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		if (ConfigureParameter.APP == "TRND_LABS") {
			findViewById(R.id.trndlabs_logo).setVisibility(View.VISIBLE);
		}
	}

	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

		}
	}

	private void NextPage() {
		// Fades the background from full opacity to 0.7 over 800 ms, after a 500 ms delay, and
		// plays once.
		alphaAnimation1 = new AlphaAnimation(1.0f, 0.7f);
		alphaAnimation1.setDuration(800);
		alphaAnimation1.setStartOffset(500);
		alphaAnimation1.setRepeatCount(0);
		gx_homebg.setAnimation(alphaAnimation1);
		alphaAnimation1.start();
	}

	private void init() {
		gx_homebg = (ImageView) findViewById(R.id.first_home_bg123);
		gx_homebg.setOnClickListener(new ClickListener());
	}

	/**
	 * Each message posts the runnable again; the runnable sleeps 20 ms and sends another message.
	 * This loop polls until alphaAnimation1 has ended, so NextPage must have created the animation
	 * first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.post(runnable);
			if (alphaAnimation1.hasEnded()) {
				handler.removeCallbacks(runnable);
				StartIntent(StartActivity.this,
						HomeActivity.class);
			}
		};
	};
	/**
	 * 每隔20毫秒向handler发送一条消息，直到动画结束
	 */
	Runnable runnable = new Runnable() {
		// Increases on each run and is sent in arg1, giving the number of poll steps so far.
		int i = 0;

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				Thread.sleep(20);
				msg.arg1 = i++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 发送主线程的handler
			handler.sendMessage(msg);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home or back finishes this activity and also kills the app's process.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return super.onKeyDown(keyCode, event);
	}

	private void StartIntent(Context packageContext,
			Class<?> cls) {
		
		Intent in=new Intent(packageContext,cls);		
		startActivity(in);	
		finish();
	}

    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Checked here rather than in onCreate, so the dialog is shown once the activity's window
    	// has been attached.
    	if (!MySharedPreferences.getIsAgreePrivacyPolicy(this)) {
        	PrivacyPolicyHelper.showDialog(this, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			// Consent is stored through the application context before moving on, so later
        			// launches skip the dialog.
        			MySharedPreferences.setIsAgreePrivacyPolicy(getApplicationContext(), true);
                	StartIntent(StartActivity.this, HomeActivity.class);
        		}
        	}, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
                    finish();
        		}
        	});
        } else {
        	StartIntent(StartActivity.this, HomeActivity.class);
        }
    }
}
