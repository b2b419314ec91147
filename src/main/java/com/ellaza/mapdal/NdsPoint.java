package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A point in NDS units (2^32 to the full circle), the engine's world coordinates.
 */
public class NdsPoint {
	public int x;
	public int y;

	public NdsPoint() {
	}

	/**
	 * Converts a point given in 1e-5 degrees.
	 */
	public NdsPoint(Point pt) {
		this.x = (int) Math.round(pt.x * NaviCoreUtil.NDS_COORD_TIMES);
		this.y = (int) Math.round(pt.y * NaviCoreUtil.NDS_COORD_TIMES);
	}
}
