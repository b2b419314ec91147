// Part of the stand-in for the map SDK's online POI search: a keyword it suggests instead.
package com.ellaza.poiquery;

public class KeywordSuggestionItem {
	public String suggestionKeyword;
}
