// Part of the stand-in for the map SDK's offline POI search engine: one result of a query.
package com.ellaza.poiquery;

import android.graphics.Point;

public class PoiFavoriteInfo {
	public String name;
	public String address;
	public String phone;
	/** Category name, e.g. "加油站". */
	public String typeName;
	/** Name of the region the POI lies in. */
	public String regionName;
	/** Where the POI is shown, in 1e-5 degrees. */
	public Point pos;
	/** Where routes to the POI end, in 1e-5 degrees. */
	public Point naviPos;
	/** Metres from the query's center. */
	public int distance;
}
