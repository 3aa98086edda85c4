/*
 * Full-screen OpenGL ES 2.0 view with a back button laid over it, built in code rather than from a
 * layout. While it is open it sets gxSelectUFOActivity's eyeview flag to true. Both exit paths,
 * the button and the system back key, clear the flag through back().
 */
package com.milerix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.opengles.GLFrameRenderer;
import com.android.opengles.GLFrameSurface;
import com.gx_fpv.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EyeViewActivity extends Activity {
	private final String TAG = EyeViewActivity.class.getSimpleName();
	private GLFrameSurface glSurface;
	public GLFrameRenderer mFrameRender;

	public View quitButton;
	public View eyeviewButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		eyeviewInit();
	}

	private void eyeviewInit() {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int Width = metrics.widthPixels;
		int Height = metrics.heightPixels;
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		ImageView back = new ImageView(this); 
		back.setImageResource(R.drawable.backing_icon1_selector);
		back.setScaleType(ImageView.ScaleType.FIT_CENTER);
		 
		// The button takes one eighth of the screen width and height.
		FrameLayout.LayoutParams quitParams = new FrameLayout.LayoutParams(Width / 8, Height / 8);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				back(view);
			}
		});

		glSurface = new GLFrameSurface(this);
		glSurface.setEGLContextClientVersion(2);
		mFrameRender = new GLFrameRenderer(this, glSurface, metrics);
		glSurface.setRenderer(mFrameRender);
		
		// The surface is added first, so the button added after it draws on top.
		frameLayout.addView(glSurface);
		frameLayout.addView(back,quitParams);
		
		this.addContentView(frameLayout, frameLayoutParams);

		gxSelectUFOActivity.setEyeviewEnable(true);
	}

	public void back(View view) {
		finish();
		// finish() only schedules closing, so the flag is still cleared right away.
		gxSelectUFOActivity.setEyeviewEnable(false);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity. back(null) is called to reset the
		// flag, and null is fine because back ignores its view.
		super.onBackPressed();
		back(null);
	}
}
