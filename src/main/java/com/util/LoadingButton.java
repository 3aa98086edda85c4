/*
 * A RelativeLayout that stacks a progress spinner over a full-size image button, whose picture
 * comes from the icon_ attribute. Clicks on the image go to the ClickListener set through
 * setClickListener. setLoading shows the spinner and blocks image clicks. setClickable enables or
 * dims the image instead of this layout.
 */
package com.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.gx_ufo_custom_flag.R;

public class LoadingButton extends RelativeLayout implements View.OnClickListener{

	private Handler handler = new Handler();
    private View view;
    private ImageView imageView;
    private ProgressBar mProgressBar;
 
    /**
     * No children are created here, so setImageResource, setLoading and setClickable need an
     * instance built with attributes.
     */
    public LoadingButton(Context context) {
        super(context);
    }
 
    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
 
    public LoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
 
    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton);
        Drawable iconDrawable = a.getDrawable(R.styleable.LoadingButton_icon_);
        // The drawable is read before recycle, which frees the typed array for reuse.
        a.recycle();
        imageView = new ImageView(context);
        imageView.setImageDrawable(iconDrawable);
        imageView.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(imageView, lp);
 
        mProgressBar = new ProgressBar(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT);
        lp1.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        lp1.setMargins(10, 10, 10, 10);
        // It is added after the image, so it draws on top, and it starts hidden.
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, lp1);
    }
    
    public void setImageResource(int id){
    	imageView.setImageResource(id);
    }
 
    public void setLoading(final boolean isLoading) {
        // The Handler belongs to the thread that built the view, so this may be called from any
        // thread and the change runs on that thread's looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    //disable the imageview click
                    imageView.setClickable(false);
                } else {
                    imageView.setClickable(true);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    
    @Override
    public void setClickable(boolean clickable){
    	if(clickable){
    		imageView.setClickable(true);
    		imageView.setAlpha(255);
    	}else{
    		imageView.setClickable(false);
    		// Alpha runs from 0 to 255: 255 is opaque, and 80 leaves the image about a third
    		// visible.
    		imageView.setAlpha(80);
    	}
    }
    
    public void setClickListener(ClickListener clickListener){
    	mClickListener = clickListener;
    }
    
    public ClickListener mClickListener;
    public interface ClickListener{
    	public void onClick();
    }

	@Override
	public void onClick(View v) {
		// Without a listener, a click does nothing.
		if(null!=mClickListener){
			mClickListener.onClick();
		}
	}
}
