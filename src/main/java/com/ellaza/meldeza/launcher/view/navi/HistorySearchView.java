package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleListView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.adapter.DestHistorySearchAdapter;
import com.ellaza.meldeza.launcher.view.navi.adapter.WordHistorySearchAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's history, in two tabs: 0 the words searched, 1 the destinations navigated to
 * (newest first). Each list ends with a "clear" row while it holds anything. A word is searched
 * again when tapped; a destination is shown on the map.
 */
public class HistorySearchView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** The last row of a list that is drawn as the "clear history" row (the adapters know it). */
	private static final String CLEAR_MARKER = "[`-100*|^_abc%@@@]";

	private Context mContext;
	private SearchView mPage;
	private TextView mWordTab, mDestTab, mEmptyView;
	private ScaleListView mListView;
	private int mTab;
	private List<String> mWords;
	private List<PoiFavorite> mDests;
	private WordHistorySearchAdapter mWordAdapter;
	private DestHistorySearchAdapter mDestAdapter;

	public HistorySearchView(Context context) {
		super(context);
	}

	public HistorySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.navi_searchpage_history_layout, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mWordTab = (TextView) view.findViewById(R.id.tv_history_word);
		mDestTab = (TextView) view.findViewById(R.id.tv_history_dest);
		mListView = (ScaleListView) view.findViewById(R.id.listview_history);
		mEmptyView = (TextView) view.findViewById(R.id.empty_txt_view);
		mWordTab.setOnClickListener(this);
		mDestTab.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	public void setPage(SearchView page) {
		mPage = page;
	}

	public int getTabPosition() {
		return mTab;
	}

	/** Shows tab 0 (words) or 1 (destinations) with the lists as stored now. */
	public void updateHistoryView(int tab) {
		mTab = tab;
		mWordTab.setSelected(tab == 0);
		mDestTab.setSelected(tab == 1);
		if (tab == 0) {
			showWords();
		} else {
			showDests();
		}
	}

	/** Reads the stored words and (or) destinations again, for the tab shown. */
	public void updateHistoryView(boolean words, boolean dests) {
		if ((mTab == 0 && words) || (mTab == 1 && dests)) {
			updateHistoryView(mTab);
		}
	}

	public void refreshHistoryListView() {
		updateHistoryView(false, true);
	}

	/** Shows the destination list, or (false) the empty note in its place. */
	public void showHisDestView(boolean isExist) {
		showList(isExist, R.string.navi_search_dest_empty_tip);
	}

	/** Shows the word list, or (false) the empty note in its place. */
	public void showSuggestWordView(boolean isExist) {
		showList(isExist, R.string.navi_search_word_empty_tip);
	}

	private void showList(boolean isExist, int emptyText) {
		mListView.setVisibility(isExist ? VISIBLE : GONE);
		mEmptyView.setVisibility(isExist ? GONE : VISIBLE);
		mEmptyView.setText(emptyText);
	}

	private void showWords() {
		mWords = new ArrayList<String>();
		try {
			String json = UserMsg.getSuggestWord();
			JSONArray array = new JSONArray(Utils.isNull(json) ? "[]" : json);
			for (int i = array.length() - 1; i >= 0; i--) {
				mWords.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showSuggestWordView(!mWords.isEmpty());
		if (!mWords.isEmpty()) {
			mWords.add(CLEAR_MARKER);
		}
		mWordAdapter = new WordHistorySearchAdapter(mContext, mWords);
		mWordAdapter.setPage(mPage, this);
		mListView.setAdapter(mWordAdapter);
	}

	private void showDests() {
		mDests = new ArrayList<PoiFavorite>();
		try {
			String json = UserMsg.getHisDest();
			JSONArray array = new JSONArray(Utils.isNull(json) ? "[]" : json);
			for (int i = array.length() - 1; i >= 0; i--) {
				mDests.add(UserMsg.jsonToPoiFavorite(array.getJSONObject(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showHisDestView(!mDests.isEmpty());
		if (!mDests.isEmpty()) {
			PoiFavorite clear = new PoiFavorite();
			clear.name = CLEAR_MARKER;
			mDests.add(clear);
		}
		mDestAdapter = new DestHistorySearchAdapter(mContext, mDests, mPage.getPage().getSetType());
		mDestAdapter.setPage(mPage, this);
		mListView.setAdapter(mDestAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_history_word:
			updateHistoryView(0);
			break;
		case R.id.tv_history_dest:
			updateHistoryView(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mTab == 0) {
			if (position < mWords.size() && !CLEAR_MARKER.equals(mWords.get(position))) {
				mPage.gotoResultPage(mWords.get(position));
			}
			return;
		}
		if (position >= mDests.size() || CLEAR_MARKER.equals(mDests.get(position).name)) {
			return;
		}
		List<PoiObj> pois = new ArrayList<PoiObj>();
		for (PoiFavorite poi : mDests) {
			if (!CLEAR_MARKER.equals(poi.name)) {
				pois.add(new PoiObj(poi));
			}
		}
		int setType = mPage.getPage().getSetType();
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(setType == Commons.SET_HOME || setType == Commons.SET_COM || setType == Commons.SET_FAV ? setType : Commons.SET_NORMAL);
		filterObj.setPosition(position);
		filterObj.setTag(pois);
		((MainActivity) mContext).showPage(100, 20001, null);
		mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
	}

	@Override
	public void updata(MapStatus status, Object obj) {
	}
}
