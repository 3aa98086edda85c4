package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ViewGroup whose onLayout is empty, so any child views added to it are never positioned.
 */
public class TunningView extends ViewGroup {

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public TunningView(Context context) {
        super(context);
    }

    public TunningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TunningView(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    }

    /**
     * Children are never laid out, so they keep zero bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
