// Part of the stand-in for the map SDK's online POI search: a region as a result row, or the
// region a search ran in.
package com.ellaza.poiquery;

public class RegionPoiItem extends PoiItem {
	/** The region's administrative code, as decimal text. */
	public String adminCode;

	public RegionPoiItem() {
		type = 5;
	}
}
