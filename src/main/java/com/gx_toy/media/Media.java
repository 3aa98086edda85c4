package com.gx_toy.media;

import android.content.Context;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * A short sound played on a key press: a raw resource (the button clicks R.raw.anjian2 and
 * anjian4), or, when no resource is given, the camera's shutter sound for a photo.
 */
public class Media {
	private static final String TAG = "Media";

	// One shutter sound player for the whole process; a Media is made for every photo.
	private static MediaActionSound shutterSound = null;

	private Context context;
	private int rawId;
	private MediaPlayer player = null;

	/**
	 * The photo sound.
	 */
	public Media(Context context) {
		this(context, 0);
	}

	/**
	 * The sound of a raw resource.
	 */
	public Media(Context context, int rawId) {
		// The application context, so a held Media does not keep an activity alive.
		this.context = context.getApplicationContext();
		this.rawId = rawId;
	}

	/**
	 * Plays the sound from its start; a press while it is still playing starts it over.
	 */
	public void Play() {
		// rawId 0 means no resource: the shutter sound is played.
		if (rawId == 0) {
			playShutter();
			return;
		}
		if (player == null) {
			player = MediaPlayer.create(context, rawId);
			if (player == null) {
				Log.e(TAG, "cannot play raw resource " + rawId);
				return;
			}
			// The player is given back after each sound and made again on the next press.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// The field is cleared only while it still holds this player, so a newer
					// player made since is left in place.
					if (player == mp) {
						player = null;
					}
				}
			});
		}
		// A playing sound is restarted with seekTo(0) rather than a second player; an idle one is
		// started.
		if (player.isPlaying()) {
			player.seekTo(0);
		} else {
			player.start();
		}
	}

	/**
	 * Synchronized because the player is static. The sound is loaded once, on the first photo;
	 * later calls only play.
	 */
	private static synchronized void playShutter() {
		if (shutterSound == null) {
			shutterSound = new MediaActionSound();
			shutterSound.load(MediaActionSound.SHUTTER_CLICK);
		}
		shutterSound.play(MediaActionSound.SHUTTER_CLICK);
	}
}
