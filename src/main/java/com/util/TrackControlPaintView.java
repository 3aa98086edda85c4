package com.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Overlay of the track flight mode: draws the path the finger draws on gx_Rudder and then moves a
 * ball along it while gx_Rudder steers the drone along the same path. The ball takes as long as
 * gx_Rudder's stick animation: one unit step (screen width / 150 px) per grade value in ms.
 */
public class TrackControlPaintView extends View {

	/**
	 * How far the drone flies for a drawn path: the value is the time in ms spent on each unit
	 * step of the path, so a higher grade flies longer at the same stick.
	 */
	public enum TrackControlGrade {
		/**
		 * Milliseconds per unit step: 20 for the shortest flight up to 100 for the longest.
		 */
		CONTROL_RANGE_GRADE1(20), CONTROL_RANGE_GRADE2(40), CONTROL_RANGE_GRADE3(60),
		CONTROL_RANGE_GRADE4(80), CONTROL_RANGE_GRADE5(100);

		private final int value;

		TrackControlGrade(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final Paint trackPaint = new Paint();
	private final Paint ballPaint = new Paint();
	private Path trackPath;
	private PathMeasure ballPathMeasure;
	private ValueAnimator ballAnimator;
	private final float[] ballPos = new float[2];
	private boolean ballVisible = false;
	private float ballRadius;

	public TrackControlPaintView(Context context) {
		super(context);
		init();
	}

	public TrackControlPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TrackControlPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(4 * density);
		trackPaint.setStrokeJoin(Paint.Join.ROUND);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setColor(Color.RED);
		ballPaint.setAntiAlias(true);
		ballPaint.setStyle(Paint.Style.FILL);
		ballPaint.setColor(Color.RED);
		// The ball radius and stroke width are in dp, scaled by screen density.
		ballRadius = 10 * density;
	}

	public void setTrackColor(int color) {
		trackPaint.setColor(color);
		ballPaint.setColor(color);
		postInvalidate();
	}

	/**
	 * Shows the path drawn so far. The view keeps gx_Rudder's own path, which clear() empties for
	 * the next finger.
	 */
	public void refreshTrackPath(Path path) {
		// The view keeps the caller's Path object, so later drawing into it shows after the next
		// invalidate.
		trackPath = path;
		postInvalidate();
	}

	/**
	 * Shows the whole path and moves the ball from its start to its end, at the speed gx_Rudder
	 * uses for the sticks with the same grade.
	 */
	public void startTrackBallAnimation(Path path, TrackControlGrade grade) {
		// The previous animator is stopped first, so two update listeners never move the ball at
		// once.
		stopBallAnimator();
		trackPath = path;
		ballPathMeasure = new PathMeasure(trackPath, false);
		final float length = ballPathMeasure.getLength();
		// Same unit and duration as gx_Rudder.controlTrackAnimate (integer division included).
		float unitLength = getResources().getDisplayMetrics().widthPixels / 150;
		long duration = unitLength > 0 ? (long) (length / unitLength) * grade.getValue() : 0;
		// Puts the ball at the start before the first frame.
		ballPathMeasure.getPosTan(0, ballPos, null);
		ballVisible = true;
		ballAnimator = ValueAnimator.ofFloat(0f, 1f);
		ballAnimator.setDuration(duration);
		ballAnimator.setInterpolator(new LinearInterpolator());
		ballAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// clear() nulls the measure, so an update arriving after it does nothing.
				if (ballPathMeasure == null) {
					return;
				}
				float phase = (Float) animation.getAnimatedValue();
				ballPathMeasure.getPosTan(length * phase, ballPos, null);
				invalidate();
			}
		});
		ballAnimator.start();
		postInvalidate();
	}

	/**
	 * Removes the path and the ball and stops the ball. The path is emptied, so gx_Rudder starts
	 * the next track on an empty path.
	 */
	public void clear() {
		stopBallAnimator();
		if (trackPath != null) {
			// This empties the caller's Path too, since it is the same object.
			trackPath.reset();
		}
		trackPath = null;
		ballPathMeasure = null;
		ballVisible = false;
		postInvalidate();
	}

	private void stopBallAnimator() {
		if (ballAnimator != null) {
			ballAnimator.cancel();
			ballAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (trackPath != null) {
			canvas.drawPath(trackPath, trackPaint);
		}
		if (ballVisible) {
			canvas.drawCircle(ballPos[0], ballPos[1], ballRadius, ballPaint);
		}
	}
}
