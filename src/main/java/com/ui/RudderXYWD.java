package com.ui;

/**
 * Static layout helpers that scale control-area sizes from the screen size; integer division
 * truncates, so with a width of 1000, yawBackgroundWidth gives 7*1000/24 = 291.
 */
public class RudderXYWD {
	/**
	 * 偏航区域高度
	 * @return
	 */
	public static int yawHeight(int screenHeight) {
		return 1*screenHeight/10;
	}
	
	/**
	 * 偏航区域中背景的宽度
	 * @return
	 */
	public static int yawBackgroundWidth(int screenWidth) {
		return 7*screenWidth/24;
	}
	
	/**
	 * 偏航区域中修正框的宽度
	 * @return
	 */
	public static int yawTrimWidth(int screenWidth) {
		return 1*screenWidth/24;
	}
	
	/**
	 *  偏航区域y2坐标
	 * @param screenHeight
	 * @return
	 */
	public static int yawY2(int screenHeight) {
		// 24/24 yields the full screen height, so this edge sits at the bottom of the screen.
		return 24*screenHeight/24;
	}

	/**
	 * 偏航区域x1坐标
	 * @param screenWidth
	 * @return
	 */
	public static int yawX1(int screenWidth) {
		return 1*screenWidth/20;
	}

	/**
	 * 左侧Wheel区域宽度
	 * @param screenWidth
	 * @return
	 */
	public static int leftWheelWidth(int screenWidth) {
		return 8*screenWidth/24;
	}
	
	/**
	 * 左右两个区域之间的间隔
	 * @param screenWidth
	 * @return
	 */
	public static int margin1(int screenWidth) {
		return 2*screenWidth/20;
	}
	
	/**
	 * 俯仰区域x1坐标
	 * @param screenWidth
	 * @return
	 */
	public static int pitchX1(int screenWidth) {
		// Always 0, so this area starts at the left edge.
		return 0*screenWidth/24;
	}
}
