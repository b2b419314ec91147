package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A place: a POI, a favourite, or the start and end of a route plan. pos is where the place is
 * shown on the map, displayPos where routes start or end; both are in 1e-5 degrees.
 */
public class PoiFavorite {
	public String name;
	public String address;
	public String regionName;
	public Point pos;
	public Point displayPos;
	public int poiId;

	public PoiFavorite() {
	}

	public PoiFavorite(Point pt) {
		this.pos = pt;
		this.displayPos = pt;
	}
}
