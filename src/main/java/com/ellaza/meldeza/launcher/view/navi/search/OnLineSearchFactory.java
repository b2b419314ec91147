package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * Makes the online search controls. There is no online nearby or 4S search: those give null,
 * and the callers use the offline ones.
 */
public class OnLineSearchFactory extends AbSearchFactory {

	@Override
	public ISearchControl creatKeywordSearch() {
		return super.createSearchControl(SearchEnum.OnLineKeywordSearch);
	}

	@Override
	public ISearchControl createNearbyTypeSearch() {
		return null;
	}

	@Override
	public ISearchControl createNearbyKeywordSearch() {
		return null;
	}

	@Override
	public ISearchControl createSuggestSearch() {
		return super.createSearchControl(SearchEnum.OnLineSuggestSearch);
	}

	@Override
	public ISearchControl createFourServiceSearch() {
		return null;
	}

	@Override
	public ISearchControl createGasSearch() {
		return super.createSearchControl(SearchEnum.OnLineGasSearch);
	}

	@Override
	public ISearchControl createParkSearch() {
		return super.createSearchControl(SearchEnum.OnLineParkSearch);
	}
}
