// Part of the stand-in for the map SDK's reverse geocoder: the place named for a point.
package com.ellaza.poiquery;

import android.graphics.Point;

public class ReverseGeocoderDetail {
	public String poiName;
	public String poiAddress;
	/** Name of the region the point lies in. */
	public String poiArea;
	/** Where the named place is shown, in 1e-5 degrees. */
	public Point pos;
	/** Where routes to the named place end, in 1e-5 degrees. */
	public Point naviPos;
}
