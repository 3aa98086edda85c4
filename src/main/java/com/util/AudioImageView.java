/*
 * Plays a shared click sound from performClick before the normal click handling, but only when
 * both this view's flag and the class-wide flag are on. The SoundPool and the loaded sound id are
 * static, and only the two-argument constructor, which XML inflation uses, creates them, so the
 * sound loads once per process.
 */
package com.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.gx_ufo_custom_flag.R;

public class AudioImageView extends ImageView {
	public AudioImageView(Context context) {
		super(context);
	}
	public AudioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AudioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (null == sp) {
			sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
			music = sp.load(context.getApplicationContext(), R.raw.all_sound, 1);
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
		AudioImageView.allAudioEnable = allAudioEnable;
	}
	public static boolean getAllAudioEnable() {
		return AudioImageView.allAudioEnable;
	}
	private static SoundPool sp;
	private static int music;
	@Override
	public boolean performClick() {
		// Turning off allAudioEnable mutes every AudioImageView at once, while audioEnable mutes
		// only this one.
		if (audioEnable && allAudioEnable) {
			if (null != sp) {
				sp.play(music, 1, 1, 0, 0, 1);
			}
		}
		return super.performClick();
	}
}
