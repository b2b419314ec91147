package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.meldeza.launcher.view.navi.adapter.SuggestSearchAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The places suggested while a keyword is typed; tapping one searches for its name.
 */
public class SearchSuggestView extends ScaleLinearLayout implements AdapterView.OnItemClickListener {

	private SearchView mPage;
	private ScaleListView mListView;
	private SuggestSearchAdapter mAdapter;
	private List<PoiObj> mPois = new ArrayList<PoiObj>();

	public SearchSuggestView(Context context) {
		super(context);
		initView(context);
	}

	public SearchSuggestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mListView = new ScaleListView(context);
		addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mAdapter = new SuggestSearchAdapter(context, mPois);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void setPage(SearchView page) {
		mPage = page;
	}

	public void refreshListView(List<PoiObj> pois) {
		mPois = pois;
		mAdapter.refresh(pois);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPage.gotoResultPage(mPois.get(position).getName());
	}
}
