/*
 * Drives a search screen that switches among five child views (search box, nearby, results, city
 * select, favorites), tracks the current city and keyword, and sends each query to an online or
 * offline search control. Callers set the keyword through setSearchParam or setKeyWord, then call
 * startSearchBySuggestWord or startSearchByKeyword. Replies arrive in onSearchResponseSuccess,
 * which separates suggestion and keyword replies by the param's from-tag and drops stale
 * suggestion replies by comparing a sequence counter. Two busy flags block overlapping requests
 * and are cleared on reply, cancel and view lifecycle events. A keyword search that finds nothing
 * online retries offline, or the reverse, and changeOnOffLine marks that retry so it cannot switch
 * again.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.RegionPoiItem;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.CitySelectView;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.NearByView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.SearchResultView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OffLineSearchFactroy;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.CityUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class SearchPage extends BasePage implements ISearchListener {

	private TitleBarView mTitleBarView;
	private SearchView mSearchView;
	private SearchResultView mSearchResultView;
	private NearByView mNearByView;
	private CitySelectView mCitySelectView;
	private FavoriteView mFavoriteView;

	private ToastView mToastView;
	private ProgressDailogView mDialog;
	/**
	 * Incremented for each suggestion request and stamped into its param. A reply is drawn only if
	 * its stamp still equals this counter, so replies to superseded requests are ignored.
	 */
	private int mSuggestSearchRom = 0;
	/**
	 * Incremented for each keyword search and stamped into its param.
	 */
	private int mKeyordSearchRom = 0;
	private String mCityName;
	private int mCityCode;
	private String mKeyword;
	private int mTypeCode;
	/**
	 * When true, a keyword search centres on the car point rather than the map centre, uses a 3000
	 * search range and goes to the offline nearby controls. Online replies overwrite it from the
	 * reply's param.
	 */
	private boolean mNearBy;
	/**
	 * Set when the nearby view is shown and cleared by the search view, so Back from results
	 * returns to whichever of the two launched the search. Showing results leaves it unchanged.
	 */
	private boolean mFromPage = false;
	/**
	 * Set when setCityName or setKeyWord injects values from outside. onBackFromResultView then
	 * writes them back into the search box and recentres the map. Starting a suggestion search
	 * clears it.
	 */
	private boolean isFromCorrectword;
	private int mSetType;
	private int mFromType;
	private boolean mShowNaviQuicklyQuery;
	/**
	 * Last showType passed to showContentView (1 search, 2 nearby, 3 results, 4 city select, 5
	 * favorites), read by onReceiveData.
	 */
	private int mType = 1;
	private ISearchControl<?> mSearchSuggestControl;
	private ISearchControl<?> mOnlineKeywordSearchControl;

	private ISearchControl<?> mOffNearyTypeSearchControl;
	private ISearchControl<?> mOffKeywordSearchControl;
	private ISearchControl<?> mOffFourServicesSearchControl;
	/**
	 * Set when a delayed online select actually runs. backSeach uses it to send the online control
	 * exactly one backSearch afterwards.
	 */
	private boolean select = false;
	private final static int mSuggestSearchFromTag = 1;
	private final static int mKeywordSearchFromTag = 2;
	/**
	 * Busy flag for suggestion requests. While true, startSearchBySuggestWord returns without
	 * searching.
	 */
	private boolean searchByKeySuggestTag = false;
	/**
	 * True only when the user prefers offline search and offline data exists for the city code. An
	 * offline failure then falls back to an online search.
	 */
	private boolean offlineDefault = false;
	/**
	 * True on the fallback attempt of a keyword search. A failure on that attempt shows a toast
	 * instead of switching mode again, which stops any online/offline loop.
	 */
	private boolean changeOnOffLine = false;
	private boolean searchByKeyWordTag = false;

	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	/**
	 * 延迟执行在线选择
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// Message 2 is posted by select(). arg1 and arg2 carry the poi id and admin code
			// through to the online keyword control.
			if (msg.what == 2) {
				select = true;
				mOnlineKeywordSearchControl.select(msg.arg1, msg.arg2);
			}
		}

	};

	/**
	 * Order matters: initView must run first, because initLocation writes the city label into
	 * mSearchView and the title bar is read just below.
	 */
	public SearchPage(Context context, View mapPageView, ActivityInterface aif) {
		super(context, mapPageView, aif);
		mContext = context;
		mView = mapPageView;
		mAif = aif;
		initView();
		initSearchControl();
		initLocation();
		Log.e("istv_right_title= ", mTitleBarView.istv_right_title() + "");
		Log.e("istv_right_title= ",
				mTitleBarView.tv_right_title() + "");
	}

	private void initView() {
		this.initTitleBar();
		mSearchView = (SearchView) mView.findViewById(R.id.search_view);
		mSearchView.setPage(this);

		mSearchResultView = (SearchResultView) mView
				.findViewById(R.id.search_result_view);
		mSearchResultView.setPage(this);

		mNearByView = (NearByView) mView
				.findViewById(R.id.search_nearby_view);
		mNearByView.setPage(this);

		mCitySelectView = (CitySelectView) mView
				.findViewById(R.id.search_cityselect_view);
		mCitySelectView.setPage(this);

		mFavoriteView = (FavoriteView) mView
				.findViewById(R.id.search_favorite_view);
		mFavoriteView.setPage(this, null, false);

		mToastView = (ToastView) mView.findViewById(R.id.myToastView);
		mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);
	}

	public void initTitleBar() {
		mTitleBarView = (TitleBarView) mView.findViewById(R.id.ll_title_bar);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back,
				R.drawable.setting_back);
		mTitleBarView.setLeftMiddleRightTitle(
				mContext.getString(R.string.navi_search), "", "");
		// The right button adds a favorite while favorites are showing. Otherwise it opens the
		// quick-query panel of the search view, and it does nothing on other views.
		mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
			@Override
			public void leftClick() {
				onBack();
			}

			@Override
			public void rightClick() {
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.addFavoritePoi();
				} else if (mSearchView.getVisibility() == View.VISIBLE) {
					mSearchView.showQuicklyView(true);
				}
			}
		});
	}

	public void setLeftTitle(String title, String rightTitle) {
		mTitleBarView.setLeftMiddleRightTitle(title, "", rightTitle);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
	}
	
	public void setLeftMiddleRightTitle(String title, String rightTitle) {
		mTitleBarView.setLeftMiddleRightTitle(title, "", rightTitle);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
	}

	public void showProgressDialog(String des) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(des);
	}

	public void showProgressDialog(int resId) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(resId);
	}

	public void hideProgressDialog() {
		mDialog.setVisibility(View.GONE);
	}

	private boolean isShowDialog() {
		return mDialog.getVisibility() == View.VISIBLE;
	}

	public ActivityInterface getAif() {
		return mAif;
	}

	public int getSetType() {
		return mSetType;
	}

	public void setSetType(int setType) {
		mSetType = setType;
	}

	public String getCityName() {
		return mCityName;
	}

	public String getKeyWord() {
		return mKeyword;
	}

	public FavoriteView getFavoriteView() {
		return mFavoriteView;
	}

	public SearchView getSearchView() {
		return mSearchView;
	}

	/**
	 * Null or empty names are ignored, so the current city is kept and isFromCorrectword is not
	 * raised.
	 */
	public void setCityName(String cityName) {
		if(Utils.isNull(cityName)) {
			return;
		}
		mCityName = cityName;
		isFromCorrectword = true;
	}

	public void setKeyWord(String keyword) {
		mKeyword = keyword;
		isFromCorrectword = true;
	}

	/**
	 * Takes the city from the map centre only when both coordinates are positive, then lets
	 * setDefaultCity fill any gap. The label keeps at most the first 5 characters, so a
	 * 7-character name shows as its first 5.
	 */
	private void initLocation() {
		Point point = NaviManager.getNaviManager().getMapController()
				.getMapCenter();
		if (point != null && point.y > 0 && point.x > 0) {
			String cityName = NaviManager.getNaviManager().getRegionByPoint(
					point);
			int cityCode = NaviManager.getNaviManager().getCityCodeByPoint(
					point);
			mCityName = cityName;
			mCityCode = cityCode;
		}
		this.setDefaultCity();
		String city = mCityName;
		if (city.length() > 5) {
			city = city.substring(0, 5);
		}
		mSearchView.setCityText(city);
	}

	/**
	 * Fallback chain: map-centre city, then car-position city, then the default name resource with
	 * code 1. A city code below 1 counts as unknown, even if a name is present.
	 */
	private void setDefaultCity() {
		if (Utils.isNull(mCityName) || mCityCode < 1) {
			Point carPoint = NaviManager.getNaviManager().getCarPoint();
			if (carPoint != null && carPoint.y > 0 && carPoint.x > 0) {
				String cityName = NaviManager.getNaviManager().getRegionByPoint(
						carPoint);
				int cityCode = NaviManager.getNaviManager()
						.getCityCodeByPoint(carPoint);
				mCityName = cityName;
				mCityCode = cityCode;
			}
		}

		if (Utils.isNull(mCityName) || mCityCode < 1) {
			mCityName = mContext
					.getString(R.string.navi_city_default_name);
			mCityCode = 1;
		}
	}

	/**
	 * Looks the current city name up through CityUtil. When the first match has a positive point,
	 * the map is unlocked and recentred there 100 ms later on mHandler.
	 */
	private void initCity() {
		if (Utils.isNull(mCityName)) {
			return;
		}
		CityUtil cityUtil = CityUtil.getInstance(mContext);
		cityUtil.setSearchCitysListener(new CityUtil.onSearchCitysListener() {

			@Override
			public void onResultBykeywordCitys(List<CityInfo> cityinfolist) {
				if (cityinfolist != null && cityinfolist.size() != 0) {
					final Point point = cityinfolist.get(0).getPoint();
					if (point != null && point.x > 0 && point.y > 0) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								NaviManager.getNaviManager().setLockMap(false);
								NaviManager.getNaviManager().getMapController()
										.setMapCenter(point);
							}
						}, 100);
					}
				}
			}

			@Override
			public void onResultAllCitys(List<CityInfo> citylist) {
			}
		});
		cityUtil.searchCityByKeyword(mCityName);
	}

	/**
	 * The online factory supplies the suggestion and keyword controls. The offline factory
	 * supplies keyword, nearby-type and four-service controls, so suggestions are always online.
	 */
	private void initSearchControl() {
		ISearchFactory onlineFactory = new OnLineSearchFactory();
		mSearchSuggestControl = onlineFactory.createSuggestSearch();
		mOnlineKeywordSearchControl = onlineFactory.creatKeywordSearch();

		ISearchFactory offlineFactory = new OffLineSearchFactroy();
		mOffKeywordSearchControl = offlineFactory.creatKeywordSearch();
		mOffNearyTypeSearchControl = offlineFactory.createNearbyTypeSearch();
		mOffFourServicesSearchControl = offlineFactory
				.createFourServiceSearch();
	}

	/**
	 * Debounces selection: the progress dialog appears at once, but any pending message 2 is
	 * removed first. Only the last call within 1500 ms reaches the online control.
	 */
	public void select(final int poId, final int adminCode) {

		showProgressDialog(mContext.getString(
				R.string.now_search_waiting));
		mHandler.removeMessages(2);
		Message message = mHandler.obtainMessage();
		message.arg1 = poId;
		message.arg2 = adminCode;
		message.what = 2;
		mHandler.sendMessageDelayed(message, 1500);
	}

	/**
	 * Must be called before startSearchByKeyword. keyCode is the type code the offline nearby
	 * search uses, and nearbySearch picks the car point over the map centre.
	 */
	public void setSearchParam(String keyword, int keyCode,
			boolean nearbySearch) {
		mKeyword = keyword;
		mTypeCode = keyCode;
		mNearBy = nearbySearch;
	}

	/**
	 * 根据关键字在线查询联想
	 */
	public void startSearchBySuggestWord() {
		// Returns silently on an empty keyword or while a previous suggestion request is still
		// pending. The reply, cancleSearch and the view lifecycle methods release the busy flag.
		if (Utils.isNull(mKeyword)) {
			return;
		}

		if (searchByKeySuggestTag) {
			return;
		}
		searchByKeySuggestTag = true;
		isFromCorrectword = false;
		mSuggestSearchRom++;
		SearchParamBean param = new SearchParamBean();
		param.setKeyWord(mKeyword);
		param.setCity(mCityName);
		param.setPageSize(15);
		param.setFromTag(mSuggestSearchFromTag);
		param.setSearchRom(mSuggestSearchRom);
		param.setiSearchListener(this);
		mSearchSuggestControl.doSearch(param);
	}

	/**
	 * 关键字搜索
	 * 
	 * @param online
	 */
	public void startSearchByKeyword(boolean online) {
		// First attempt of a keyword search, so the offline preference may still override online
		// and a failure may fall back once.
		startSearchByKeyword(online, false);
	}

	public void startSearchByKeyword(boolean online, boolean changeOnOffLine) {
		if (Utils.isNull(mKeyword)) {
			return;
		}

		// The flag is cleared in onSearchResponseSuccess before any fallback call, so the retry
		// can pass this check.
		if (searchByKeyWordTag) {
			return;
		}
		searchByKeyWordTag = true;

		closeInputMethod(mContext, mSearchView.getEditText());
		Point point = null;
		String city = "";
		int cityCode = 0;
		// Fallback coordinates used when the chosen point is missing or not positive. In that case
		// city stays empty and cityCode stays 0.
		int mapCenterLon = 11639750;
		int mapCenterLat = 3990850;
		if (mNearBy) {
			point = NaviManager.getNaviManager().getCarPoint();
		} else {
			point = NaviManager.getNaviManager().getMapController()
					.getMapCenter();
		}
		if (point != null && point.y > 0 && point.x > 0) {
			mapCenterLon = point.x;
			mapCenterLat = point.y;
			city = NaviManager.getNaviManager().getRegionByPoint(point);
			cityCode = NaviManager.getNaviManager().getCityCodeByPoint(point);
		}

		offlineDefault = false;
		// The offline preference applies only on a first attempt. Example: preference on and data
		// present for the code gives online=false and offlineDefault=true; data absent forces
		// online=true. A retry (changeOnOffLine true) keeps the caller's mode, and offlineDefault
		// stays false.
		if (UserMsg.getSearchRouteOffline() && !changeOnOffLine) {
			boolean dataExist = WorldManager.getInstance().dataExist(cityCode);
			Log.e("FFF", "citycode = " + cityCode + "  dataExist=" + dataExist);

			if (dataExist) {
				offlineDefault = true;
				online = false;
			} else {
				offlineDefault = false;
				online = true;
			}
		}

		this.changeOnOffLine = changeOnOffLine;

		mKeyordSearchRom++;

		SearchParamBean param = new SearchParamBean();
		param.setContext(mContext);
		param.setKeyWord(mKeyword);
		param.setLatitude(mapCenterLat);
		param.setLongitude(mapCenterLon);
		param.setPageNum(1);
		param.setPageSize(15);
		param.setKeyCode(mTypeCode);// 附近搜索用
		param.setFromTag(mKeywordSearchFromTag);
		param.setSearchRom(mKeyordSearchRom);
		param.setNearby(mNearBy);
		param.setOnline(online);
		param.setiSearchListener(this);
		// A nearby search uses the point's own city when both name and code resolved, otherwise
		// the page city. It is limited to a range of 3000.
		if (mNearBy) {
			if (!Utils.isNull(city) && cityCode != 0) {
				param.setCity(city);
				param.setCityCode(cityCode);
			} else {
				param.setCity(mCityName);
				param.setCityCode(mCityCode);
			}
			param.setRang(3000);
		} else {
			param.setCity(mCityName);
			param.setCityCode(mCityCode);
		}

		// Only online searches show the progress dialog, which every reply hides.
		if (online) {
			showProgressDialog(mContext
					.getString(R.string.now_search_waiting));
			mOnlineKeywordSearchControl.doSearch(param);
		} else {
			if (mNearBy) {
				// Type code -400 goes to the four-service control, with the keyword replaced by
				// the all-brands string. Other nearby codes use the nearby-type control.
				if (mTypeCode == -400) {
					param.setKeyWord(mContext.getString(R.string.all_brands));
					mOffFourServicesSearchControl.doSearch(param);
				} else {
					mOffNearyTypeSearchControl.doSearch(param);
				}
			} else {
				mOffKeywordSearchControl.doSearch(param);
			}

		}
	}

	/**
	 * 跳转到SearchPage
	 */
	@Override
	public void setFilterObj(int tag, FilterObj filterObj) {
		super.setFilterObj(tag, filterObj);
		// Tag 20001 opens this page. The filter's type chooses the view: favorites shows view 5;
		// types 1 and 2 show the search view with quick query; anything else shows the search
		// view, adding history mode when the action is not SET_NORMAL.
		switch (tag) {
		case 20001:
			if (filterObj != null) {
				mSetType = filterObj.getAction();
				mFromType = filterObj.getType();
				if (mFromType == Commons.GO_FAVORITE_VIEW) {// 收藏
					showContentView(5);
				} else if (mFromType == 1
						|| mFromType == 2) {
					showSearchMainView();
				} else {
					showContentView(1);
					if (mSetType != Commons.SET_NORMAL) {
						mSearchView.setFromPage();
						mSearchView.showHistorySearchView();
					}
				}
				// The filter tag is expected to be a Boolean. A null tag or another type throws
				// here, the exception is swallowed and the previous mShowNaviQuicklyQuery is kept.
				// The right title is toggled only while it holds the quick-query text.
				try {
					mShowNaviQuicklyQuery = (Boolean) filterObj.getTag();
					TextView tv_right_title = mTitleBarView
							.getRightTextView();
					String quicklyQuery = mContext.getResources()
							.getString(R.string.navi_quickly_query);
					if (TextUtils.equals(tv_right_title.getText(),
							quicklyQuery)) {
						tv_right_title
								.setVisibility(mShowNaviQuicklyQuery ? View.VISIBLE
										: View.GONE);
					}
				} catch (Exception e) {
				}
			}

			if (mFavoriteView.getVisibility() == View.VISIBLE) {
				mFavoriteView.init();
			}
			break;
		}
	}

	/**
	 * Only a non-empty city that differs from the current one in name or code recentres the map
	 * and reruns suggestions with the box text. Otherwise the edit text is cleared. setDefaultCity
	 * afterwards replaces a returned code below 1.
	 */
	public void onBackFromCitySelectView(String cityName, int cityCode,
			Point point) {
		showContentView(1);
		mSearchView.showHistorySearchView();
		if (!Utils.isNull(cityName)
				&& (!cityName.equals(mCityName) || mCityCode != cityCode)) {
			mCityName = cityName;
			mCityCode = cityCode;
			NaviManager.getNaviManager().setLockMap(false);
			NaviManager.getNaviManager().getMapController()
					.setMapCenter(point);
			setDefaultCity();

			String city = mCityName;
			if (city.length() > 5) {
				city = city.substring(0, 5);
			}
			mSearchView.setCityText(city);
			mKeyword = mSearchView.getEditText().getText().toString().trim();
			startSearchBySuggestWord();
		} else {
			mSearchView.setEditTextKeyWord("", true);
		}
	}

	public void onBackFromResultView() {
		// Values injected by setCityName or setKeyWord are restored into the search box once, and
		// the flag is then cleared.
		if (isFromCorrectword) {
			isFromCorrectword = false;
			if (!Utils.isNull(mCityName)) {
				mSearchView.setCityText(mCityName);
			}
			if (!Utils.isNull(mKeyword)) {
				mSearchView.setEditTextKeyWord(mKeyword, false);
			}
			initCity();
		}
		mSearchView.updateHistoryView();
	}

	public void showSearchMainView() {
		showContentView(1);
		mSearchView.showQuicklyView(true);
	}

	/**
	 * Each branch hides the other four child views, shows one, sets the title and calls that
	 * view's init. Values outside 1..5 change no view but are still stored in mType.
	 */
	public void showContentView(int showType) {
		if (showType == 1) {
			mNearByView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			setLeftMiddleRightTitle(mContext.getString(R.string.navi_search),
					mContext.getString(R.string.navi_quickly_query));
			mFromPage = false;
			mSearchView.init();

			TextView tv_right_title = mTitleBarView
					.getRightTextView();
			String quicklyQuery = mContext.getResources().getString(
					R.string.navi_quickly_query);

			// The quick-query label is shown only when the last filter tag allowed it.
			if (TextUtils.equals(tv_right_title.getText(), quicklyQuery)) {
				tv_right_title.setVisibility(mShowNaviQuicklyQuery ? View.VISIBLE : View.GONE);
			}
		} else if (showType == 2) {
			mSearchView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.search_round), "");
			mFromPage = true;
			mNearByView.init();
		} else if (showType == 3) {
			mSearchView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.search_result), "");
			mSearchResultView.init();
		} else if (showType == 4) {
			mSearchView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.city_select), "");
			mCitySelectView.init();
		} else if (showType == 5) {
			mSearchView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.VISIBLE);
			// When IS_LIMIT is set, favorites get no Add action on the right.
			if(Configs.IS_LIMIT) {
				setLeftTitle(mContext.getResources().getString(R.string.favorites), "");
			}else {
				setLeftTitle(mContext.getResources().getString(R.string.favorites), mContext.getString(R.string.add));
			}
			
			mFavoriteView.init();
		}
		mType = showType;
	}

	/**
	 * 数据返回
	 * 
	 * @param errorCode
	 *            错误码
	 */
	@Override
	public void onSearchResponseSuccess(Object result, SearchParamBean param,
			int errorCode) {
		// The dialog is hidden on every reply, before any retry shows it again.
		hideProgressDialog();

		// Without a param the reply cannot be matched to a request kind, so both busy flags are
		// released.
		if (param == null) {
			searchByKeyWordTag = false;
			searchByKeySuggestTag = false;
			return;
		}
		int fromTag = param.getFromTag();
		int searchRom = param.getSearchRom();
		boolean online = param.isOnline();
		boolean nearby = param.isNearby();
		switch (fromTag) {
		/**
		 * 在线查询联想
		 */
		case mSuggestSearchFromTag:
			// Suggestions are drawn only when the result is non-null, its stamp is current and the
			// box is not empty. An empty list keeps the list already shown.
			searchByKeySuggestTag = false;
			String keyword = mSearchView.getEditText().getText().toString()
					.trim();
			if (result != null && searchRom == mSuggestSearchRom
					&& !Utils.isNull(keyword)) {
				@SuppressWarnings("unchecked")
				List<PoiObj> list = (List<PoiObj>) result;
				if (list.size() > 0) {
					mSearchView.refreshListView(list);
				}
			}
			break;

		/**
		 * 关键字查询
		 */
		case mKeywordSearchFromTag: {
			// Released before any fallback call so the retry is not blocked by its own flag.
			searchByKeyWordTag = false;
			Log.e("FFF", "online ------------>" + online);
			if (online) {
				mNearBy = nearby;
				// Reset on each online reply and set on error -1 or -2. The offline branch of the
				// follow-up reply reads it to choose which toast to show.
				onLineError = false;
				// No online result at all: try offline once, or give up with a toast if this
				// already was the fallback.
				if (result == null) {

					if (errorCode == -1 || errorCode == -2) {
						onLineError = true;
					}
					if (changeOnOffLine) {
						showToast(R.string.navi_try_change_word);
					} else {
						startSearchByKeyword(false, true);
					}
					return;
				}

				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) result;
				// Two region items at the head mean the keyword named a region. The page toasts
				// its name, fits the map to that region's area by admin code and returns to the
				// previous page.
				if (list != null && list.size() >= 2) {
					Object object1 = list.get(0);
					Object object2 = list.get(1);
					RegionPoiItem item1 = null;
					RegionPoiItem item2 = null;
					if (object1 instanceof RegionPoiItem) {
						item1 = (RegionPoiItem) object1;
					}
					if (object2 instanceof RegionPoiItem) {
						item2 = (RegionPoiItem) object2;
					}
					if (item1 != null && item2 != null) {
						NaviManager
								.getNaviManager()
								.getmapPage()
								.showMapPageToast(
										mContext.getString(R.string.welink_txt_already_reach)
												+ item1.name);
						NaviManager.getNaviManager().setLockMap(false);
						int id = WorldManager.getInstance().getIdByAdminCode(
								Integer.parseInt(item1.adminCode));
						WmrObject obj = new WmrObject(id);
						Rect rect = obj.area;
						NaviManager.getNaviManager().getMapController()
								.fitWorldArea(rect);
						getAif().showPrevious();
						backSeach();
						return;
					}
				}

				if (checkCityKeyword(list)) {
					showToast(R.string.navi_current_region);
					backSeach();
					return;
				}

				// Error -1 or -2 with a non-null result also falls back to offline, or toasts a
				// network hint on the retry.
				if (errorCode == -1 || errorCode == -2) {
					onLineError = true;
					if (changeOnOffLine) {
						showToast(R.string.navi_please_check_net);
					} else {
						startSearchByKeyword(false, true);
					}
					return;
				}

				// An empty list, or exactly one named region item, counts as no usable online
				// result.
				if (list.size() == 0 || hasOnlineResult(list)) {
					if (changeOnOffLine) {
						showToast(R.string.navi_try_change_word);
					} else {
						startSearchByKeyword(false, true);
					}
					return;
				}
			} else {
				// Error -3: when offline was the preferred mode, retry online. Otherwise the toast
				// depends on whether a network is linked and whether the online attempt failed
				// with a network error.
				if (errorCode == -3) {
					if (offlineDefault) {
						startSearchByKeyword(true, true);
					} else if (!NetInfoUtil.getInstance().isNetLinked()) {
						showToast(R.string.navi_please_check_net);
					} else {
						if (onLineError) {
							onLineError = false;
							showToast(R.string.navi_net_miss_downoffline);
						} else {
							showToast(R.string.navi_try_change_word);
						}

					}
					backSeach();
					return;
				}

				// Error -4 follows the same pattern, with a combined check-network-or-change-word
				// hint when offline or after an online network error.
				if (errorCode == -4) {
					if (offlineDefault) {
						startSearchByKeyword(true, true);
					} else if (!NetInfoUtil.getInstance().isNetLinked()
							|| onLineError) {
						onLineError = false;
						showToast(R.string.navi_check_net_change_word);
					} else {
						showToast(R.string.navi_try_change_word);
					}

					backSeach();
					return;
				}

				if (result == null) {
					if (offlineDefault) {
						startSearchByKeyword(true, true);
					} else {
						showToast(R.string.navi_try_change_word);
					}
					backSeach();
					return;
				}

				// Offline was only the fallback here, so the user is told offline results are
				// shown because the online search missed.
				if (!offlineDefault) {
					showToast(R.string.navi_net_miss_offline);
				}
			}

			// Both branches reach this point with a list, and an empty one ends with a toast.
			if (((List<?>) result).size() == 0) {
				showToast(R.string.navi_try_change_word);
				backSeach();
				return;
			}

			// Only non-nearby keywords go into the suggestion history.
			if (!nearby) {
				saveSuggestByWord();
			}

			closeInputMethod(mContext, mSearchView.getEditText());

			showContentView(3);
			mSearchResultView.showResult(result);
			select = false;
		}
			break;
		}
	}

	/**
	 * Returns true only for a single-element list whose element is a RegionPoiItem with a
	 * non-empty name. Example: [region "X"] gives true, and two POIs give false.
	 */
	private boolean hasOnlineResult(List<Object> list) {
		if (list.size() == 1) {
			Object object = list.get(0);
			if (object instanceof RegionPoiItem) {
				RegionPoiItem item = (RegionPoiItem) object;
				return !Utils.isNull(item.name);
			}
		}

		return false;
	}

	/**
	 * True only for exactly two RegionPoiItem entries whose names are equal and whose second name
	 * is non-empty.
	 */
	private boolean checkCityKeyword(List<Object> list) {
		if (list.size() == 2) {
			Object object1 = list.get(0);
			Object object2 = list.get(1);
			if (object1 instanceof RegionPoiItem
					&& object2 instanceof RegionPoiItem) {
				RegionPoiItem item1 = (RegionPoiItem) object1;
				RegionPoiItem item2 = (RegionPoiItem) object2;
				String adminName1 = item1.name;
				String adminName2 = item2.name;
				return !Utils.isNull(adminName2) && adminName1.equals(adminName2);
			}
		}

		return false;
	}

	private boolean onLineError = false;

	/**
	 * Acts only after a delayed select has run. It clears the flag so the online control's
	 * backSearch is posted once, 50 ms later.
	 */
	private void backSeach() {
		if (select) {
			select = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnlineKeywordSearchControl.backSearch();
				}
			}, 50);
		}
	}

	/**
	 * Moves an existing history entry through updateSuggestWord, or adds a new one.
	 */
	private void saveSuggestByWord() {
		if (Utils.isNull(mKeyword)) {
			return;
		}

		if (UserMsg.hasSuggestByWord(mKeyword)) {
			UserMsg.updateSuggestWord(mKeyword);
		} else {
			UserMsg.addSuggestWord(mKeyword);
		}
	}

	/**
	 * Only requests still marked pending are cancelled, and only the online keyword and suggestion
	 * controls are called.
	 */
	private void cancleSearch() {
		if (searchByKeyWordTag) {
			searchByKeyWordTag = false;
			mOnlineKeywordSearchControl.cancleSearch();
		}
		if (searchByKeySuggestTag) {
			searchByKeySuggestTag = false;
			mSearchSuggestControl.cancleSearch();
		}
	}

	public void onBack() {

		// Pending requests are cancelled first. A visible progress dialog then consumes this Back
		// and the view stays.
		cancleSearch();

		if (isShowDialog()) {
			hideProgressDialog();
			return;
		}

		// Back is handed to the visible child. When its onBack returns true, the page moves up:
		// search goes to the previous activity page, nearby and favorites go to search with quick
		// query, results go to nearby or search per mFromPage, and city select goes to search.
		if (mSearchView.getVisibility() == View.VISIBLE) {
			if (mSearchView.onBack()) {
				((MainActivity)mContext).showPrevious(null);
			}
		} else if (mNearByView.getVisibility() == View.VISIBLE) {
			if (mNearByView.onBack()) {
				showContentView(1);
				mSearchView.showQuicklyView(false);
			}
		} else if (mSearchResultView.getVisibility() == View.VISIBLE) {
			if (mSearchResultView.onBack()) {
				if (mFromPage) {
					showContentView(2);
				} else {
					showContentView(1);
					this.onBackFromResultView();
				}
			}
		} else if (mCitySelectView.getVisibility() == View.VISIBLE) {
			if(mCitySelectView.onBack()) {
				showContentView(1);
			}
		} else if (mFavoriteView.getVisibility() == View.VISIBLE) {
			if (mFavoriteView.onBack()) {
				showContentView(1);
				mSearchView.showQuicklyView(false);
			}
		}
	}

	/**
	 * 显示提示
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		if (!Utils.isNull(text)) {
			mToastView.showToast(text);
		}
	}

	/**
	 * Resolves the resource to text, and an empty string shows nothing.
	 */
	public void showToast(int resId) {
		String text = mContext.getString(resId);
		if (!Utils.isNull(text)) {
			mToastView.showToast(text);
		}
	}

	/**
	 * 查询可以开始导航的点的数量
	 * 
	 * @return
	 */
	public int fromOutGetResultNum() {
		// Reports 0 unless the result list is on screen.
		if (mSearchResultView.getVisibility() == View.VISIBLE) {
			return mSearchResultView.getResultNum();
		}
		return 0;
	}

	/**
	 * @param index
	 *            开始导航
	 */
	public void fromOutBtnNavClick(int index) {
		mSearchResultView.btnNavClick(index);
	}

	/**
	 * 开始导航对象的单击事件
	 */
	public void fromOutItemNavClick(int index) {
		mSearchResultView.itemNavClick(index);
	}

	/**
	 * 关闭系统输入法
	 */
	public void closeInputMethod(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method manager reports it active, using the
		// view's application window token.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 打开系统输入法
	 */
	public void openInputMethod(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so this page consumes all key-down events; only Back
		// triggers any action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();

		}
		return true;
	}

	@Override
	public void viewWillDisappear(int viewId) {
		super.viewWillDisappear(viewId);
		mSearchView.viewWillDisappear(viewId);
		mCitySelectView.viewWillDisappear(viewId);
		// Clearing both busy flags lets the next search start even if a reply is still
		// outstanding.
		searchByKeyWordTag = false;
		searchByKeySuggestTag = false;
	}

	@Override
	public void viewDidDisappear(int viewId) {
		super.viewDidDisappear(viewId);
		mSearchView.viewDidDisappear(viewId);
		mCitySelectView.viewDidDisappear(viewId);
		this.hideProgressDialog();
		searchByKeyWordTag = false;
		searchByKeySuggestTag = false;
	}

	@Override
	public void viewDidAppear(int viewId) {
		super.viewDidAppear(viewId);
		if(mSearchView!=null){
			mSearchView.viewDidAppear(viewId);
		}
		
		searchByKeyWordTag = false;
		searchByKeySuggestTag = false;
		// The location is re-read 100 ms after the page appears, so the label follows any map move
		// made while it was hidden.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initLocation();
			}
		}, 100);
	}

	@Override
	public int getMyViewPosition() {
		return 100;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the search view's observer when the page is destroyed.
		if(mSearchView!=null){
			mSearchView.removeObserver();
		}
	}

	@Override
	public void onReceiveData(int Page, int type, Object data) {
		super.onReceiveData(Page, type, data);
		switch (type) {
		// Type 56 carries a Boolean. True returns from city select or nearby to the search view,
		// and on favorites it removes the Add action. The flag is always forwarded to the search
		// view.
		case 56:
			if (data instanceof Boolean) {
				Boolean flag = (Boolean) data;
				if (flag) {
					if (mType == 4
							|| mType == 2) {
						this.showContentView(1);
					}
				}
				if (mType == 5) {
					if (flag) {
						setLeftTitle(
								mContext.getString(R.string.favorites),
								"");
					} else {
						setLeftTitle(
								mContext.getString(R.string.favorites),
								mContext.getString(R.string.add));
					}
				}
				mSearchView.carGoLimit(flag);
			}
			break;
		}
	}
}
