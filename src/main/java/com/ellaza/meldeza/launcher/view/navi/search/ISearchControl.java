package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * One kind of POI search (keyword, nearby, suggestion, ...), online or offline. Results go to the
 * listener of the SearchParamBean given to doSearch.
 *
 * @param <T> what onLineParse makes of a service's reply
 */
public interface ISearchControl<T> {

	T onLineParse(String list);

	void doSearch(SearchParamBean searchParamBean);

	void cancleSearch();

	/** The next page of the last search. */
	void next();

	/** The previous page of the last search. */
	void pre();

	/** Searches the last keyword again in the chosen city row. */
	void select(int position, int regionId);

	/** Back to the answer before the last select. */
	void backSearch();
}
