package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * Makes the search controls of one source (online or offline); null where the source has none.
 */
public interface ISearchFactory {

	ISearchControl creatKeywordSearch();

	ISearchControl createNearbyTypeSearch();

	ISearchControl createNearbyKeywordSearch();

	ISearchControl createSuggestSearch();

	ISearchControl createFourServiceSearch();

	ISearchControl createGasSearch();

	ISearchControl createParkSearch();
}
