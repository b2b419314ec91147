package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.poiquery.CityDistributionItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.RegionPoiItem;
import com.ellaza.scale.ScaleListView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.SearchResultAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a keyword search. Places are listed with their distance and an action button
 * (plan a route, or set home, company or favourite, as the search was opened for); a tapped place
 * is shown on the map. A search that found no place but other cities, regions or keywords lists
 * those instead: a city or region searches there, a keyword searches it.
 */
public class SearchResultView extends BaseView implements AdapterView.OnItemClickListener {

	private Context mContext;
	private SearchPage mPage;
	private ScaleListView mListView;
	private List<PoiObj> mPois;
	private List<Object> mOthers;
	private SearchResultAdapter mAdapter;

	public SearchResultView(Context context) {
		super(context);
	}

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.navi_searchresult_layout, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mListView = (ScaleListView) view.findViewById(R.id.listview_search_result);
		mListView.setOnItemClickListener(this);
		mPois = new ArrayList<PoiObj>();
		mOthers = new ArrayList<Object>();
	}

	public void setPage(SearchPage page) {
		mPage = page;
	}

	public SearchPage getPage() {
		return mPage;
	}

	public void init() {
		mListView.setSelection(0);
	}

	/** Nothing to step back to inside the result list. */
	public boolean onBack() {
		return true;
	}

	public void showResult(Object result) {
		mPois = new ArrayList<PoiObj>();
		mOthers = new ArrayList<Object>();
		for (Object item : (List<?>) result) {
			if (item instanceof PoiObj) {
				mPois.add((PoiObj) item);
			} else {
				mOthers.add(item);
			}
		}
		if (!mPois.isEmpty()) {
			mAdapter = new SearchResultAdapter(mContext, mPois, mPage.getSetType());
			mAdapter.setPage(this);
			mListView.setAdapter(mAdapter);
		} else {
			List<String> names = new ArrayList<String>();
			for (Object item : mOthers) {
				names.add(nameOf(item));
			}
			mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.navi_searchpage_word_item, R.id.tv_name, names));
		}
	}

	private static String nameOf(Object item) {
		if (item instanceof CityDistributionItem) {
			return ((CityDistributionItem) item).name + "(" + ((CityDistributionItem) item).poiNum + ")";
		} else if (item instanceof CitySuggestionItem) {
			return ((CitySuggestionItem) item).name;
		} else if (item instanceof PoiItem) {
			return ((PoiItem) item).name;
		}
		return String.valueOf(item);
	}

	/** How many places the list offers (to choose by number). */
	public int getResultNum() {
		return mPois.size();
	}

	/** The action button of the place at index, as if tapped. */
	public void btnNavClick(int index) {
		if (index >= 0 && index < mPois.size()) {
			mAdapter.getView(index, null, mListView).findViewById(R.id.iv_navi).performClick();
		}
	}

	/** Shows the place at index on the map, with the others of the list. */
	public void itemNavClick(int index) {
		if (index < 0 || index >= mPois.size()) {
			return;
		}
		int setType = mPage.getSetType();
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(setType == Commons.SET_HOME || setType == Commons.SET_COM || setType == Commons.SET_FAV ? setType : Commons.SET_NORMAL);
		filterObj.setPosition(index);
		filterObj.setTag(mPois);
		((MainActivity) mContext).showPage(100, 20001, null);
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mPois.isEmpty()) {
			itemNavClick(position);
			return;
		}
		Object item = mOthers.get(position);
		String adminCode = null;
		if (item instanceof CityDistributionItem) {
			adminCode = ((CityDistributionItem) item).adminCode;
		} else if (item instanceof CitySuggestionItem) {
			adminCode = ((CitySuggestionItem) item).adminCode;
		} else if (item instanceof RegionPoiItem) {
			adminCode = ((RegionPoiItem) item).adminCode;
		}
		if (adminCode != null) {
			mPage.select(position, Integer.parseInt(adminCode));
		} else {
			mPage.setSearchParam(nameOf(item), 1, false);
			mPage.startSearchByKeyword(NetInfoUtil.getInstance().isNetLinked());
		}
	}

	@Override
	public void updata(MapStatus status, Object obj) {
	}
}
