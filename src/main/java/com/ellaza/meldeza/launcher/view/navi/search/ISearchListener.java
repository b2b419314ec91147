package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * Receives a search's answer: the result (null on failure), the request it answers and a code
 * (100 or the control's own success code, negative on failure).
 */
public interface ISearchListener {

	void onSearchResponseSuccess(Object result, SearchParamBean param, int errorCode);
}
