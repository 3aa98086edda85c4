package com.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations used as feedback on buttons.
 */
public class MyViewAnimation {

	/**
	 * Pulses the view: it grows to 1.2 times its size about its centre and shrinks back, twice,
	 * which tells the user the button is not available right now.
	 */
	public static void scaleAnimation(View view) {
		// Both axes go from 1.0 to 1.2, pivoting at half the view's width and height.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(150);
		animation.setRepeatMode(Animation.REVERSE);
		// With REVERSE, three repeats give four runs of 150 ms (grow, shrink, grow, shrink), 600
		// ms in all, ending at normal size.
		animation.setRepeatCount(3);
		view.startAnimation(animation);
	}
}
