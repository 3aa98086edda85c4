package com.util;

import android.graphics.Point;

/**
 * Stick geometry for gx_Rudder: the distance of a touch from a stick's centre, and the point where
 * a touch outside the stick's circle is held on its rim.
 */
public class gx_Util {

	/**
	 * Distance between (x1, y1) and (x2, y2).
	 */
	public double Length(int x1, int y1, int x2, int y2) {
		return Math.hypot(x1 - x2, y1 - y2);
	}

	/**
	 * The point at distance r from the centre (cx, cy) on the line towards (x, y). For example, a
	 * touch at (300, 100) with centre (100, 100) and r 150 gives (250, 100).
	 */
	public Point UpdatePoint(int x, int y, int cx, int cy, int r) {
		double length = Length(x, y, cx, cy);
		// A touch exactly on the centre has no direction, and dividing by a zero length would give
		// NaN, so the centre itself is returned.
		if (length == 0) {
			return new Point(cx, cy);
		}
		int px = cx + (int) Math.round((x - cx) * r / length);
		int py = cy + (int) Math.round((y - cy) * r / length);
		return new Point(px, py);
	}
}
