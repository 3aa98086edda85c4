/*
 * A progress bar that draws its progress as a white percentage centered over the bar. setProgress
 * turns the value into text before passing it on, and onDraw draws that text after the normal bar.
 */
package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	String text;
	Paint  mPaint;
	
	public MyProgressBar(Context context) {
		super(context);
		
		initText();
	}
	
	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initText();
	}
	
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect rect = new Rect();
		mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		mPaint.setTextSize(25);
		
		// Subtracting the bounds' center centers the text: a width of 200 with a bounds centerX of
		// 20 gives x = 80.
		int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
	}
	
	private void initText(){
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.WHITE);
	}
	
	private void setText(){
		setText(getProgress());
	}
	
	private void setText(int progress){
		// Progress 30 of max 60 gives 3000 / 60 = 50, shown as 50%; max must not be 0.
		int percent = (progress * 100) / getMax() ;
		this.text = String.valueOf(percent) + "%";
	}
}
