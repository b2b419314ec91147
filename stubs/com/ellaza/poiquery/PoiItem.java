// Part of the stand-in for the map SDK's online POI search: one result row.
package com.ellaza.poiquery;

import android.graphics.Point;

public class PoiItem {
	/** 1 for a POI, 5 for a region (RegionPoiItem). */
	public int type = 1;
	public String name;
	public String address;
	public String phone;
	/** Category name, e.g. "加油站". */
	public String typeName;
	/** Where the POI is shown, in 1e-5 degrees. */
	public Point pos;
	/** Where routes to the POI end, in 1e-5 degrees. */
	public Point naviPos;
	/** Metres from the search's center. */
	public int distance;
}
