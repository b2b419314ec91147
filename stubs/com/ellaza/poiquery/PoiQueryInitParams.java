// Part of the stand-in for the map SDK's offline POI search engine: its start parameters.
package com.ellaza.poiquery;

public class PoiQueryInitParams {
	/** Results a page. */
	public int pageSize = 10;
	/** Results kept of one query at most. */
	public int maxResultNumber = 200;
	public int mode;
}
