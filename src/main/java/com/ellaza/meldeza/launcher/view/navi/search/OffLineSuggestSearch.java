/*
 * Offline suggestion search control in which every overridden operation has an empty body, so
 * calls return at once without starting a request or reporting anything.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 离线建议搜索
 * 
 */
public class OffLineSuggestSearch extends AbSuggestSearchControl {

	@Override
	public void doSearch(SearchParamBean searchParamBean) {

	}

	@Override
	public void cancleSearch() {

	}

	@Override
	public void next() {

	}

	@Override
	public void pre() {

	}

	@Override
	public void select(int position, int regionid) {

	}

	@Override
	public void backSearch() {

	}

}
