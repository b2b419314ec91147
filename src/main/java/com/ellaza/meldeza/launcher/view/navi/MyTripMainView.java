/*
 * Shows the home and company shortcut panels of the trip page, with each saved address, its route
 * distance and time, a traffic bar, or a "nearby" or "not set" prompt. init reads both saved
 * favorites, sets each panel's status and, once the map is ready and no route exists, asks
 * mNaviManager to plan the home route first. updata receives the planning results as an observer
 * and, after a home result, chains the company plan. Clicks reuse a cached route collection or
 * plan a new one, asking for confirmation through PopDialogManager while navigation runs. The
 * shared field mRoutType tells those deferred dialog callbacks which action to take.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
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
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

public class MyTripMainView extends BaseView implements  View.OnClickListener{

	/**
	 * Context passed to initView; it is cast to MainActivity to switch pages, so it must be that
	 * activity.
	 */
	private Context mContext;
	private ScaleTextView mTvHomeAddress;
	private ScaleTextView mTvComAddress;
	private ScaleTextView mTvHomeDistance;
	private ScaleTextView mTvHomeTime;
	private ScaleTextView mTvComDistance;
	private ScaleTextView mTvComTime;
	private ScaleTextView mTvHomeRouteSet;
	private ScaleTextView mTvComRouteSet;
	private CustomTmcView mHomeTmcView,mComTmcView;
	private MyTripPage mPage;
	/**
	 * Saved favorites, reloaded from UserMsg on every init; routeHome and routeCom reload them
	 * again only when they are null.
	 */
	private PoiFavorite  comPoi,homePoi;
	/**
	 * Latest planning results, null until a plan returns; init clears both when no route exists,
	 * and homeNav or comNav do nothing while theirs is null.
	 */
	private RouteCollection homeRouteCollection ,comRouteCollection;
	private ScaleLinearLayout mHomeDtLayout,mComDtLayout;
	private ScaleTextView mTvHomeNearBy,mTvComNearBy;
	private ScaleLinearLayout mComTmcLayout,mHomeTmcLayout;
	/**
	 * Grey used for the unit suffixes ("km", "m", "h", "min") in the distance and time texts.
	 */
	private int mColor = Color.parseColor("#868788");
	private HomeViewStatus mHomeViewStatus = HomeViewStatus.NoSet;
	private ComViewStatus  mComViewStatus = ComViewStatus.NoSet;
	/**
	 * Outcome of the last planning attempt for each destination. Both start true so no failure
	 * toast appears before any plan, and a null result sets one false.
	 */
	private boolean homeRouteResult = true,comRouteResult = true;
	/**
	 * Whether a home or company favorite exists, as returned by initHome and initCom.
	 */
	private boolean isHome,isCom;
	/**
	 * Set by routeHome and routeCom when the user asked to drive there. The next matching planning
	 * result then starts navigation instead of only updating the panel, and clears the flag.
	 */
	private boolean isHomeNavi,isComNavi;
	/**
	 * Set when favorites change while another page is showing, so the next onAttachedToWindow
	 * reruns init once.
	 */
	private boolean isAttached;
	/**
	 * True from construction until the user starts a route, which keeps showFailToast silent for
	 * background planning.
	 */
	private boolean isInit = false;
	/**
	 * Action waiting on a confirmation dialog: 0 navigate home, 1 navigate to company, 2 edit
	 * home, 3 edit company.
	 */
	private int  mRoutType=0;
	public MyTripMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isInit = true;
	}
	
	@Override
	public void initView(Context context) {
		this.mContext = context;
		View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_mytrippage_main_layout, null);
		addView(v, new LinearLayout.LayoutParams(-1, -1));
		mTvHomeAddress = (ScaleTextView) v.findViewById(R.id.tv_home_address);
		mTvComAddress = (ScaleTextView) v.findViewById(R.id.tv_company_address);
		mTvHomeDistance = (ScaleTextView) v.findViewById(R.id.tv_home_distance);
		mTvHomeTime = (ScaleTextView) v.findViewById(R.id.tv_home_time);
		mTvComDistance = (ScaleTextView) v.findViewById(R.id.tv_company_distance);
		mTvComTime = (ScaleTextView) v.findViewById(R.id.tv_company_time);
		mTvHomeRouteSet = (ScaleTextView) v.findViewById(R.id.tv_home_route_set);
		mTvComRouteSet = (ScaleTextView) v.findViewById(R.id.tv_company_route_set);
		mHomeTmcView = (CustomTmcView) v.findViewById(R.id.tmc_home_view);
		mComTmcView = (CustomTmcView) v.findViewById(R.id.tmc_company_view);
		mHomeDtLayout = (ScaleLinearLayout) v.findViewById(R.id.ll_home_distancetime);
		mComDtLayout = (ScaleLinearLayout) v.findViewById(R.id.ll_company_distancetime);
		mTvHomeNearBy = (ScaleTextView) v.findViewById(R.id.tv_home_nearby);
		mTvComNearBy = (ScaleTextView) v.findViewById(R.id.tv_company_nearby);
		mComTmcLayout = (ScaleLinearLayout) v.findViewById(R.id.ll_tmc_company);
		mHomeTmcLayout = (ScaleLinearLayout) v.findViewById(R.id.ll_tmc_home);
		setListener();
		addObserver();
		init();
	}
	/**
	 * Runs on this view after addView, so each ID is found in the inflated layout.
	 */
	private void setListener() {
		findViewById(R.id.ll_his_dest).setOnClickListener(this);
		findViewById(R.id.ll_fav_dir).setOnClickListener(this);
		findViewById(R.id.ll_go_home).setOnClickListener(this);
		findViewById(R.id.ll_go_company).setOnClickListener(this);
		findViewById(R.id.ll_home_route_edit).setOnClickListener(this);
		findViewById(R.id.ll_company_route_edit).setOnClickListener(this);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(isAttached){
			isAttached = false;
			init();
		}
	}
	/**
	 * True only when neither planning result is held.
	 */
	public boolean canRoute(){
		if(homeRouteCollection == null && comRouteCollection == null)return true;
		return false;
	}
	/**
	 * Both panels first go to Default, then initHome and initCom switch them to NoSet or
	 * ShowAddress. Planning needs a finished map and no active route. Home is planned first and
	 * the company plan follows from updata. Only when the car is within 50 of home (home NearBy)
	 * does this method start the company plan itself. Example: car 30 from home and 2000 from the
	 * company gives home NearBy and one company plan.
	 */
	public  void init(){
		if(this.getVisibility() == GONE)return;
		setHomeViewStatus(HomeViewStatus.Default);
		setComViewStatus(ComViewStatus.Default);
		comPoi = UserMsg.getComAddress();
		homePoi = UserMsg.getHomeAddress();

		isHome = initHome();
		isCom = initCom();
		if(mNaviManager.isMapInitFinish()){
		if (!mNaviManager.isRouteExist()) {
			homeRouteCollection = null;
			comRouteCollection = null;
			if(isHome && homePoi != null){
				if (mNaviManager.getDistance(mNaviManager.getCarPoint(), homePoi.displayPos) < 50) {
					setHomeViewStatus(HomeViewStatus.NearBy);
					if(isCom &&comPoi!=null){
						if(mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50){
							setComViewStatus(ComViewStatus.NearBy);
						}else{
							mNaviManager.startHomeRoutePlan(comPoi, false);
						}
					}
				} else {
					mNaviManager.startHomeRoutePlan(homePoi, true);
				}
			}else if(isCom &&comPoi!=null){
				if(mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50){
					setComViewStatus(ComViewStatus.NearBy);
				}else{
					mNaviManager.startHomeRoutePlan(comPoi, false);
				}
			}
		}
		}
	}
	/**
	 * Shows the address, falls back to the name, then to an empty string. It returns whether a
	 * home favorite exists.
	 */
	private boolean initHome() {
		if(homePoi ==null){
			setHomeViewStatus(HomeViewStatus.NoSet);
			return false;
		}else{
			setHomeViewStatus(HomeViewStatus.ShowAddress);
			if (!Utils.isNull(homePoi.address)) {
				mTvHomeAddress.setText(homePoi.address);
			} else if (!Utils.isNull(homePoi.name)) {
				mTvHomeAddress.setText(homePoi.name);
			} else {
				mTvHomeAddress.setText("");
			}
		}
		return true;
	}
	public boolean onBack(){
		return true;
	}
	
	/**
	 * Company counterpart of initHome, with the same address, name, empty fallback order.
	 */
	private boolean initCom() {
		if(comPoi == null){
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
		}
		return true;
	}
	/**
	 * mPage is used without a null check in updata, onClick and the routing methods, so it must be
	 * set first.
	 */
	public void setPage(MyTripPage page) {
		mPage = page;
	}
	/**
	 * Registers this view with the navigation manager so map status changes reach updata;
	 * removeObserver undoes it.
	 */
	public void addObserver() {
		 mNaviManager.addObserver(this);
	}
	public void removeObserver() {
		mNaviManager.deleteObserver(this);
	}
	/**
	 * Shrinks the trailing unit by 4 px and greys it. "km" is tested first because it also
	 * contains "m". Example: "12.5km" (length 6) spans 4 to 6, and "800m" spans 3 to 4. With
	 * neither unit the span is empty, 0 to 0.
	 */
	private void formatKmenSpannable(String str,TextView tv) {
		int one = 0;
		int two = 0;
		if(str.contains("km")){
			 one = str.length() - 2;
			 two = one + 2;
		}else if(str.contains("m")){
			 one = str.length() - 1;
			 two = one + 1;
		}
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize()-4)), one, two,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mColor), one, two, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	/**
	 * Styles the "h" and the trailing "min" separately. Example: "1h20min" styles 1 to 2 and 4 to
	 * 7, "45min" styles 2 to 5, and "2h" styles 1 to 2. An unused pair stays 0 to 0, an empty
	 * span.
	 */
	private void formatTimeSpannable(String str, TextView tv) {
		int one_1 = 0;
		int two_1 = 0;
		int one_2 = 0;
		int two_2 = 0;
		if(str.contains("h") && str.contains("min")){
			one_1 = str.indexOf("h");
			two_1 = str.indexOf("h") + 1;
			one_2 = str.length() - 3;
			two_2 = one_2 + 3;
		}else if(str.contains("h")){
			one_1 = str.length() - 1;
			two_1 = one_1 + 1;
		}else if(str.contains("min")){
			one_2 = str.length() - 3;
			two_2 = one_2 + 3;
		}
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize()-4)), one_1, two_1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan((int) (tv.getTextSize()-4)), one_2, two_2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mColor), one_1, two_1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mColor), one_2, two_2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}
	/**
	 * Converts dp to pixels with the display metrics, truncating the fraction.
	 */
	private int getDp(int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics()));
	}
	@Override
	public void updata(MapStatus mapStatus, Object param1) {
		switch (mapStatus) {
		case planRouteCom:
			// The company plan ends any progress dialog, including one left open by the home case
			// when it chained this plan.
			mPage.hideProgressDialog();
			if(param1 != null){
				comRouteCollection = (RouteCollection) param1;
				if(comRouteCollection != null){
				if (comRouteCollection.num > 0) {
					comRouteResult = true;
					// The first route of the collection drives the texts, traffic bar and status.
					// A collection with num 0 is stored but leaves the result flag and panel
					// unchanged.
					RouteBase routeBase = comRouteCollection.routes[0];
					String distance = Utils.formatKMen(routeBase.getLength());
					String time = Utils.formatTimeEN(routeBase.getEstimatedTime());
					formatKmenSpannable(distance, mTvComDistance);
					formatTimeSpannable(time, mTvComTime);
					// Traffic bar sections are requested for the layout's current pixel width.
					TmcSections tf = routeBase.getTmcBar(mComTmcLayout.getWidth());
					mComTmcView.update(tf, true);
					
					// Length over 1000000 or type 1 hides the traffic bar. Otherwise 50 or less
					// shows the nearby prompt, and anything longer shows distance, time and bar.
					// Example: 1200000 gives MoreThanOneThousandKM, 30 gives NearBy, 5000 gives
					// LessThanOneThousandKm.
					if (routeBase.getLength() > 1000000 || routeBase.getType() == 1) {
						setComViewStatus(ComViewStatus.MoreThanOneThousandKM);
					} else {
						if(routeBase.getLength() <= 50){
							setComViewStatus(ComViewStatus.NearBy);
						}else{
							setComViewStatus(ComViewStatus.LessThanOneThousandKm);
						}
					}
						// A pending drive request is consumed once. A route of 50 or less only
						// toasts, anything longer starts navigation with the fresh collection.
						if(isComNavi){
							isComNavi = false;
							mPage.hideProgressDialog();
							
							if (routeBase.getLength() <= 50) {
								mPage.showToast(mContext.getString(R.string.start_end_distance_too_short));
							}else{
								comNav(comPoi);
							}
						}
					}
				}
			}else{
				comRouteResult = false;
				isComNavi = false;
			}
			// Checks both flags, so a failed home plan is reported again after the company result.
			if(!homeRouteResult || !comRouteResult)showFailToast();
			break;
		// The progress dialog stays open here when the company plan is chained, and is hidden in
		// the branches that end the sequence.
		case planRouteHome:
			if(param1 != null){
				homeRouteCollection = (RouteCollection) param1;
				if(homeRouteCollection != null){
				if (homeRouteCollection.num > 0) {
					homeRouteResult = true;
					RouteBase routeBase = homeRouteCollection.routes[0];
					String distance = Utils.formatKMen(routeBase.getLength());
					String time = Utils.formatTimeEN(routeBase.getEstimatedTime());
					formatKmenSpannable(distance, mTvHomeDistance);
					formatTimeSpannable(time, mTvHomeTime);
					TmcSections tf = routeBase.getTmcBar(mHomeTmcLayout.getWidth());
					mHomeTmcView.update(tf, true);
					
					if (routeBase.getLength() > 1000000
							|| routeBase.getType() == 1) {
						setHomeViewStatus(HomeViewStatus.MoreThanOneThousandKM);
					} else {
						if(routeBase.getLength() <= 50){
							setHomeViewStatus(HomeViewStatus.NearBy);
						}else{
							setHomeViewStatus(HomeViewStatus.LessThanOneThousandKm);
						}
					}
						if(isHomeNavi){
							isHomeNavi = false;
							mPage.hideProgressDialog();
							if (routeBase.getLength() <= 50) {
								mPage.showToast(mContext.getString(R.string.start_end_distance_too_short));
							}else{
								homeNav(homePoi);
							}
						}
					}
				}
			}else{
				homeRouteResult = false;
				isHomeNavi = false;
			}	
			// The company plan is chained after every home result, whether it succeeded or not,
			// unless the company is unset or within 50.
			if(isCom &&comPoi!=null){
				if(mNaviManager.getDistance(mNaviManager.getCarPoint(), comPoi.displayPos) < 50){
					setComViewStatus(ComViewStatus.NearBy);
					mPage.hideProgressDialog();
					if(!homeRouteResult){
						showFailToast();
					}
				}else{
					mNaviManager.startHomeRoutePlan(comPoi, false);
				}
			}else{
				mPage.hideProgressDialog();
				if(!homeRouteResult){
					showFailToast();
				}
			}
			break;
		case cancleSet:
			// A Boolean parameter marks a change of the saved favorites. The panels refresh now if
			// the trip page is current, otherwise on the next attach.
			if(param1 !=null &&  param1 instanceof Boolean){
//				重新设置收藏点
				if(((MainActivity)mContext).getCurrentPageObj().getPage() instanceof MyTripPage ){
					init();
				}else{
					isAttached = true;
				}
			}
			break;
		default:
			break;
		}
	}
	private void showFailToast() {
		// Toasts only while the trip page is current, this view is visible and the user has
		// started a route.
		if(  ((MainActivity) getContext()).getCurrentPageObj().getPage() instanceof MyTripPage &&  
				this.getVisibility() == VISIBLE && !isInit){
			mPage.showToast(getContext().getString(R.string.route_fail));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_route_edit :
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time", true, System.currentTimeMillis());
			editHome();
			break;
		case R.id.ll_company_route_edit :
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time", true, System.currentTimeMillis());
			editCom();
			break;
		case R.id.ll_his_dest:
			mPage.showContentView(2, true);
			break;
		case R.id.ll_fav_dir:
			mPage.showContentView(3, true);
			break;
		case R.id.ll_go_home:
			StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", true, System.currentTimeMillis());
			PoiFavorite h =UserMsg.getHomeAddress();
			if(h!=null){
				checkHomeNav(h);
				}else{
					editHome();
				}
			break;
		case R.id.ll_go_company:
			StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", true, System.currentTimeMillis());
			PoiFavorite poi =  UserMsg.getComAddress();
			if(poi!=null){
			checkComNav(poi);
			}else{
				editCom();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Clears isInit so failures are toasted, marks the drive as pending and shows progress. The
	 * matching updata case finishes the job.
	 */
	private void routeHome() {
		isInit = false;
		isHomeNavi = true;
		mPage.showProgressDialog(R.string.dialog_content_tv);
		if(homePoi==null)homePoi = UserMsg.getHomeAddress();
		
		if(homePoi==null)return;
		mNaviManager.startHomeRoutePlan(homePoi, true);
	}
	/**
	 * Within 50 of the destination it only toasts. Without a ready map it opens page 20001 with
	 * the favorite as tag. With a usable cached plan it navigates at once, or asks first while
	 * real or simulated navigation runs. Without one it replans through routeHome, also asking
	 * first during navigation.
	 */
	private void checkHomeNav(final PoiFavorite endPoi) {
	//		 判断距离是否小于50米；

			if (mNaviManager.getDistance(endPoi.displayPos,mNaviManager.getCarPoint()) < 50) {
				mPage.showToast(mContext.getString(R.string.start_end_distance_too_short));
			}else{
				if (mNaviManager.isMapInitFinish()) {
					// The cached route is used only if the last home plan succeeded and a
					// non-empty collection is held.
					if(homeRouteResult && homeRouteCollection != null && homeRouteCollection.num > 0){
					if (mNaviManager != null && mNaviManager.isRouteExist()) {
						if (mNaviManager.isRealNaving()) {
							mRoutType = 0;
							reRouteDailog(endPoi, false);
						} else if (mNaviManager.isSimNavi()) {
							mRoutType = 0;
							reRouteDailog(endPoi, true);
						}else{
							homeNav(endPoi);
						}
					}else{
						homeNav(endPoi);
					}
				}else{
					if (mNaviManager != null && mNaviManager.isRouteExist()) {
						if (mNaviManager.isRealNaving()) {
							mRoutType = 0;
						    reRouteDailog2(false);
						} else if (mNaviManager.isSimNavi()) {
							mRoutType = 0;
						    reRouteDailog2(true);
						}else{
							routeHome();
						}
					}else{
						routeHome();
					}
				}
		 		} else {
					FilterObj filterObj = new FilterObj();
					filterObj.setTag(endPoi);
					((MainActivity) mContext)
							.showPage(20001, filterObj);
				}
			}

			
	}
	/**
	 * Company counterpart of routeHome, passing false to startHomeRoutePlan as init does for the
	 * company.
	 */
	private void routeCom() {
		isInit = false;
		isComNavi = true;
		mPage.showProgressDialog(R.string.dialog_content_tv);
		if(comPoi==null)comPoi = UserMsg.getComAddress();
		
		if(comPoi==null)return;
		mNaviManager.startHomeRoutePlan(comPoi, false);
	}
	/**
	 * Same decision tree as checkHomeNav, tagged with mRoutType 1 and using the company cache and
	 * routeCom.
	 */
	private void checkComNav(final PoiFavorite endPoi) {
		//		 判断距离是否小于50米；
		if (mNaviManager.getDistance(endPoi.displayPos,mNaviManager.getCarPoint()) < 50) {
			mPage.showToast(mContext.getString(R.string.start_end_distance_too_short));
		}else{
			if (mNaviManager.isMapInitFinish()) {
				if(comRouteResult && comRouteCollection != null && comRouteCollection.num > 0){
				if (mNaviManager != null && mNaviManager.isRouteExist()) {
					if (mNaviManager.isRealNaving()) {
						mRoutType = 1;
						reRouteDailog(endPoi, false);
					} else if (mNaviManager.isSimNavi()) {
						mRoutType = 1;
						reRouteDailog(endPoi, true);
					}else{
						comNav(endPoi);
					}
				}else{
					comNav(endPoi);
				}
			}else{
				if (mNaviManager != null && mNaviManager.isRouteExist()) {
					if (mNaviManager.isRealNaving()) {
						mRoutType = 1;
					    reRouteDailog2(false);
					} else if (mNaviManager.isSimNavi()) {
						mRoutType = 1;
					    reRouteDailog2(true);
					}else{
						routeCom();
					}
				}else{
					routeCom();
				}
			}
	 		} else {
				FilterObj filterObj = new FilterObj();
				filterObj.setTag(endPoi);
				((MainActivity) mContext)
						.showPage(20001, filterObj);
			}
		}

		
	}
	/**
	 * While real or simulated navigation runs, asks for confirmation with mRoutType 2. Otherwise
	 * it goes straight to the set-home map page.
	 */
	private void editHome(){
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (mNaviManager.isRealNaving()) {
				mRoutType = 2;
				reRouteDailog(null, false);
			} else if (mNaviManager.isSimNavi()) {
				mRoutType = 2;
				reRouteDailog(null, true);
			}else{
				goHomeToMapPage();
			}
		}else{
			goHomeToMapPage();
		}
		
	}
	/**
	 * Same as editHome for the company, using mRoutType 3.
	 */
	private void editCom(){
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (mNaviManager.isRealNaving()) {
				mRoutType = 3;
				reRouteDailog(null, false);
			} else if (mNaviManager.isSimNavi()) {
				mRoutType = 3;
				reRouteDailog(null, true);
			}else{
				goComToMapPage();
			}
		}else{
			goComToMapPage();
		}
		
	}
	/**
	 * Opens page 20001 with the SET_HOME action.
	 */
	private void goHomeToMapPage(){
		FilterObj obj = new FilterObj();
		obj.setAction(Commons.SET_HOME);
		((MainActivity) mContext).showPage(20001, obj);
	}
	/**
	 * Opens page 20001 with the SET_COM action.
	 */
	private void goComToMapPage(){
		FilterObj obj = new FilterObj();
		obj.setAction(Commons.SET_COM);
		((MainActivity) mContext).showPage(20001, obj);
	}
	/**
	 * Hands the cached home collection to the manager with the car position as start and endPoi as
	 * end, then broadcasts naviToHome.
	 */
	private void homeNav(PoiFavorite endPoi){
		if (homeRouteCollection != null) {
			((MainActivity) mContext).showPage(20001, null);
			PoiFavorite start = new PoiFavorite(mNaviManager.getCarPoint());
			mNaviManager.setRoutePlanStartP(start, endPoi);
			mNaviManager.onNaviSessionEvent(3, homeRouteCollection);
			mNaviManager.notifyObservers(MapStatus.naviToHome, null);
		}
	}
	/**
	 * Company counterpart of homeNav, broadcasting naviToCom.
	 */
	private void comNav(PoiFavorite endPoi){
		if (comRouteCollection != null) {
			((MainActivity) mContext).showPage(20001, null);
			PoiFavorite start = new PoiFavorite(mNaviManager.getCarPoint());
			mNaviManager.setRoutePlanStartP(start, endPoi);
			mNaviManager.onNaviSessionEvent(3, comRouteCollection);
			mNaviManager.notifyObservers(MapStatus.naviToCom, null);
		}
	}
	/**
	 * Used when no usable cached plan exists. Both confirm paths replan for home or company, and
	 * mRoutType 2 or 3 does nothing here. The message is written to the shared Configs field
	 * before dialog 26 is added.
	 */
	private void reRouteDailog2(boolean isSimulation) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

			@Override
			public void onOk() {
				switch (mRoutType) {
				case 0:
					routeHome();
					break;
				case 1:
					routeCom();
					break;
				default:
					break;
				}
			}

			@Override
			public void onCancel() {

			}
		}, null, new MainActivity.NavOkClickListener() {

			@Override
			public void okToNav() {
				switch (mRoutType) {
				case 0:
					routeHome();
					break;
				case 1:		
					routeCom();
					break;
				default:
					break;
				}
			}
		});
		if (isSimulation) {
			Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_luxingtoast_content;
		} else {
			Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_luxingtoast_content;
		}
		PopDialogManager.getInstance(getContext()).addDialogID(26);
	}
	/**
	 * endPoi is null for the edit actions, which never read it. The callbacks read mRoutType when
	 * the dialog is confirmed, not when it is registered.
	 */
	private void reRouteDailog(final PoiFavorite endPoi, boolean isSimulation) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

			@Override
			public void onOk() {
				
				switch (mRoutType) {
				case 0:
					homeNav(endPoi);
					break;
				case 1:
					comNav(endPoi);
					break;
				case 2:
					goHomeToMapPage();
					break;
				case 3:
					goComToMapPage();	
					break;
				default:
					break;
				}
			}

			@Override
			public void onCancel() {

			}
		}, null, new MainActivity.NavOkClickListener() {

			@Override
			public void okToNav() {
				switch (mRoutType) {
				case 0:
					homeNav(endPoi);
					break;
				case 1:
						comNav(endPoi);
						break;
				case 2:
						goHomeToMapPage();
						break;
				case 3:
						goComToMapPage();
						break;
				default:
					break;
				}
			}
		});
		// Edit actions (2 and 3) get the "finish" wording and dialog 42, navigation actions get
		// the "luxing" wording and dialog 26, and each has a simulation variant.
		if (isSimulation) {
			if( mRoutType == 2 || mRoutType==3){
				Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_finishtoast_content;
			}else{
				Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_luxingtoast_content;
			}
		} else {
			if( mRoutType == 2 || mRoutType==3){
				Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_finishtoast_content;
			}else{
				Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_luxingtoast_content;
			}
		}
		if( mRoutType == 2 || mRoutType==3){
		PopDialogManager.getInstance(getContext()).addDialogID(42);
		}else{
			PopDialogManager.getInstance(getContext()).addDialogID(26);
		}
	}
	/**
	 * Stores the status and applies it at once, so the views from initView must already exist.
	 */
	public void setHomeViewStatus(HomeViewStatus status){
		mHomeViewStatus = status;
		showHomeViewByStatus();
	}
	public void setComViewStatus(ComViewStatus status){
		mComViewStatus = status;
		showComViewByStatus();
	}
	/**
	 * Each status sets all five home views, so the previous state never leaks through: NoSet shows
	 * only the set prompt, ShowAddress only the address, NearBy only the nearby text, and Default
	 * hides everything.
	 */
	private void showHomeViewByStatus(){
		switch (mHomeViewStatus) {
		case NoSet:
			//未设置状态
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.GONE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.VISIBLE);
			break;

		case MoreThanOneThousandKM:
			//距离大于1000公里状态
			mHomeDtLayout.setVisibility(View.VISIBLE);
			mTvHomeAddress.setVisibility(View.VISIBLE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;

		case LessThanOneThousandKm:
			//距离小于1000公里状态
			mHomeDtLayout.setVisibility(View.VISIBLE);
			mTvHomeAddress.setVisibility(View.VISIBLE);
			mHomeTmcView.setVisibility(View.VISIBLE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case NearBy:
			//距离小于50米状态
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.GONE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.VISIBLE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case ShowAddress:
			//展示地址
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.VISIBLE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		case Default:
			mHomeDtLayout.setVisibility(View.GONE);
			mTvHomeAddress.setVisibility(View.GONE);
			mHomeTmcView.setVisibility(View.GONE);
			mTvHomeNearBy.setVisibility(View.GONE);
			mTvHomeRouteSet.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Mirrors showHomeViewByStatus for the company views.
	 */
	private void showComViewByStatus(){
		switch (mComViewStatus) {
		case NoSet:
			//未设置状态
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.GONE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.VISIBLE);
			break;

		case MoreThanOneThousandKM:
			//距离大于1000公里状态
			mComDtLayout.setVisibility(View.VISIBLE);
			mTvComAddress.setVisibility(View.VISIBLE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;

		case LessThanOneThousandKm:
			//距离小于1000公里状态
			mComDtLayout.setVisibility(View.VISIBLE);
			mTvComAddress.setVisibility(View.VISIBLE);
			mComTmcView.setVisibility(View.VISIBLE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case NearBy:
			//距离小于50米状态
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.GONE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.VISIBLE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case ShowAddress:
			//展示地址
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.VISIBLE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		case Default:
			mComDtLayout.setVisibility(View.GONE);
			mTvComAddress.setVisibility(View.GONE);
			mComTmcView.setVisibility(View.GONE);
			mTvComNearBy.setVisibility(View.GONE);
			mTvComRouteSet.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Home and company use separate but identical status sets, one per panel.
	 */
	private static enum HomeViewStatus {
		NoSet, MoreThanOneThousandKM, LessThanOneThousandKm ,NearBy , ShowAddress , Default
	}
	private static enum ComViewStatus {
		NoSet, MoreThanOneThousandKM, LessThanOneThousandKm ,NearBy , ShowAddress , Default
	}
}
