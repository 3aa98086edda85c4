package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface of the eye view; GLFrameRenderer draws on it.
 */
public class GLFrameSurface extends GLSurfaceView {

	/**
	 * There is only the Context constructor, so the view is made in code, not inflated from a
	 * layout.
	 */
	public GLFrameSurface(Context context) {
		super(context);
	}
}
