/*
 * Adds a red, centered percentage label on top of LoadingButton's image and spinner, hidden until
 * setRatioVisisble shows it.
 */
package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingButton2 extends LoadingButton {
	/**
	 * The label is not created on this path, so the ratio setters need an attribute-based
	 * constructor.
	 */
	public LoadingButton2(Context context) {
        super(context);
    }
 
    public LoadingButton2(Context context, AttributeSet attrs) {
        // The parent constructor has already built its own children, so the label is added last
        // and drawn above them; the private initView here is separate from the parent's.
        super(context, attrs);
        initView(context, attrs);
    }
 
    public LoadingButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    private TextView ratioTV;
    
    private void initView(Context context, AttributeSet attrs) {
    	ratioTV = new TextView(context);
    	RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT);
        lp1.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        lp1.setMargins(10, 10, 10, 10);
        ratioTV.setVisibility(View.GONE);
        ratioTV.setTextColor(0xffff0000);
        ratioTV.setGravity(Gravity.CENTER);
        addView(ratioTV, lp1);
    }
    
    public void setRatio(int ratio){
    	// For example, 42 shows as 42%.
    	ratioTV.setText(ratio+"%");
    }
    
    public void setRatioTextSize(int size){
    	ratioTV.setTextSize(size);
    }
    
    public void setRatioVisisble(int visible){
    	ratioTV.setVisibility(visible);
    }
}
