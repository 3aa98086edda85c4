/*
 * Overlays rectangles on a view and reports which one the user touches. Coordinates are fractions
 * of the view size, scaled by getWidth and getHeight both when drawing and when hit-testing.
 * setHumanRect and setChooseRect may be called from any thread: they swap an array under rectLock
 * and post invalidate to the UI thread, where onDraw reads both arrays under the same lock.
 * dispatchTouchEvent tests each touch against humanRect and hands a copy of the hit rectangle to
 * the registered callback.
 */
package com.velnorel.gesturerecognition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GestureTrackView extends View {

    Paint paint = new Paint();
    /**
     * Flat list of rectangles, four floats each: left, top, right, bottom.
     */
    private volatile float[] humanRect;
    private volatile float[] chooseRect;
    private OnChooseRectCallback chooseRectCallback;
    /**
     * Reentrant, so a callback run from dispatchTouchEvent can call setChooseRect on the same
     * thread without deadlock.
     */
    final Lock rectLock = new ReentrantLock();

    public GestureTrackView(Context context) {
        super(context);
        init();
    }

    public GestureTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rectLock.lock();
        try {
            if (humanRect != null) {
                paint.setColor(Color.RED);
                for (int i = 0; i < humanRect.length; i += 4) {
                    // Example: a 1000 by 500 view and rect {0.1, 0.2, 0.5, 0.6} draw from (100,
                    // 100) to (500, 300).
                    canvas.drawRect(humanRect[i] * getWidth(), humanRect[i + 1] * getHeight(), humanRect[i + 2] * getWidth(), humanRect[i + 3] * getHeight(), paint);
                }
            }

            if (chooseRect != null) {
                paint.setColor(Color.GREEN);
                canvas.drawRect(chooseRect[0] * getWidth(), chooseRect[1] * getHeight(), chooseRect[2] * getWidth(), chooseRect[3] * getHeight(), paint);
            }
        }finally {
            rectLock.unlock();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float eX = ev.getX();
        float eY = ev.getY();
        rectLock.lock();
        try {
            if (humanRect != null && humanRect.length >= 4) {
                for (int i = 0; i < humanRect.length; i += 4) {
                    // Strict comparisons, so a touch exactly on an edge misses; a touch at (300,
                    // 200) in the view above gives 0.3 and 0.4 and hits.
                    if (eX / getWidth() > humanRect[i] &&
                            eX / getWidth() < humanRect[i + 2] &&
                            eY / getHeight() > humanRect[i + 1] &&
                            eY / getHeight() < humanRect[i + 3]) {
                        float newRect[] = new float[]{humanRect[i], humanRect[i + 1], humanRect[i + 2], humanRect[i + 3]};
                        if (chooseRectCallback != null) {
                            chooseRectCallback.onChooseRect(newRect);
                            // Only the first hit is reported, and only when a callback is set;
                            // every touch action, moves included, runs this test, so one gesture
                            // may report several times.
                            break;
                        }
                    }
                }
            }
        }finally {
            rectLock.unlock();
        }
        // The event goes on to normal dispatch whether or not a rectangle was hit.
        return super.dispatchTouchEvent(ev);
    }

    public void setHumanRect(float[] rects) {
        rectLock.lock();
        // The array is kept as passed, not copied; null clears the overlay.
        humanRect = rects;
        rectLock.unlock();
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setChooseRect(float[] rect) {
        rectLock.lock();
        chooseRect = rect;
        rectLock.unlock();
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    interface OnChooseRectCallback {
        void onChooseRect(float[] newRect);
    }

    public void setChooseRectCallback(OnChooseRectCallback chooseRectCallback) {
        this.chooseRectCallback = chooseRectCallback;
    }
}
