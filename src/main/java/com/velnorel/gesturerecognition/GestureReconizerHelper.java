package com.velnorel.gesturerecognition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import handgesture.HandGestureDetector;

/**
 * Hand-gesture control: looks for a control gesture in each video frame it is handed. When one is
 * seen it plays the detection sound, counts down 3, 2, 1 in a popup over the screen with a tick
 * each second, and then reports a photo or a video to the callback. Frames that arrive during the
 * countdown are skipped.
 */
public class GestureReconizerHelper {
    private static final String TAG = GestureReconizerHelper.class.getSimpleName();
    /**
     * Shown in this order, one a second. The array length sets the number of steps, 3 here.
     */
    private static final int[] COUNTDOWN_IMAGES = {R.drawable.number3, R.drawable.number2, R.drawable.number1};
    private static final long COUNTDOWN_STEP_MS = 1000;

    public interface ReconizeResultCallback {
        void photo();

        void video();
    }

    private final ReconizeResultCallback callback;
    private final HandGestureDetector detector = new HandGestureDetector();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SoundPool soundPool;
    private final int detectionSound;
    private final int countdownSound;
    /** True from a detection until its result is reported. */
    private volatile boolean counting = false;
    private PopupWindow countdownWindow;

    public GestureReconizerHelper(Context context, ReconizeResultCallback callback) {
        this.callback = callback;
        // Two streams, so the detection sound and a tick may overlap.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        detectionSound = soundPool.load(context.getApplicationContext(), R.raw.detection, 1);
        countdownSound = soundPool.load(context.getApplicationContext(), R.raw.countdown, 1);
    }

    /**
     * Looks for a gesture in the frame, with threshold as the least confidence accepted. The
     * frame is recycled here. Called on the video thread.
     */
    public void process(final Context context, Bitmap bitmap, float threshold) {
        // The frame is recycled on this path too, because the caller hands it over in every case.
        if (counting) {
            bitmap.recycle();
            return;
        }
        final int gesture = detector.detect(bitmap, threshold);
        bitmap.recycle();
        if (gesture == HandGestureDetector.GESTURE_NONE) {
            return;
        }
        // Set on the video thread before posting. Frames that come in while the post waits are
        // then dropped at the check above.
        counting = true;
        Log.d(TAG, "gesture " + gesture);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                soundPool.play(detectionSound, 1, 1, 0, 0, 1);
                showCountdown(context);
                // Step 0 shows 3 without a tick; the detection sound just played takes its place.
                countdown(context, 0, gesture);
            }
        });
    }

    /**
     * Shows the step-th number (3, 2, 1) and one second later the next one; after the last it
     * closes the popup and reports the gesture.
     */
    private void countdown(final Context context, final int step, final int gesture) {
        if (step == COUNTDOWN_IMAGES.length) {
            dismissCountdown();
            // Cleared before the callback, so the next frame may start a new count even while the
            // callback runs.
            counting = false;
            // Any other gesture value ends the count without a report.
            if (gesture == HandGestureDetector.GESTURE_PHOTO) {
                callback.photo();
            } else if (gesture == HandGestureDetector.GESTURE_VIDEO) {
                callback.video();
            }
            return;
        }
        // Null when no activity could show the popup; the count and its result go on regardless.
        if (countdownWindow != null) {
            ((ImageView) countdownWindow.getContentView().findViewById(R.id.count_down_img))
                    .setImageResource(COUNTDOWN_IMAGES[step]);
        }
        // Ticks on 2 and 1 only.
        if (step > 0) {
            soundPool.play(countdownSound, 1, 1, 0, 0, 1);
        }
        // Three steps of 1000 ms, so the result comes about 3 s after the detection.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown(context, step + 1, gesture);
            }
        }, COUNTDOWN_STEP_MS);
    }

    private void showCountdown(Context context) {
        // The popup needs a window to sit on; without a showing activity the count runs unseen.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_countdown_view, null);
        countdownWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countdownWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void dismissCountdown() {
        if (countdownWindow != null) {
            countdownWindow.dismiss();
            countdownWindow = null;
        }
    }
}
