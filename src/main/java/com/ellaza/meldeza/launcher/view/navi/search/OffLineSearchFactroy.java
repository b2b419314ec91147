/*
 * Offline search factory: each create method passes the matching offline SearchEnum constant to
 * the base class's createSearchControl and returns the control it builds.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 导航搜索工厂,创建离线导航出来
 * 
 */
public class OffLineSearchFactroy extends AbSearchFactory {

	@Override
	public ISearchControl creatKeywordSearch() {
		return super.createSearchControl(SearchEnum.OffLineKeywordSearch);
	}

	@Override
	public ISearchControl createNearbyTypeSearch() {
		return super.createSearchControl(SearchEnum.OffLineNearbyTypeSearch);
	}

	@Override
	public ISearchControl createNearbyKeywordSearch() {
		return super.createSearchControl(SearchEnum.OffLineNearbyKeywordSearch);
	}

	@Override
	public ISearchControl createSuggestSearch() {
		return super.createSearchControl(SearchEnum.OffLineSuggestSearch);
	}

	@Override
	public ISearchControl createFourServiceSearch() {
		return super.createSearchControl(SearchEnum.OffLineFourServicesSearch);
	}

	/**
	 * No offline gas or park control exists, so this method and the next return null, and callers
	 * must check the control before using it.
	 */
	@Override
	public ISearchControl createGasSearch() {
		return null;
	}

	@Override
	public ISearchControl createParkSearch() {
		return null;
	}

}
