// Part of the stand-in for the map SDK's online POI search: a city that holds results of a
// keyword that the searched city lacks.
package com.ellaza.poiquery;

public class CityDistributionItem {
	public String name;
	/** The city's administrative code, as decimal text (PoiSearch.select takes it). */
	public String adminCode;
	/** Results of the keyword in the city. */
	public int poiNum;
}
