/*
 * Shows a quick-access panel for the saved home and company favorites, with address, route
 * distance, estimated time and a traffic bar, and turns taps into navigation, nearby search,
 * favorites or editing. init reads both favorites and requests a route plan for each one more than
 * 50 m from the car. The home plan goes first, and updata starts the company plan after the home
 * result arrives. updata renders the first route of each result and caches the RouteCollection for
 * a later tap. A tap with no cached route sets a pending flag, replans and navigates from updata
 * when the result comes back.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class SearchQuicklyView extends BaseView implements View.OnClickListener {
	private SearchView mPage;
	private ScaleTextView mTvHomeAddress;
	private ScaleTextView mTvComAddress;
	private ScaleTextView mTvHomeDistance;
	private ScaleTextView mTvComDistance;
	private ScaleTextView mTvHomeTime;
	private ScaleTextView mTvComTime;
	private ScaleTextView mTvHomeNearBy;
	private ScaleTextView mTvComNearBy;

	private ScaleTextView mTvHomeRouteSet;
	private ScaleTextView mTvComRouteSet;
	private CustomTmcView mHomeTmcView;
	private CustomTmcView mComTmcView;
	/**
	 * Grey used for the unit parts of the distance and time texts.
	 */
	private int mColor = Color.parseColor("#868788");
	private ScaleLinearLayout mHomeDtLayout;
	private ScaleLinearLayout mComDtLayout;

	private ScaleLinearLayout mComTmcLayout;
	private ScaleLinearLayout mHomeTmcLayout;
	/**
	 * Whether a home favorite existed at the last init; isCom is the same for the company.
	 */
	private boolean isHome;
	private boolean isCom;
	private PoiFavorite homePoi;
	private PoiFavorite comPoi;
	/**
	 * Pending-navigation flags set by checkHomeNav/checkComNav; updata clears them and starts
	 * navigation when the matching plan succeeds.
	 */
	private boolean isHomeNavi;
	private boolean isComNavi;
	private HomeViewStatus mHomeViewStatus;
	private ComViewStatus mComViewStatus;

	/**
	 * Start true so that no failure toast is shown before any plan has answered; updata sets them
	 * false when a result is null or has no routes.
	 */
	private boolean homeRouteResult = true;
	private boolean comRouteResult = true;

	/**
	 * True from construction until the user taps go home or go company; while true, showFailToast
	 * stays silent, so background plans from init fail quietly.
	 */
	private boolean isInit = false;
	
	/**
	 * Last successful plan results, reused by homeNav/comNav; init clears them so a tap before
	 * fresh results replans.
	 */
	private RouteCollection homeRouteCollection;
	
	private RouteCollection comRouteCollection;

	public SearchQuicklyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isInit = true;

	}

	public SearchQuicklyView(Context context) {
		super(context);
		isInit = true;
	}
	

	@Override
	public void initView(Context context) {
		// Order matters: the views must be looked up before init, because setHomeViewStatus and
		// setComViewStatus touch them right away.
		View root = LayoutInflater.from(context).inflate(R.layout.navi_searchpage_main_layout, null);
		addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		mTvHomeAddress = (ScaleTextView) root.findViewById(R.id.tv_home_address);
		mTvComAddress = (ScaleTextView) root.findViewById(R.id.tv_company_address);
		mTvHomeDistance = (ScaleTextView) root.findViewById(R.id.tv_home_distance);
		mTvComDistance = (ScaleTextView) root.findViewById(R.id.tv_company_distance);
		mTvHomeTime = (ScaleTextView) root.findViewById(R.id.tv_home_time);
		mTvComTime = (ScaleTextView) root.findViewById(R.id.tv_company_time);

		mTvHomeRouteSet = (ScaleTextView) root.findViewById(R.id.tv_home_route_set);
		mTvComRouteSet = (ScaleTextView) root.findViewById(R.id.tv_company_route_set);
		mHomeTmcView = (CustomTmcView) root.findViewById(R.id.tmc_home_view);
		mComTmcView = (CustomTmcView) root.findViewById(R.id.tmc_company_view);

		mHomeDtLayout = (ScaleLinearLayout) root.findViewById(R.id.ll_home_distancetime);
		mComDtLayout = (ScaleLinearLayout) root.findViewById(R.id.ll_company_distancetime);

		mTvHomeNearBy = (ScaleTextView) root.findViewById(R.id.tv_home_nearby);
		mTvComNearBy = (ScaleTextView) root.findViewById(R.id.tv_company_nearby);

		mComTmcLayout = (ScaleLinearLayout) root.findViewById(R.id.ll_tmc_company);
		mHomeTmcLayout = (ScaleLinearLayout) root.findViewById(R.id.ll_tmc_home);
		setListener();

		addObserver();
		init();
	}

	public void setPage(SearchView page) {
		mPage = page;
	}

	private void setListener() {
		findViewById(R.id.ll_search_neary).setOnClickListener(this);
		findViewById(R.id.ll_fav_dir).setOnClickListener(this);
		findViewById(R.id.ll_go_home).setOnClickListener(this);
		findViewById(R.id.ll_go_company).setOnClickListener(this);

		findViewById(R.id.ll_home_route_edit).setOnClickListener(this);
		findViewById(R.id.ll_company_route_edit).setOnClickListener(this);

	}

	/**
	 * Resets both panels to Default, then initHome/initCom switch them to NoSet or ShowAddress.
	 * Each favorite within 50 m of the car becomes NearBy and gets no plan. Only one plan is
	 * started here; when home needs a plan, the company plan is left to updata's planRouteHome
	 * case.
	 */
	public synchronized void init() {
		if (!mNaviManager.getObserverContener().contains(this)) {
			mNaviManager.addObserver(this);
		}
		setHomeViewStatus(HomeViewStatus.Default);
		setComViewStatus(ComViewStatus.Default);
		comPoi = UserMsg.getComAddress();
		homePoi = UserMsg.getHomeAddress();
		isHome = initHome();
		isCom = initCom();
		homeRouteCollection = null;
		comRouteCollection = null;
		// 如果设置了家
		if (isHome && homePoi != null) {
			// 如果距离家的距离小于50m
			if (mNaviManager.getDistance(mNaviManager.getCarPoint(), homePoi.displayPos) < 50) {
				setHomeViewStatus(HomeViewStatus.NearBy);
				// 如果设置了公司
				if (isCom && comPoi != null) {
					// 如果距离公司的距离小于50m
					if (mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50) {
						setComViewStatus(ComViewStatus.NearBy);
					} else {
						// Home is near, so no home plan will arrive to chain the company plan; it
						// is started directly.
						mNaviManager.startHomeRoutePlan(comPoi, false);
					}
				}
			} else {
				mNaviManager.startHomeRoutePlan(homePoi, true);
			}

		}
		// 如果没有设置家，但设置了公司
		else if (isCom && comPoi != null) {
			if (mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50) {
				setComViewStatus(ComViewStatus.NearBy);

			} else {
				mNaviManager.startHomeRoutePlan(comPoi, false);
			}
		}
	}

	/**
	 * Fills the address line from address, else name, else empty text, and returns whether a home
	 * favorite exists.
	 */
	private boolean initHome() {
		if (homePoi == null) {
			setHomeViewStatus(HomeViewStatus.NoSet);
			return false;
		} else {
			setHomeViewStatus(HomeViewStatus.ShowAddress);
			if (!Utils.isNull(homePoi.address)) {
				mTvHomeAddress.setText(homePoi.address);
			} else if (!Utils.isNull(homePoi.name)) {
				mTvHomeAddress.setText(homePoi.name);
			} else {
				mTvHomeAddress.setText("");
			}
			return true;
		}
	}

	/**
	 * Same as initHome for the company favorite.
	 */
	private boolean initCom() {
		if (comPoi == null) {
			setComViewStatus(ComViewStatus.NoSet);
			return false;
		} else {
			setComViewStatus(ComViewStatus.ShowAddress);
			if (!Utils.isNull(comPoi.address)) {
				mTvComAddress.setText(comPoi.address);
			} else if (!Utils.isNull(comPoi.name)) {
				mTvComAddress.setText(comPoi.name);
			} else {
				mTvComAddress.setText("");
			}
			return true;
		}
	}

	/**
	 * Walks the observer list removing SearchQuicklyView entries before registering this one, so
	 * an earlier instance of this view stops getting updates.
	 */
	private void addObserver() {
		List<MapObserver> observer = mNaviManager.getObserverContener();
		for (int i = 0; i < observer.size(); i++) {
			if (observer.get(i) instanceof SearchQuicklyView) {
				observer.remove(i);
			}
		}
		mNaviManager.addObserver(this);
	}

	public void removeObserver() {
		mNaviManager.deleteObserver(this);
	}

	// Shrinks and greys the "km"/"m" unit at the end of the distance text
	private void formatKmenSpannable(String path, TextView tv) {
		int indexStart = 0;
		int indexEnd = 0;
		if (path.contains("km")) {
			indexStart = path.length() - 2;
			indexEnd = indexStart + 2;
		} else if (path.contains("m")) {
			indexStart = path.length() - 1;
			indexEnd = indexStart + 1;
		}
		SpannableString spanString = new SpannableString(path);

		AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (tv.getTextSize() - 4));
		spanString.setSpan(span, indexStart, indexEnd, 33);
		spanString.setSpan(new ForegroundColorSpan(mColor), indexStart, indexEnd, 33);
		tv.setText(spanString);
	}

	// Shrinks and greys the "h" and "min" units in the time text
	private void formatTimeSpannable(String path, TextView tv) {
		int hourIndexStart = 0;
		int hourIndexEnd = 0;
		int minIndexStart = 0;
		int minIndexEnd = 0;
		if (path.contains("h") && path.contains("min")) {
			hourIndexStart = path.indexOf("h");
			hourIndexEnd = path.indexOf("h") + 1;
			minIndexStart = path.length() - 3;
			minIndexEnd = minIndexStart + 3;
		} else if (path.contains("h")) {
			hourIndexStart = path.length() - 1;
			hourIndexEnd = hourIndexStart + 1;
		} else if (path.contains("min")) {
			minIndexStart = path.length() - 3;
			minIndexEnd = minIndexStart + 3;
		}
		SpannableString spanString = new SpannableString(path);
		AbsoluteSizeSpan hourSpan = new AbsoluteSizeSpan((int) (tv.getTextSize() - 4));
		spanString.setSpan(hourSpan, hourIndexStart, hourIndexEnd, 33);

		AbsoluteSizeSpan minSpan = new AbsoluteSizeSpan((int) (tv.getTextSize() - 4));
		spanString.setSpan(minSpan, minIndexStart, minIndexEnd, 33);
		spanString.setSpan(new ForegroundColorSpan(mColor), hourIndexStart, hourIndexEnd, 33);
		spanString.setSpan(new ForegroundColorSpan(mColor), minIndexStart, minIndexEnd, 33);
		tv.setText(spanString);
	}

	/**
	 * Converts dp to pixels with the display density, e.g. 10 dp at density 2.0 gives 20 px.
	 */
	private int getDp(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
		return px;
	}

	@Override
	public void updata(MapStatus mapStatus, Object arg) {
		switch (mapStatus) {
		// Company result: renders routes[0] when the collection has routes, picks the status from
		// its length and type, and completes a pending company tap. A failure of either side shows
		// the failure toast.
		case planRouteCom:
			mPage.getPage().hideProgressDialog();
			if (arg != null) {
				 comRouteCollection = (RouteCollection) arg;
				comRouteResult = false;
				if((comRouteCollection!=null)&&(comRouteCollection.num>0)) {
					comRouteResult = true;
					RouteBase routeBase = comRouteCollection.routes[0];
					final int dis = routeBase.getLength();
					final int time = routeBase.getEstimatedTime();
					String path = Utils.formatKMen(dis);
					String timeString = Utils.formatTimeEN(time);
					formatKmenSpannable(path, mTvComDistance);
					formatTimeSpannable(timeString, mTvComTime);
					TmcSections tmcBar = routeBase.getTmcBar(mComTmcLayout.getWidth());
					mComTmcView.update(tmcBar, true);

					// Lengths above 1000000 or route type 1 count as over a thousand km; 50 or
					// less counts as nearby.
					if (routeBase.getLength() > 1000000 || routeBase.getType() == 1) {
						setComViewStatus(ComViewStatus.MoreThanOneThousandKM);
					} else if (routeBase.getLength() <= 50) {
						setComViewStatus(ComViewStatus.NearBy);
					} else {
						setComViewStatus(ComViewStatus.LessThanOneThousandKm);
					}
					if (isComNavi) {
						isComNavi = false;
						mPage.getPage().hideProgressDialog();
						// A pending tap on a route of 50 or less gives the too-short toast instead
						// of navigation.
						if (routeBase.getLength() <= 50) {
							mPage.getPage().showToast(getContext().getResources().getString(R.string.start_end_distance_too_short));
						} else {
							comNav();
						}

					}
				}
				

			} else {
				comRouteResult = false;
			}
			if (!comRouteResult) {
				isComNavi = false;
			}
			if (!homeRouteResult || !comRouteResult) {
				showFailToast();

			}

			break;
		// Home result: renders it like the company case, then either starts the company plan or
		// ends the sequence. The progress dialog stays up while the company plan runs, and the
		// planRouteCom case hides it.
		case planRouteHome:
			RouteBase routeBase;
			if (arg != null) {
				 homeRouteCollection = (RouteCollection) arg;
				 homeRouteResult = false;
				 if((homeRouteCollection!=null)&&(homeRouteCollection.num>0)) {
					 homeRouteResult = true;
					 routeBase = homeRouteCollection.routes[0];
					 final int dis = routeBase.getLength();
					 final int time = routeBase.getEstimatedTime();
					 String path = Utils.formatKMen(dis);
					 String timeString = Utils.formatTimeEN(time);
					 formatKmenSpannable(path, mTvHomeDistance);
					 formatTimeSpannable(timeString, mTvHomeTime);
					 TmcSections tmcBar = routeBase.getTmcBar(mHomeTmcLayout.getWidth());
					 mHomeTmcView.update(tmcBar, true);
					 if (routeBase.getLength() > 1000000 || routeBase.getType() == 1) {
						 setHomeViewStatus(HomeViewStatus.MoreThanOneThousandKM);
					 } else if (routeBase.getLength() <= 50) {
						 setHomeViewStatus(HomeViewStatus.NearBy);
					 } else {
						 setHomeViewStatus(HomeViewStatus.LessThanOneThousandKm);
					 }
					 if (isHomeNavi) {
						 isHomeNavi = false;
						 mPage.getPage().hideProgressDialog();
						 if (routeBase.getLength() <= 50) {
							 mPage.getPage().showToast(getContext().getResources().getString(R.string.start_end_distance_too_short));
						 } else {
							 homeNav();
						 }
					 }
				 }
			} else {
				homeRouteResult = false;
			}
			if (!homeRouteResult) {
				isHomeNavi = false;
			}
			// The company check is repeated here because init deferred the company plan to this
			// point.
			if (isCom && comPoi != null) {
				if (mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50) {
					setComViewStatus(ComViewStatus.NearBy);
					mPage.getPage().hideProgressDialog();
					// The home failure toast appears only when no company plan follows; otherwise
					// the planRouteCom case reports both results together.
					if (!homeRouteResult) {
						showFailToast();
					}
				} else {
					mNaviManager.startHomeRoutePlan(comPoi, false);
				}
			} else {
				mPage.getPage().hideProgressDialog();
				if (!homeRouteResult) {
					showFailToast();
				}
			}
			break;
		case cancleSet:
			if ((arg != null) && (arg instanceof Boolean)) {
				// A Boolean argument switches the search page to set type 8.
				mPage.getPage().setSetType(8);
			}
			break;
		}
	}

	/**
	 * Shows the route-failure toast only when the search page is current, this view is visible and
	 * the user has tapped a navigation entry since construction.
	 */
	private void showFailToast() {
		if ((((MainActivity) getContext()).getCurrentPageObj().getPage() instanceof SearchPage)
				&& (getVisibility() == View.VISIBLE) && (!isInit)) {
			mPage.getPage().showToast(getContext().getString(R.string.route_fail));
		}
	}

	private void searchNear() {
		mPage.getPage().showContentView(2);
	}

	private void goFavDir() {
		mPage.getPage().showContentView(5);
	}

	/**
	 * Does nothing without a cached home plan. Otherwise it opens page 20001, sets the car
	 * position as start and home as destination, hands the cached collection over with session
	 * event 3 and tells observers navigation to home began.
	 */
	private void homeNav() {
		if(homeRouteCollection!=null) {
			((MainActivity) getContext()).showPage(20001, null);
			PoiFavorite fav = new PoiFavorite(mNaviManager.getCarPoint());
			mNaviManager.setRoutePlanStartP(fav, homePoi);
			mNaviManager.onNaviSessionEvent(3,homeRouteCollection);
			mNaviManager.notifyObservers(MapStatus.naviToHome, null);
		}

	}

	
	/**
	 * Company counterpart of homeNav, using comPoi, comRouteCollection and naviToCom.
	 */
	private void comNav() {
		if(comRouteCollection!=null) {
			((MainActivity) getContext()).showPage(20001, null);
			PoiFavorite fav = new PoiFavorite(mNaviManager.getCarPoint());
			mNaviManager.setRoutePlanStartP(fav, comPoi);
			mNaviManager.onNaviSessionEvent(3,comRouteCollection);
			mNaviManager.notifyObservers(MapStatus.naviToCom, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_neary:
			searchNear();
			break;
		case R.id.ll_fav_dir:
			 goFavDir();
			break;
		case R.id.ll_go_home:
			// Reads the favorite fresh instead of using homePoi, so a favorite removed since init
			// leads to editing rather than navigation.
			PoiFavorite home = UserMsg.getHomeAddress();
			if (home == null) {
				editHome();
			} else {
				checkHomeNav(home);
			}
			break;
		case R.id.ll_go_company:
			PoiFavorite com = UserMsg.getComAddress();
			if (com == null) {
				editCom();
			} else {
				checkComNav(com);
			}
			break;
		case R.id.ll_home_route_edit:
			editHome();
			break;
		case R.id.ll_company_route_edit:
			editCom();
			break;
		}
	}

	/**
	 * NearBy gives the too-short toast. A successful cached plan navigates at once. Otherwise
	 * isInit is cleared so failures become visible, the pending flag is set, a progress dialog is
	 * shown and a new home plan starts; updata then navigates.
	 */
	private void checkHomeNav(PoiFavorite home) {
		if (mHomeViewStatus == HomeViewStatus.NearBy) {
			mPage.getPage().showToast(getContext().getResources().getString(R.string.start_end_distance_too_short));
			return;
		}
		if (homeRouteResult&&(homeRouteCollection!=null)) {
			homeNav();
		} else {
			isInit = false;
			isHomeNavi = true;
			mPage.getPage().showProgressDialog(R.string.dialog_content_tv);
			mNaviManager.startHomeRoutePlan(home, true);
		}
	}

	/**
	 * Company counterpart of checkHomeNav; the plan is requested with false, as in init for the
	 * company.
	 */
	private void checkComNav(PoiFavorite com) {
		if (mComViewStatus == ComViewStatus.NearBy) {
			mPage.getPage().showToast(getContext().getResources().getString(R.string.start_end_distance_too_short));
			return;
		}
		if (comRouteResult&&(comRouteCollection!=null)) {
			comNav();
		} else {
			isInit = false;
			isComNavi = true;
			mPage.getPage().showProgressDialog(R.string.dialog_content_tv);
			mNaviManager.startHomeRoutePlan(com, false);
		}
	}

	/**
	 * Opens page 20001 and broadcasts setHome so an observer there can start editing; editCom does
	 * the same with setCom.
	 */
	private void editHome() {
		((MainActivity) getContext()).showPage(20001, null);
		mNaviManager.notifyObservers(MapStatus.setHome, null);
	}

	private void editCom() {
		((MainActivity) getContext()).showPage(20001, null);

		mNaviManager.notifyObservers(MapStatus.setCom, null);
	}

	/**
	 * Replaces the home distance/time layout's params with wrap_content and the given top margin.
	 */
	private void setMargins(int top) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, top, 0, 0);
		mHomeDtLayout.setLayoutParams(params);

	}

	private enum HomeViewStatus {
		NoSet, MoreThanOneThousandKM, LessThanOneThousandKm, NearBy, ShowAddress, Default
	}

	private enum ComViewStatus {
		NoSet, MoreThanOneThousandKM, LessThanOneThousandKm, NearBy, ShowAddress, Default
	}

	/**
	 * Stores the status and applies it to the views at once, so it must not run before initView
	 * has found them.
	 */
	public void setHomeViewStatus(HomeViewStatus mHomeViewStatus) {
		this.mHomeViewStatus = mHomeViewStatus;
		showHomeViewByStatus();
	}

	public void setComViewStatus(ComViewStatus mComViewStatus) {
		this.mComViewStatus = mComViewStatus;
		showComViewByStatus();
	}

	/**
	 * Each status sets all five home views. NoSet and Default hide everything, NearBy shows only
	 * the nearby text, ShowAddress hides the traffic bar, and every status hides the route-set
	 * text.
	 */
	private void showHomeViewByStatus() {
		switch (mHomeViewStatus) {
		case NoSet:
			mHomeDtLayout.setVisibility(GONE);
			mTvHomeAddress.setVisibility(GONE);
			mHomeTmcView.setVisibility(GONE);
			mTvHomeNearBy.setVisibility(GONE);
			mTvHomeRouteSet.setVisibility(GONE);
			break;
		case MoreThanOneThousandKM:
			mHomeDtLayout.setVisibility(VISIBLE);
			mTvHomeAddress.setVisibility(VISIBLE);
			mHomeTmcView.setVisibility(GONE);
			mTvHomeNearBy.setVisibility(GONE);
			mTvHomeRouteSet.setVisibility(GONE);
			break;
		case LessThanOneThousandKm:
			mHomeDtLayout.setVisibility(VISIBLE);
			mTvHomeAddress.setVisibility(VISIBLE);
			mHomeTmcView.setVisibility(VISIBLE);
			mTvHomeNearBy.setVisibility(GONE);
			mTvHomeRouteSet.setVisibility(GONE);
			break;
		case NearBy:
			mHomeDtLayout.setVisibility(GONE);
			mTvHomeAddress.setVisibility(GONE);
			mHomeTmcView.setVisibility(GONE);
			mTvHomeNearBy.setVisibility(VISIBLE);
			mTvHomeRouteSet.setVisibility(GONE);

			break;
		case ShowAddress:
			mHomeDtLayout.setVisibility(VISIBLE);
			mTvHomeAddress.setVisibility(VISIBLE);
			mHomeTmcView.setVisibility(GONE);
			mTvHomeNearBy.setVisibility(GONE);
			mTvHomeRouteSet.setVisibility(GONE);
			break;
		case Default:
			mHomeDtLayout.setVisibility(GONE);
			mTvHomeAddress.setVisibility(GONE);
			mHomeTmcView.setVisibility(GONE);
			mTvHomeNearBy.setVisibility(GONE);
			mTvHomeRouteSet.setVisibility(GONE);
			break;
		}
	}

	/**
	 * Same mapping as the home panel, except that MoreThanOneThousandKM also hides the company
	 * distance/time layout.
	 */
	private void showComViewByStatus() {
		switch (mComViewStatus) {
		case NoSet:
			mComDtLayout.setVisibility(GONE);
			mTvComAddress.setVisibility(GONE);
			mComTmcView.setVisibility(GONE);
			mTvComNearBy.setVisibility(GONE);
			mTvComRouteSet.setVisibility(GONE);
			break;
		case MoreThanOneThousandKM:
			mComDtLayout.setVisibility(GONE);
			mTvComAddress.setVisibility(VISIBLE);
			mComTmcView.setVisibility(GONE);
			mTvComNearBy.setVisibility(GONE);
			mTvComRouteSet.setVisibility(GONE);
			break;
		case LessThanOneThousandKm:
			mComDtLayout.setVisibility(VISIBLE);
			mTvComAddress.setVisibility(VISIBLE);
			mComTmcView.setVisibility(VISIBLE);
			mTvComNearBy.setVisibility(GONE);
			mTvComRouteSet.setVisibility(GONE);
			break;
		case NearBy:
			mComDtLayout.setVisibility(GONE);
			mTvComAddress.setVisibility(GONE);
			mComTmcView.setVisibility(GONE);
			mTvComNearBy.setVisibility(VISIBLE);
			mTvComRouteSet.setVisibility(GONE);

			break;
		case ShowAddress:
			mComDtLayout.setVisibility(VISIBLE);
			mTvComAddress.setVisibility(VISIBLE);
			mComTmcView.setVisibility(GONE);
			mTvComNearBy.setVisibility(GONE);
			mTvComRouteSet.setVisibility(GONE);
			break;
		case Default:
			mComDtLayout.setVisibility(GONE);
			mTvComAddress.setVisibility(GONE);
			mComTmcView.setVisibility(GONE);
			mTvComNearBy.setVisibility(GONE);
			mTvComRouteSet.setVisibility(GONE);
			break;
		}
	}

}
