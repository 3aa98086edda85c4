/*
 * Works like AudioImageView but has its own static SoundPool, sound and class-wide flag, so muting
 * either class leaves the other playing. performClick plays the sound when both flags are on and
 * then runs the normal click handling. Only the two-argument constructor, which XML inflation
 * uses, creates the pool, and it does so once per process.
 */
package com.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.gx_ufo_custom_flag.R;

public class GameAudioImageView extends ImageView {
	public GameAudioImageView(Context context) {
		super(context);
	}
	public GameAudioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GameAudioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views built through the other constructors play a sound only if such a view was created
		// earlier.
		if (null == sp) {
			sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
			music = sp.load(context.getApplicationContext(), R.raw.game, 1);
		}
	}
	private boolean audioEnable = true;
	public void setAudioEnable(boolean audioEnable) {
		this.audioEnable = audioEnable;
	}
	public boolean getAudioEnable() {
		return audioEnable;
	}
	private static boolean allAudioEnable = true;
	public static void setAllAudioEnable(boolean allAudioEnable) {
		GameAudioImageView.allAudioEnable = allAudioEnable;
	}
	public static boolean getAllAudioEnable() {
		return GameAudioImageView.allAudioEnable;
	}
	private static SoundPool sp;
	private static int music;
	@Override
	public boolean performClick() {
		if (audioEnable && allAudioEnable) {
			if (null != sp) {
				sp.play(music, 1, 1, 0, 0, 1);
			}
		}
		return super.performClick();
	}
}
