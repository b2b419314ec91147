// Stand-in for the map SDK's region object (one row of the world manager's region table).
package com.ellaza.mapdal;

import android.graphics.Rect;

public class WmrObject {
	/** The region's area in 1e-5 degrees; null for an unknown id. */
	public Rect area;

	public WmrObject(int id) {
		WorldManager.Region r = WorldManager.getInstance().getRegion(id);
		if (r != null) {
			area = new Rect(r.area);
		}
	}
}
