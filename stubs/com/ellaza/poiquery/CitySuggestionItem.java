// Part of the stand-in for the map SDK's online POI search: a city it suggests searching in.
package com.ellaza.poiquery;

public class CitySuggestionItem {
	public String name;
	/** The city's administrative code, as decimal text (PoiSearch.select takes it). */
	public String adminCode;
}
