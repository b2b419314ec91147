package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.view.navi.bean.GasObj;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OffLineSearchFactroy;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The map page's nearby search (from the "nearby" page or voice): a kind of place is searched
 * around the car (gas stations and car parks online, with prices, falling back to the offline
 * data; 4S shops and every other kind offline), the places found are marked on the map and listed
 * in a strip, and a tapped one shows its detail popup (NearGasView) with a button that plans the
 * route. outCallNearBySearch with null (the left panel's "clear") ends it.
 */
public class NearBySearchView extends BaseView implements ISearchListener, View.OnClickListener {

	/** Places shown at most: one popup position each (left, middle, right). */
	private static final int MAX_COUNT = 3;
	private static final String GAS = "加油站";
	private static final String PARK = "停车场";
	private static final String FOUR_S = "4s店";

	private Context mContext;
	private TextView mTitle;
	private LinearLayout mItems;
	private List<PoiObj> mPois;
	private String mKey;
	private ISearchControl<?> mSearchControl;
	/** Numbers the searches; a reply of an earlier or stopped search is dropped. */
	private int mSearchRom;

	public NearBySearchView(Context context) {
		super(context);
	}

	public NearBySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.navi_nearby_search_layout, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mTitle = (TextView) view.findViewById(R.id.tv_nearby_title);
		mItems = (LinearLayout) view.findViewById(R.id.ll_nearby_items);
		mPois = new ArrayList<PoiObj>();
		setVisibility(GONE);
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		if (status != MapStatus.outCallNearBySearch) {
			return;
		}
		if (obj instanceof String) {
			search((String) obj, NetInfoUtil.getInstance().isNetLinked());
		} else if (obj == null) {
			clear();
		}
	}

	private void search(String key, boolean online) {
		clear();
		mKey = key;
		Point car = mNaviManager.getCarPoint();
		SearchParamBean param = new SearchParamBean();
		param.setContext(mContext);
		param.setKeyWord(key);
		param.setLongitude(car.x);
		param.setLatitude(car.y);
		param.setCity(mNaviManager.getRegionByPoint(car));
		param.setCityCode(mNaviManager.getCityCodeByPoint(car));
		param.setPageNum(1);
		param.setPageSize(MAX_COUNT);
		param.setRang(3000);
		param.setNearby(true);
		param.setSearchRom(++mSearchRom);
		param.setiSearchListener(this);
		boolean onlineKind = GAS.equals(key) || PARK.equals(key);
		param.setOnline(online && onlineKind);
		if (online && GAS.equals(key)) {
			mSearchControl = new OnLineSearchFactory().createGasSearch();
		} else if (online && PARK.equals(key)) {
			mSearchControl = new OnLineSearchFactory().createParkSearch();
		} else if (FOUR_S.equalsIgnoreCase(key)) {
			param.setKeyWord(mContext.getString(R.string.all_brands));
			mSearchControl = new OffLineSearchFactroy().createFourServiceSearch();
		} else {
			mSearchControl = new OffLineSearchFactroy().createNearbyKeywordSearch();
		}
		mNaviManager.getmapPage().showMapProgress(R.string.now_search_waiting);
		mSearchControl.doSearch(param);
	}

	@Override
	public void onSearchResponseSuccess(Object result, SearchParamBean param, int errorCode) {
		if (param == null || param.getSearchRom() != mSearchRom) {
			return;
		}
		mNaviManager.getmapPage().hideMapProgress();
		List<PoiObj> pois = null;
		if (result instanceof GasObj) {
			pois = ((GasObj) result).getPois(mKey);
		} else if (result instanceof List) {
			pois = (List<PoiObj>) result;
		}
		if (pois == null || pois.isEmpty()) {
			if (param.isOnline()) {
				search(mKey, false);
			} else {
				mNaviManager.getmapPage().showMapPageToast(mContext.getString(R.string.navi_try_change_word));
			}
			return;
		}
		show(pois.size() > MAX_COUNT ? pois.subList(0, MAX_COUNT) : pois);
	}

	private void show(List<PoiObj> pois) {
		mPois = new ArrayList<PoiObj>(pois);
		mItems.removeAllViews();
		for (int i = 0; i < mPois.size(); i++) {
			PoiObj poi = mPois.get(i);
			poi.setIndex(i);
			poi.setType(R.drawable.navi_map_bubble);
			poi.setStarIcon(i == 0 ? 0 : (i == mPois.size() - 1 ? 2 : 1));
			View item = LayoutInflater.from(mContext).inflate(R.layout.navi_searchpage_word_item, mItems, false);
			((TextView) item.findViewById(R.id.tv_name)).setText((i + 1) + "." + poi.getName() + " "
					+ Utils.formatDis(poi.getDis()));
			item.setTag(i);
			item.setOnClickListener(this);
			mItems.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		mTitle.setText(mKey);
		setVisibility(VISIBLE);
		mNaviManager.addPointOverLays(mPois);
		mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, Boolean.TRUE);
		post(new Runnable() {
			@Override
			public void run() {
				selectDataByIndex(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		selectDataByIndex((Integer) v.getTag());
	}

	/** Centres the map on the place at index and opens its popup over its entry in the strip. */
	public void selectDataByIndex(int index) {
		if (index < 0 || index >= mPois.size()) {
			return;
		}
		PoiObj poi = mPois.get(index);
		mNaviManager.setLockMap(false);
		mNaviManager.getMapController().animateTo(poi.getShowPoint());
		NearGasView.getNearGasView(mContext).updateView(mItems.getChildAt(index), poi, this);
	}

	/** Plans the route to the place at index (the popup's button does the same). */
	public void naviDataByIndex(int index) {
		if (index >= 0 && index < mPois.size()) {
			NearGasView.getNearGasView(mContext).toNavi(mPois.get(index));
		}
	}

	public int getDataCount() {
		return mPois.size();
	}

	/** Cancels the search under way; its reply is dropped. */
	public void stopSearch() {
		mSearchRom++;
		if (mSearchControl != null) {
			mSearchControl.cancleSearch();
		}
		mNaviManager.getmapPage().hideMapProgress();
	}

	public void dismissPopwindow() {
		NearGasView nearGasView = NearGasView.getNearGasView(mContext);
		if (nearGasView.isOpen()) {
			nearGasView.dismiss();
		}
	}

	private void clear() {
		stopSearch();
		dismissPopwindow();
		if (!mPois.isEmpty()) {
			mNaviManager.getPointsOverLay().clean();
		}
		mPois = new ArrayList<PoiObj>();
		mItems.removeAllViews();
		setVisibility(GONE);
	}
}
