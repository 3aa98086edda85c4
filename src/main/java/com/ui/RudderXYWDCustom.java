package com.ui;

/**
 * Static methods are hidden, not overridden: callers get 12/24 only when they name this class.
 */
public class RudderXYWDCustom extends RudderXYWD {
	/**
	 * 左侧Wheel区域宽度
	 * @param screenWidth
	 * @return
	 */
	public static int leftWheelWidth(int screenWidth) {
		// Half the screen width, e.g. 1280 gives 640, against 8/24 (426) in the base class.
		return 12*screenWidth/24;
	}
}
