package com.ellaza.meldeza.launcher.view.navi.search;

import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线输入提示: the places whose names hold the typed keyword, from the map SDK's online search
 * in the request's city (first page, of the request's page size). The listener gets a PoiObj
 * list and 100, or null and -1 when the search fails.
 */
public class OnLineSuggestSearch extends AbSuggestSearchControl implements PoiSearch.Listener {
	private PoiSearch mPoiSearch;
	private SearchParamBean mSearchParamBean;

	@Override
	public void doSearch(SearchParamBean searchParamBean) {
		mSearchParamBean = searchParamBean;
		cancleSearch();
		mPoiSearch = new PoiSearch();
		mPoiSearch.setCity(searchParamBean.getCity());
		mPoiSearch.setPageSize(searchParamBean.getPageSize());
		mPoiSearch.setDataPreference(1);
		mPoiSearch.setListener(this);
		mPoiSearch.searchWithKeyword(searchParamBean.getKeyWord());
	}

	@Override
	public void onPoiSearch(int type) {
		ISearchListener listener = mSearchParamBean.getiSearchListener();
		if (listener == null) {
			return;
		}
		if (type == 5) {
			List<PoiObj> pois = new ArrayList<PoiObj>();
			for (int i = 0; i < mPoiSearch.getCurrentPoiNum(); i++) {
				PoiItem poiItem = mPoiSearch.getPoiItemByIndex(i);
				if (poiItem.type == 1) {
					pois.add(new PoiObj(poiItem));
				}
			}
			listener.onSearchResponseSuccess(pois, mSearchParamBean, 100);
		} else if (type == 4) {
			listener.onSearchResponseSuccess(null, mSearchParamBean, -1);
		}
	}

	@Override
	public void cancleSearch() {
		if (mPoiSearch != null) {
			mPoiSearch.cancelSearch();
		}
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
