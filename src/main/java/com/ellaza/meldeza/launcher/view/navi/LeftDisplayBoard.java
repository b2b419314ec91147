/*
 * Runs the left panel of the navigation map screen. It switches that panel between POI details,
 * route options and modes where both sub-boards are hidden, driven by map status updates. updata
 * maps each MapStatus to a display type and hands it to setContentView. setContentView records
 * currentType, shows at most one sub-board and forwards the status to it. Overridden setVisibility
 * broadcasts leftDisplayBoardChang on each real visibility change. The class also raises
 * voice-prompted dialogs for walking guidance after arrival and for a new optimized route, and
 * observes the location-provider setting while attached.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.RouteBase;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

public class LeftDisplayBoard extends BaseView {

	/**
	 * Display type codes passed to setContentView and stored in currentType; -1 means none has
	 * been set yet.
	 */
	private static final int poiType = 1;
	private static final int naviType = 2;
	private static final int routeType = 3;
	private static final int skimRouteType = 4;
	private static final int expandViewType = 5;
	private static final int gpsViewType = 6;

	private RoutesDispalyBoard routesDispalyBoard;
	private PoiDisplayBoardView poiDisplayBoardView;
	private int currentType = -1;
	private LocationManager mLocationManager;
	private boolean isShowWalkRouteDailog;
	/**
	 * Created with a null handler, so onChange may run off the UI thread; it hands message 0 to
	 * mhandler, which runs on the looper of the thread that built this view.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mhandler.sendEmptyMessage(0);
		}
	};
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mNaviManager.isRealNaving()) {
				mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
		}
	};

	public LeftDisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration here is paired with unregistration in onDetachedFromWindow.
		getContext().getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().getContentResolver().unregisterContentObserver(mGpsMonitor);
		// Drops a pending message 0 so the handler does not act after detach.
		mhandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	public void setVisibility(int visibility) {
		// Compared before the change, so observers hear leftDisplayBoardChang only on a real
		// transition such as VISIBLE to GONE, not when the same value is set again.
		boolean isNotify = getVisibility() != visibility;
		super.setVisibility(visibility);
		if (isNotify) {
			mNaviManager.notifyObservers(MapStatus.leftDisplayBoardChang, null);
		}
	}

	@Override
	public void updata(MapStatus mapStatus, Object o) {
		switch (mapStatus) {
		case centerChang:
		case touchMap:
			// 触屏
			if (!mNaviManager.isRouteExist() && poiDisplayBoardView.getVisibility() == View.VISIBLE) {
				if (!poiDisplayBoardView.isTouchMapGone()) {
					poiDisplayBoardView.updata(mapStatus, o);
				} else {
					if (mapStatus == MapStatus.touchMap) {
						setVisibility(View.GONE);
					}
				}
			}
			break;

		case newTmcRoute:
			newTmcRoutePopWindow((RouteBase) o);
			break;
		case checkNewTmcRoute:
		case routed:
			mNaviManager.getPointsOverLay().clean();
			setContentView(routeType, mapStatus, o);
			setVisibility(View.VISIBLE);
			break;
		case routeDetail:
			setContentView(routeType, mapStatus, o);
			setVisibility(View.VISIBLE);
			break;
		case startNavi:
		case startSimNavi:
			// Real navigation without GPS gets the GPS panel. Simulated navigation ignores GPS
			// state and always goes to naviType.
			boolean gpsenabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (mapStatus == MapStatus.startNavi && !gpsenabled) {
				setContentView(gpsViewType, mapStatus, o);
			} else {
				setContentView(naviType, mapStatus, o);
			}
			isShowWalkRouteDailog = true;
			break;
		case naviDataChange:
			if (mNaviManager.isRouteExist()) {
				 // The expand view takes precedence. With a route but neither simulated nor real
				 // navigation running, the display is left unchanged.
				 if (ExpandView3.shouldDisplay()) {
					setContentView(expandViewType, mapStatus, o);
				} else if (mNaviManager.isSimNavi() || mNaviManager.isRealNaving()) {
					setContentView(naviType, mapStatus, o);
				 }
			}
			break;
		case stopSimNavi:
			setContentView(routeType, mapStatus, o);
			setVisibility(View.VISIBLE);
			mNaviManager.clearElectronicEyeOverlay();
			break;
		case checkPreRoute:
		case checkNextRoute:
		case checkRouteDetail:
			setContentView(skimRouteType, mapStatus, o);
			setVisibility(View.VISIBLE);
			break;
		case exitCheckRoute:
			setContentView(routeType, mapStatus, o);
			break;
		case checkNextPoi:
		case checkPrePoi:
		case checkPoiList:
			setContentView(poiType, mapStatus, o);
			setVisibility(View.VISIBLE);
			break;
		case setCom:
		case setFav:
		case setHome:
		case onLongPressDown:
		case onPoiClicked:
			if (!Configs.IS_LIMIT) {
				setContentView(poiType, mapStatus, o);
				setVisibility(View.VISIBLE);
			}
			break;
		case cancleColloct:
			if (poiDisplayBoardView.getVisibility() == View.VISIBLE) {
				poiDisplayBoardView.updata(mapStatus, o);
			}
			break;
		case cancleSet:
			setContentView(poiType, mapStatus, o);
			// The status reaches the POI board first; then that board and the whole panel are
			// hidden, and both back-navigation flags on the map page are cleared.
			poiDisplayBoardView.setVisibility(GONE);
			setVisibility(View.GONE);
			mNaviManager.getmapPage().setNeedBackMyTripPage(false);
			mNaviManager.getmapPage().setNeedBackLightNaviPage(false);
			break;
		case deletRoute:
			isShowWalkRouteDailog = false;
			setVisibility(View.GONE);
			mNaviManager.clearElectronicEyeOverlay();
			break;
		case destArrived:
			setVisibility(View.GONE);
			PoiFavorite poiFavorite = (PoiFavorite) o;
			// The route is removed before the check. The walk dialog appears only when getDistance
			// reports more than 20 between car and destination and the finished route was not
			// already a walk route.
			mNaviManager.removeRoute();
			if (mNaviManager.getDistance(mNaviManager.getCarPoint(), poiFavorite.pos) > 20
					&& (!mNaviManager.isWalkRoute())) {
				isShowWalkRouteDailog = false;
				walkRoutePopWindow(poiFavorite);
			}
			break;
		case lockMap:
			// With no route, locking the map brings the POI panel back; with a route the panel is
			// left as it is.
			if (!(NaviManager.getNaviManager().isRouteExist())) {
				setContentView(poiType, mapStatus, o);
				setVisibility(View.VISIBLE);
			}
			break;
		case naviCloseMap:
			if (getVisibility() != View.GONE) {
				setVisibility(View.GONE);
			}
			break;
		case naviToHome:
		case naviToCom:
			setContentView(routeType, mapStatus, o);
			break;
		case carGoLimit:
			// 如果是多条路线的话 更新多条路线里面的数据
			if (routeType == currentType) {
				routesDispalyBoard.updata(mapStatus, o);
			}
			// 更新poi弹窗显示的多条路线的内容
			if (poiType == currentType) {
				poiDisplayBoardView.updata(mapStatus, o);
			}
			break;
		}
	}

	/**
	 * The back key goes to whichever sub-board is visible, POI first. The method returns false
	 * when neither is visible, leaving the key unhandled.
	 */
	public boolean onBackKey(int keyCode, KeyEvent event) {
		if (poiDisplayBoardView.getVisibility() == View.VISIBLE) {
			return poiDisplayBoardView.onKeyDown(keyCode, event);
		}
		if (routesDispalyBoard.getVisibility() == View.VISIBLE) {
			return routesDispalyBoard.onKeyDown(keyCode, event);
		}
		return false;
	}

	private void walkRoutePopWindow(final PoiFavorite endPoi) {
		mNaviManager.setNaviSpeaker("已到达目的地附近，您要使用步行引导吗？");
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {
					@Override
					public void onOk() {
						NaviManager.getNaviManager().startWalkRoute(endPoi);
						mNaviManager.setNaviSpeaker("即将开始步行引导");
					}

					@Override
					public void onCancel() {
						mNaviManager.setNaviSpeaker("您已取消步行引导");
					}
				}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(33);
	}

	private void newTmcRoutePopWindow(final RouteBase routeBase) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
					@Override
					public void onOk() {
						NaviManager.getNaviManager().takeNewTmcRoute(
								routeBase);
						mNaviManager.setNaviSpeaker("您已选择使用优化路线进行导航，请按路线方案行驶");
					}
					@Override
					public void onCancel() {
						mNaviManager.setNaviSpeaker("您已取消使用优化路线进行导航，请按之前的规划路线行驶");
					}
				}, 
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						NaviManager.getNaviManager().notifyObservers(MapStatus.newTmcRoute,routeBase);
					}
				});
		
		PopDialogManager.getInstance(getContext()).addDialogID(25);
		// Unlike the walk dialog, the voice prompt here is spoken after the dialog is queued.
		mNaviManager.setNaviSpeaker("检测到有新的优化路线，您要使用该路线进行导航吗？");

	}

	@Override
	public void initView(Context context) {
		View child = LayoutInflater.from(context).inflate(
				R.layout.navi_left_display_borad_layout, null);
		View parent = child.findViewById(R.id.leftBoradParent);
		// Consumes every touch on the panel so it does not pass through to views behind it.
		parent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		routesDispalyBoard = ((RoutesDispalyBoard) child
				.findViewById(R.id.routesDispalyBoard));
		poiDisplayBoardView = ((PoiDisplayBoardView) child
				.findViewById(R.id.poiDisplayBoardView));
		addView(child, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setContentView(int displayType, MapStatus mapStatus, Object o) {
		// Recorded before switching, so carGoLimit can later be routed to the matching sub-board.
		this.currentType = displayType;
		switch (displayType) {
		// poi显示
		case poiType:
			poiDisplayBoardView.setVisibility(View.VISIBLE);
			routesDispalyBoard.setVisibility(View.GONE);
			poiDisplayBoardView.updata(mapStatus, o);
			break;
		// 导航数据显示
		case naviType:
			// naviType, skimRouteType, expandViewType and gpsViewType only hide both sub-boards;
			// no status is forwarded for them.
			poiDisplayBoardView.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			break;
		// 路线显示
		case routeType:
			poiDisplayBoardView.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.VISIBLE);
			routesDispalyBoard.updata(mapStatus, o);
			break;
		// 路线查看
		case skimRouteType:
			poiDisplayBoardView.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			break;
		// 扩展接口界面
		case expandViewType:
			poiDisplayBoardView.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			break;
		// Gps界面
		case gpsViewType:
			poiDisplayBoardView.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			break;
		}

	}

	public RoutesDispalyBoard getRoutesDispalyBoard() {
		return routesDispalyBoard;
	}

}
