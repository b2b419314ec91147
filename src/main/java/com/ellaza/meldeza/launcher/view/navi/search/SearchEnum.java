package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * The search controls that the factories build by reflection: each names its class.
 */
public enum SearchEnum {
	OffLineKeywordSearch("com.ellaza.meldeza.launcher.view.navi.search.OffLineKeywordSearch"),
	OffLineNearbyTypeSearch("com.ellaza.meldeza.launcher.view.navi.search.OffLineNearbyTypeSearch"),
	OffLineNearbyKeywordSearch("com.ellaza.meldeza.launcher.view.navi.search.OffLineNearbyKeywordSearch"),
	OffLineSuggestSearch("com.ellaza.meldeza.launcher.view.navi.search.OffLineSuggestSearch"),
	OffLineFourServicesSearch("com.ellaza.meldeza.launcher.view.navi.search.OffLineFourServicesSearch"),
	OnLineKeywordSearch("com.ellaza.meldeza.launcher.view.navi.search.OnlineKeywordSearch"),
	OnLineSuggestSearch("com.ellaza.meldeza.launcher.view.navi.search.OnLineSuggestSearch"),
	OnLineGasSearch("com.ellaza.meldeza.launcher.view.navi.search.OnLineGasSearch"),
	OnLineParkSearch("com.ellaza.meldeza.launcher.view.navi.search.OnLineParkSearch");

	private final String value;

	SearchEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
