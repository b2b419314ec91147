/*
 * Hosts the navigation map screen, hands its child widgets to the shared NaviManager as observers,
 * and turns requests from other pages into map actions. Requests come in through setFilterObj as a
 * FilterObj and lead to route planning, a POI list check, a nearby search, wx group navigation, or
 * a home, company or favourite pick. When the map has not finished initialising, one request is
 * parked in outCallEvent plus poisFilterObj or outCallQuickNaviPoi, and the handler replays it
 * once the map-loaded callback arrives. The draw listener, the handler's delayed messages and the
 * back-key cascade over the overlays together drive the redraw timer, the data toast and
 * navigation out of the page.
 */
package com.ellaza.meldeza.launcher.view;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.ExpandView3;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.download.newdownload.DatastoreController;
import com.ellaza.meldeza.launcher.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.view.navi.BottomView;
import com.ellaza.meldeza.launcher.view.navi.LaneView;
import com.ellaza.meldeza.launcher.view.navi.LeftDisplayBoard;
import com.ellaza.meldeza.launcher.view.navi.LeftView;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.NaviSetingView;
import com.ellaza.meldeza.launcher.view.navi.NearBySearchView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.RightView;
import com.ellaza.meldeza.launcher.view.navi.RouteDetailView;
import com.ellaza.meldeza.launcher.view.navi.RouteSetingView;
import com.ellaza.meldeza.launcher.view.navi.SimMapView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.TopDisplayBoard;
import com.ellaza.meldeza.launcher.view.navi.TopView;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.codecapi.InstaCapture;

import java.io.IOException;
import java.util.List;

public class MapPage extends BasePage implements MyMapView.MapLoadListener, View.OnClickListener {
	private Context mContext;
	private View mView;
	private MyMapView mMapView;
	private NaviManager mNaviManager;
	private ActivityInterface aif;
	private BottomView bottomView;
	private RightView rightView;
	private LeftView leftView;
	private LeftDisplayBoard leftDisplayBoard;
	private TopDisplayBoard topDisplayBoard;
	private RouteDetailView routeDetailView;
	private RouteSetingView routeSetingView;
	private View mapBackground;
	private SimMapView simMapView;
	private NaviSetingView naviSetingView;
	private TopView topView;
	private NearBySearchView nearBySearchView;
	private ProgressDailogView mapProgress;

	/**
	 * Starts true and is cleared by outCallRemoveRoute just before an active simulation is ended;
	 * others read and reset it through the accessor pair below.
	 */
	private boolean isStopSimRecoveryUI = true;
	/**
	 * Holds at most one pending request code from 1 to 7; -1 means nothing is pending, so a second
	 * request before map load replaces the first.
	 */
	private int outCallEvent = -1;
	private final  int outCallEventPlan = 1;
	private final  int outCallEventPois = 2;
	private final  int outCallEventSearch = 3;
	private final  int outCallEventSetHome = 4;
	private final  int outCallEventSetCom = 5;
	private final  int outCallEventSetFav = 6;
	private final  int outCallEventWxGroupNavi = 7;
	private FilterObj poisFilterObj;
	private PoiFavorite outCallQuickNaviPoi;
	private ToastView myToastView;
	private RelativeLayout dataToastLayout;
	private ImageView dataToastClose;
	/**
	 * Cleared by route planning and trip events, so the data toast only appears on map load when
	 * no such request came in first.
	 */
	private boolean isShowDataToastView = true;
	private boolean isNeedBackMyTripPage;
	private boolean isNeedBackLightNaviPage;
	private LaneView laneView;

	/**
	 * Last FilterObj passed to setFilterObj; onReceiveData reads its action to decide whether to
	 * leave the page once a limit change arrives.
	 */
	FilterObj filterObj;

	public MapPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mView = view;
		this.mContext = context;
		this.aif = aif;
		initView(view);
	}

	/**
	 * Starts a logcat process that writes to a file named from the current day, hour, minute and
	 * second, for example 5d14h7m9.txt on day 5 at 14:07:09 with no zero padding. The process is
	 * launched and not waited on. Commons.naviPath is set by initNivaEngine, so if that has not
	 * run yet the path starts with the text null.
	 */
	public static void initLogs() {
		String logPath = Commons.naviPath;
		String mPath, mFileName, mNowTime;
		try {
			Time mTime = new Time();
			mTime.setToNow();
			mNowTime = mTime.monthDay + "d" + mTime.hour + "h" + mTime.minute + "m" + mTime.second;
			mPath = logPath;
			mFileName = mPath + mNowTime + ".txt";
			Runtime.getRuntime().exec("logcat -v long -f " + mFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isStopSimRecoveryUI() {
		return isStopSimRecoveryUI;
	}

	public void setIsStopSimRecoveryUI(boolean isStopSimRecoveryUI) {
		this.isStopSimRecoveryUI = isStopSimRecoveryUI;
	}

	/**
	 * Dispatches on the first test that matches. A home or company action wins first: position 1
	 * with type -100 goes through myTripEvent as lightNavi, and anything else goes through
	 * setHomeCom as other. Then come flag 20006, positions 102 and 10002, a PoiFavorite tag, and
	 * finally a dynamic nearby action that has a key.
	 */
	@Override
	public void setFilterObj(int position, FilterObj filterObj) {
		super.setFilterObj(position, filterObj);
		Log.e("LLL", "setFilterObj--->");
		this.filterObj = filterObj;

		if (filterObj != null && (filterObj.getAction() == Commons.SET_HOME || filterObj.getAction() == Commons.SET_COM)) {
			if (position == 1 && (filterObj != null && filterObj.getType() == -100)) {
				myTripEvent(filterObj, "lightNavi");
			} else if (filterObj != null) {
				setHomeCom(filterObj, "other");
			}
		} else if (filterObj != null && filterObj.getFlag() == 20006) {
			wxGroupEvent(filterObj);
		} else if (position == 102) {
			myTripEvent(filterObj, "myTripEvent");
		} else if (position == 10002) {
			nearBySearch(filterObj);
		} else if (filterObj != null && filterObj.getTag() != null && filterObj.getTag() instanceof PoiFavorite) {
			// 20001 is this page's own position from getMyViewPosition, so only a plan requested
			// from the map page itself is marked on the manager.
			if (position == 20001) {
				mNaviManager.setFromMapRoutePlan(true);
			}
			outCallPlan((PoiFavorite) filterObj.getTag());
		} else if (filterObj != null && filterObj.getKey() != null && filterObj.getAction() == Commons.dynamicNEARYBY) {
			nearBySearch(filterObj);

		}
	}

	/**
	 * Any existing route is removed first, then the back-navigation flags are set from the caller.
	 * The home or company pick is sent to observers right away when the map is ready, or parked as
	 * a pending event otherwise.
	 */
	private void setHomeCom(FilterObj obj, String from) {

		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			outCallRemoveRoute();
		}
		if (obj.getAction() == Commons.SET_HOME) {
			setBackParam(from);
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setHome, from);
			} else {
				outCallEvent = outCallEventSetHome;
			}
		} else if (obj.getAction() == Commons.SET_COM) {
			setBackParam(from);
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setCom, from);
			} else {
				outCallEvent = outCallEventSetCom;
			}
		}
	}

	/**
	 * Maps the caller tag to the back flags: lightNavi sets the light-navi flag, other clears both
	 * flags, and any other string sets the my-trip flag.
	 */
	private void setBackParam(String from) {
		if (from.equals("lightNavi")) {
			isNeedBackLightNaviPage = true;
			isNeedBackMyTripPage = false;
		} else if (from.equals("other")) {
			isNeedBackLightNaviPage = false;
			isNeedBackMyTripPage = false;
		} else {
			isNeedBackLightNaviPage = false;
			isNeedBackMyTripPage = true;
		}
	}

	/**
	 * When the map is ready, an open nearby popup is closed before the search key is sent. If the
	 * map is not ready, the whole FilterObj is kept so doOutCallEvent can read its key later.
	 */
	private void nearBySearch(FilterObj poisFilterObj) {
		if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
			if (nearBySearchView != null) {
				nearBySearchView.dismissPopwindow();
			}
			if (poisFilterObj != null && poisFilterObj.getKey() != null) {
				mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, poisFilterObj.getKey());
			}
		} else {
			outCallEvent = outCallEventSearch;
			this.poisFilterObj = poisFilterObj;
		}
	}

	/**
	 * Unlike setBackParam, any caller tag other than lightNavi, including other, sets the my-trip
	 * back flag here. The toast flag is cleared even when the argument is null.
	 */
	private void myTripEvent(FilterObj poisFilterObj, String from) {
		isShowDataToastView = false;
		if (poisFilterObj == null) {
			return;
		}
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			outCallRemoveRoute();
		}
		// A List tag is stored in poisFilterObj in both branches; the deferred branch also relies
		// on it because doOutCallEvent sends it again after load.
		if (poisFilterObj.getTag() instanceof List) {
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.checkPoiList, poisFilterObj);
				this.poisFilterObj = poisFilterObj;
			} else {
				outCallEvent = outCallEventPois;
				this.poisFilterObj = poisFilterObj;
			}
		} else if (poisFilterObj.getTag() instanceof PoiFavorite) {
			outCallPlan((PoiFavorite) poisFilterObj.getTag());
		} else if (poisFilterObj.getAction() == Commons.SET_HOME) {
			if (from.equals("lightNavi")) {
				isNeedBackLightNaviPage = true;
				isNeedBackMyTripPage = false;
			} else {
				isNeedBackLightNaviPage = false;
				isNeedBackMyTripPage = true;
			}
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setHome, from);
			} else {
				outCallEvent = outCallEventSetHome;
			}
		} else if (poisFilterObj.getAction() == Commons.SET_COM) {
			if (from.equals("lightNavi")) {
				isNeedBackLightNaviPage = true;
				isNeedBackMyTripPage = false;
			} else {
				isNeedBackLightNaviPage = false;
				isNeedBackMyTripPage = true;
			}
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setCom, from);
			} else {
				outCallEvent = outCallEventSetCom;
			}
		} else if (poisFilterObj.getAction() == Commons.SET_FAV) {
			if (from.equals("lightNavi")) {
				isNeedBackLightNaviPage = true;
				isNeedBackMyTripPage = false;
			} else {
				isNeedBackLightNaviPage = false;
				isNeedBackMyTripPage = true;
			}
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setFav, from);
			} else {
				outCallEvent = outCallEventSetFav;
			}
		}
	}

	public boolean isNeedBackMyTripPage() {
		return isNeedBackMyTripPage;
	}

	public void setNeedBackMyTripPage(boolean isNeedBackMyTripPage) {
		this.isNeedBackMyTripPage = isNeedBackMyTripPage;
	}

	public boolean isNeedBackLightNaviPage() {
		return isNeedBackLightNaviPage;
	}

	public void setNeedBackLightNaviPage(boolean isNeedBackLightNaviPage) {
		this.isNeedBackLightNaviPage = isNeedBackLightNaviPage;
	}

	/**
	 * A type 20007 object whose first element is a PoiFavorite also starts route planning. The tag
	 * is then sent to observers in every ready case, with or without that plan.
	 */
	private void wxGroupEvent(FilterObj poisFilterObj) {
		if (mNaviManager.isMapInitFinish()) {
			if (poisFilterObj.getType() == 20007 && poisFilterObj.getObjs() != null && poisFilterObj.getObjs().size() > 0
					&& poisFilterObj.getObjs().get(0) instanceof PoiFavorite) {
				outCallPlan((PoiFavorite) poisFilterObj.getObjs().get(0));
			}
			mNaviManager.notifyObservers(MapStatus.wxGroupNavi, poisFilterObj.getTag());
		} else {
			this.poisFilterObj = poisFilterObj;
			outCallEvent = outCallEventWxGroupNavi;
		}
	}

	/**
	 * The stop flag is cleared before an active simulation is ended, so observers that read it see
	 * the new value while the route is being removed.
	 */
	private void outCallRemoveRoute() {
		isStopSimRecoveryUI = false;
		if (mNaviManager.getmNaviSession().isInSimulation()) {
			mNaviManager.getmNaviSession().endSimulation();
		}
		mNaviManager.removeRoute();

	}

	/**
	 * With a route already present, the old route is removed only when the new one passes the
	 * distance check, so a request that is too short keeps the current route. When no map is
	 * ready, the POI is parked without the check, and doOutCallEvent applies the check at replay
	 * time.
	 */
	private void outCallPlan(PoiFavorite poi) {
		isShowDataToastView = false;
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (isCanPlanRoute(poi)) {
				outCallRemoveRoute();
				mNaviManager.starRoutPlan(poi);
			}
		} else {
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				if (isCanPlanRoute(poi)) {
					mNaviManager.starRoutPlan(poi);
				}
			} else {
				outCallEvent = outCallEventPlan;
				outCallQuickNaviPoi = poi;
			}
		}
	}

	/**
	 * Rejects a destination closer than 50 to the car point as measured by getDistance, and shows
	 * a toast. For example, 30 is refused while 50 is accepted.
	 */
	private boolean isCanPlanRoute(PoiFavorite poi) {
		if (mNaviManager.getDistance(poi.pos, mNaviManager.getCarPoint()) < 50) {
			showMapPageToast(mContext.getString(R.string.start_end_distance_too_short));
			return false;
		}
		return true;
	}

	/**
	 * Takes the shared NaviManager and registers each navigation widget as its observer, so one
	 * notifyObservers call reaches all of them. The toast views, progress view and route setting
	 * view are only looked up, except that the lane view is also registered.
	 */
	private void initView(View view) {
		mNaviManager = NaviManager.getNaviManager();
		mMapView = (MyMapView) view.findViewById(R.id.mapview);
		mMapView.setMapStatuChangeListener(this);
		// Each draw end cancels the pending redraw message and posts a new one 200 ms later, so
		// only one redraw request is ever queued.
		mMapView.addOnDrawListener(new MapView.OnDrawListener() {
			@Override
			public void onDrawEnd() {
				Log.e("LLL", "onDrawEnd--->");

				mHandler.removeMessages(2);
				// The expand view is drawn onto the frame first. Renderer state is restored and
				// bindings reset before the GL capture, and state is restored again after it.
				if (ExpandView3.shouldDisplay() && mNaviManager.expandViewRect != null)
					ExpandView3.render(mNaviManager.expandViewRect);
				MapRenderer.restoreStates();
				MapRenderer.resetBindings();
				InstaCapture.snapGL();
				MapRenderer.restoreStates();
				mHandler.sendEmptyMessageDelayed(2, 200);
			}

			@Override
			public void onDrawBegin() {
			}
		});
		bottomView = (BottomView) view.findViewById(R.id.bottomView);
		mNaviManager.addObserver(bottomView);
		rightView = (RightView) view.findViewById(R.id.rightView);
		mNaviManager.addObserver(rightView);
		leftView = (LeftView) view.findViewById(R.id.leftView);
		mNaviManager.addObserver(leftView);
		leftDisplayBoard = (LeftDisplayBoard) view.findViewById(R.id.leftDisplayBoard);
		mNaviManager.addObserver(leftDisplayBoard);
		topDisplayBoard = (TopDisplayBoard) view.findViewById(R.id.topDisplayBoard);
		mNaviManager.addObserver(topDisplayBoard);
		routeDetailView = (RouteDetailView) view.findViewById(R.id.routeDetailView);
		mNaviManager.addObserver(routeDetailView);
		simMapView = (SimMapView) view.findViewById(R.id.smallmap);
		mNaviManager.addObserver(simMapView);
		naviSetingView = (NaviSetingView) view.findViewById(R.id.naviSetingView);
		mNaviManager.addObserver(naviSetingView);
		topView = (TopView) view.findViewById(R.id.topView);
		mNaviManager.addObserver(topView);
		nearBySearchView = (NearBySearchView) view.findViewById(R.id.nearBySearchView);
		mNaviManager.addObserver(nearBySearchView);
		mapProgress = (ProgressDailogView) view.findViewById(R.id.mapPage_progress_bar);
		myToastView = (ToastView) view.findViewById(R.id.myToastView);
		mapBackground = view.findViewById(R.id.mapBackground);
		dataToastLayout = (RelativeLayout) mView.findViewById(R.id.dataToastLayout);
		dataToastLayout.setOnClickListener(this);
		dataToastClose = (ImageView) mView.findViewById(R.id.dataToastClose);
		dataToastClose.setOnClickListener(this);
		routeSetingView = (RouteSetingView) mView.findViewById(R.id.naviPreferenceSetingView);
		laneView = (LaneView) mView.findViewById(R.id.laneView);
		mNaviManager.addObserver(laneView);
	}

	public void showMapPageToast(String content) {
		myToastView.showToast(content);
	}

	/**
	 * Copies the screen metrics into Commons and sets the storage path, then initialises the
	 * native environment. A failure in the authorisation setup is only printed, and the remaining
	 * steps still run. The steps end by handing the context to NaviManager and starting the
	 * datastore controller.
	 */
	public static void initNivaEngine(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		Commons.mWight = displayMetrics.widthPixels;
		Commons.mHeight = displayMetrics.heightPixels;
		Commons.densityDpi = displayMetrics.densityDpi;
		Commons.naviPath = Environment.getExternalStorageDirectory().getPath() + "/mcarnavi/";
		NativeEnvParams navi = new NativeEnvParams(Commons.naviPath, "mapbar_carnavi", Commons.densityDpi, "", null);
		navi.packetLoc = 0;
		NativeEnv.init(context, navi);
		Auth auth = Auth.getInstance();
		auth.enable(7);
		try {
			auth.init("YOUR_MAPBAR_AUTH_KEY", "");
			auth.reloadLicense("license.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		NaviManager.getNaviManager().setMainActivity(context);
		DatastoreController.InstanceHolder.DATASTORECONTROLLER.start();
	}


	public boolean isLeftDisplayBoardVisiable() {
		return leftDisplayBoard.getVisibility() == View.VISIBLE;
	}

	public boolean isTopDisplayBoardVisiable() {
		return topDisplayBoard.getVisibility() == View.VISIBLE;
	}

	public LeftDisplayBoard getLeftDisplayBoardView() {
		return leftDisplayBoard;
	}

	public NearBySearchView getNearBySearchView() {
		return nearBySearchView;
	}

	public BottomView getBottomView() {
		return bottomView;
	}

	public LeftView getLeftView() {
		return leftView;
	}

	public RightView getRightView() {
		return rightView;
	}

	public TopView getTopView() {
		return topView;
	}

	public RouteSetingView getRouteSetingView() {
		return routeSetingView;
	}

	public SimMapView getSimMapView() {
		return simMapView;
	}

	@Override
	public void OnMapLoadListener(MapStatus status) {
		switch (status) {
		case loaded:
			mHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	private int[] getLocationByView(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location;
	}

	/**
	 * Builds the route viewing area from widget screen positions. Example: a TMC button at x 1200,
	 * y 100 with width 60 gives left 1140 and top 160, because the width is added to y. A lock
	 * button at x 20, y 600 with width 60 gives a right edge of scale(80) and a bottom of 600
	 * minus the bottom bar height. The values are passed in the order right, top, left, bottom.
	 */
	public void setRouteRect() {
		int[] loc5 = getLocationByView(rightView.getTmcButton());
		int routeRectLeft = loc5[0];
		int routeRectTop = loc5[1] + rightView.getTmcButton().getWidth();
		int loc4[] = getLocationByView(leftView.getLockButton());
		int routeRectBottom = loc4[1];
		int routeRectRight = 0;
		// If the location lookup throws, the right edge stays 0; if only the scaling throws, the
		// unscaled sum is kept.
		try {
			routeRectRight = getLocationByView(leftView.getLockButton())[0] + leftView.getLockButton().getWidth();
			routeRectRight = ScaleCalculator.getInstance().scaleWidthOrHeight(routeRectRight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		routeRectLeft = routeRectLeft - rightView.getTmcButton().getWidth();
		routeRectBottom = routeRectBottom - Configs.bottomBarHeight;
		mNaviManager.setRouteRect(routeRectRight, routeRectTop, routeRectLeft, routeRectBottom);
	}

	private boolean isNaviSetingViewVisiable() {
		return naviSetingView.getVisibility() == View.VISIBLE;
	}

	public RouteDetailView getRouteDetailView() {
		return routeDetailView;
	}

	public boolean isRouteDetailViewVisiable() {
		return routeDetailView.getVisibility() == View.VISIBLE;
	}

	public void setRouteDetailView(int isShow) {
		routeDetailView.setVisibility(isShow);
	}

	public ActivityInterface getAif() {
		return aif;
	}

	public void showPage(int position) {
		showPage(position, null);
	}

	/**
	 * showPage passes this page's position 20001 first and the target second, while goMapPage
	 * below passes them the other way round.
	 */
	public void showPage(int position, FilterObj filterObj) {
		aif.showPage(20001, position, filterObj);
	}

	public void goMapPage(int position) {
		goMapPage(position, null);
	}

	public void goMapPage(int position, FilterObj filterObj) {
		aif.showPage(position, 20001, filterObj);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (nearBySearchView != null) {
			nearBySearchView.dismissPopwindow();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Makes the page and map visible and keeps the screen on before running the resume and
	 * base-class steps. The context must be a MainActivity, because the cast after the base call
	 * fails otherwise.
	 */
	@Override
	public void viewDidAppear(int count) {
		mView.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.VISIBLE);
		mView.setKeepScreenOn(true);
		onResume();
		super.viewDidAppear(count);
		((MainActivity) mContext).sendMuChannelByViewPos(20001);
	}

	@Override
	public void viewWillAppear(int position) {
		super.viewWillAppear(position);
		topView.carGoLimit(Configs.IS_LIMIT);
		requestLocationPermission();

	}

	/**
	 * Request code 105 asks only for fine location. Granting does nothing extra, and a denial
	 * shows the settings dialog only when it is permanent.
	 */
	private void requestLocationPermission() {
		AppActivity context = (AppActivity) mContext;
		XPermissionManager.getInstance(context).requestPermissions(105, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new XPermissionManager.OnPermissionListener() {
			@Override
			public void onPermissionGranted() {

			}

			@Override
			public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String failureTips) {
				if (alwaysDenied) {
					PopDialogManager.getInstance(mContext).showPermissionDialog(0x67, failureTips, new OnDialogListener() {
						@Override
						public void onOk() {
							XPermissionManager.getInstance((AppActivity) mContext).openSettingsPage();
						}

						@Override
						public void onCancel() {

						}
					});
				}
			}

			@Override
			public void onShowTips(int code, boolean isShow) {
				// Permission tips are shown only while connected to a car, but they are hidden
				// whenever hiding is requested.
				if (isShow) {
					if (Configs.isConnectCar) {
						PermissionLimitViewManager.getInstance((AppActivity) mContext).showPermissonTips(code);
					}
				} else {
					PermissionLimitViewManager.getInstance((AppActivity) mContext).dismissPermissionTips();
				}
			}
		});

	}

	@Override
	public void viewDidDisappear(int count) {
		super.viewDidDisappear(count);
	}

	@Override
	public void viewWillDisappear(int position) {
		super.viewWillDisappear(position);
		onPause();
		if (nearBySearchView != null) {
			nearBySearchView.dismissPopwindow();
		}
		mView.setVisibility(View.GONE);
		mMapView.setVisibility(View.GONE);
		mView.setKeepScreenOn(false);
	}

	public View getView() {
		return mView;
	}

	public void showMapProgress(String des) {
		mapProgress.setVisibility(View.VISIBLE);
		mapProgress.setDes(des);
	}

	public void showMapProgress(int des) {
		mapProgress.setVisibility(View.VISIBLE);
		mapProgress.setDes(des);
	}

	public void hideMapProgress() {
		mapProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mapProgress.getVisibility() == View.VISIBLE) {
				hideMapProgress();
				if (mNaviManager.isPlanRouting()) {
					mNaviManager.canclePlanRouting();
				}
				return true;
			}
			if (isNaviSetingViewVisiable()) {
				naviSetingView.onKeyDown();
				return true;
			}
			if (routeSetingView.getVisibility() == View.VISIBLE) {
				routeSetingView.exitRouteSeting();
				return true;
			}
			if (isTopDisplayBoardVisiable() && topDisplayBoard.onBackKey(keyCode, event)) {
				return true;
			}
			if (isLeftDisplayBoardVisiable() && leftDisplayBoard.onBackKey(keyCode, event)) {
				return true;
			}
			if (mNaviManager.isRouteExist()) {
				leftView.onkeyDown();
			} else {
				topView.onKeyDown();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getMyViewPosition() {
		return 20001;
	}

	// 0: map loaded, 1: hide the data toast, 2: request a map redraw
	private Handler mHandler = new Handler() {
		// Message 0 must run after layout, because setRouteRect reads on-screen widget positions.
		// It fetches the manager again and initialises it with this page and map view, then
		// replays any parked request before deciding on the toast.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					topDisplayBoard.checkGPSenable();
					mapBackground.setVisibility(View.GONE);
					mNaviManager = NaviManager.getNaviManager();
					mNaviManager.setMapPage(MapPage.this);
					mNaviManager.init(mContext, mMapView, aif);
					simMapView.loadNaviSmallMap(null);
					setRouteRect();
					if (outCallEvent > 0) {
						doOutCallEvent(outCallEvent);
						outCallEvent = -1;
					}

					if (isShowDataToastView) {
						showDataToastLayout();
					}
					mHandler.removeMessages(2);
					break;
				case 1:
					dataToastLayout.setVisibility(View.GONE);
					break;
				case 2:
					// Posted 200 ms after the last draw end; it asks the manager's map view to
					// redisplay.
					mNaviManager.getMapView().onNeedsDisplay();
					Log.e("LLL", "mNaviManager.getMapView().onNeedsDisplay()--->");
					break;
			}
		};
	};

	/**
	 * Replays the parked request with the same actions the immediate paths would take. Home,
	 * company and favourite are sent with a null caller tag, because the original tag is not kept.
	 * outCallEvent is reset afterwards, even for unknown codes.
	 */
	private void doOutCallEvent(int event) {
		switch (event) {
			case outCallEventPlan:
				if (outCallQuickNaviPoi != null) {
					if (isCanPlanRoute(outCallQuickNaviPoi)) {
						mNaviManager.starRoutPlan(outCallQuickNaviPoi);
					}
				}
				break;
			case outCallEventPois:
				mNaviManager.notifyObservers(MapStatus.checkPoiList, poisFilterObj);
				break;
			case outCallEventSearch:
				if (poisFilterObj != null && poisFilterObj.getKey() != null) {
					mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, poisFilterObj.getKey());
				}
				break;
			case outCallEventSetHome:
				mNaviManager.notifyObservers(MapStatus.setHome, null);
				break;
			case outCallEventSetCom:
				mNaviManager.notifyObservers(MapStatus.setCom, null);
				break;
			case outCallEventSetFav:
				mNaviManager.notifyObservers(MapStatus.setFav, null);
				break;
			case outCallEventWxGroupNavi:
				if (poisFilterObj.getType() == 20007 && poisFilterObj.getObjs() != null && poisFilterObj.getObjs().size() > 0 && poisFilterObj.getObjs().get(0) instanceof PoiFavorite) {
					outCallPlan((PoiFavorite) poisFilterObj.getObjs().get(0));
				}
				mNaviManager.notifyObservers(MapStatus.wxGroupNavi, poisFilterObj.getTag());
				break;

		}
		outCallEvent = -1;

	}

	@Override
	public void onClick(View v) {
		// Closing the toast only hides it. Tapping the toast body asks the activity interface to
		// switch from 20001 to page 101.
		switch (v.getId()) {
			case R.id.dataToastClose:
				dataToastLayout.setVisibility(View.GONE);
				break;
			case R.id.dataToastLayout:
				mNaviManager.getActivityInterface().showPage(20001, 101, null);
				break;
		}
	}

	/**
	 * Shows the toast and queues message 1, which hides it 5000 ms later. A close tap before then
	 * makes that later hide have no visible effect.
	 */
	public void showDataToastLayout() {
		dataToastLayout.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	public void onReceiveData(int sendViewPos, int key, Object value) {
		super.onReceiveData(sendViewPos, key, value);
		if (key == 56) {
			if (getMyViewPosition() == aif.getCurrentPagePosition()) {
				boolean isLimit = (Boolean) value;
				mNaviManager.notifyObservers(MapStatus.carGoLimit, isLimit);
				if (routeSetingView.getVisibility() == View.VISIBLE && isLimit) {
					routeSetingView.exitRouteSeting();
				}
				if (filterObj != null) {
					if (isLimit && filterObj.getAction() == Commons.SET_FAV && isLeftDisplayBoardVisiable()) {
						leftDisplayBoard.onBackKey(KeyEvent.KEYCODE_BACK, null);
					}
					if (filterObj != null && filterObj.getAction() == Commons.SET_HOME) {
						PoiFavorite homeAddress = UserMsg.getHomeAddress();
						if (isNeedBackMyTripPage && isLimit && homeAddress == null) {
							aif.showPrevious();
						}
					}
					if (filterObj != null && filterObj.getAction() == Commons.SET_COM) {
						PoiFavorite comAddress = UserMsg.getComAddress();
						if (isNeedBackMyTripPage && isLimit && comAddress == null) {
							aif.showPrevious();
						}
					}
				}
			}
		}
	}

	@Override
	public boolean destoryFlag() {
		return false;
	}
}
