/*
 * Singleton controller that ties together the map renderer, the navigation session, route search,
 * voice audio focus and phone call state for the launcher's map page. init must run first. It
 * builds the session, search, expand view, map parameters and overlays, then registers for GPS
 * events and phone-state broadcasts. Route requests go out through starRoutPlan, startWalkRoute or
 * startHomeRoutePlan. The session answers through onNaviSessionEvent, which updates the shared
 * route, car-position and flag fields and passes each change to the registered observers through
 * notifyObservers. Location fixes arrive through setLocation or onLocationChanged, and voice start
 * and end events drive audio focus and muting, which also depend on the call state.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.map.Overlay;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.Eta;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.overlay.CursorLineOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.GLAnnotIconInfo;
import com.ellaza.meldeza.launcher.view.navi.overlay.MCarItemizedOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.MElectronicEyeOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.MMarker;
import com.ellaza.meldeza.launcher.view.navi.overlay.OverLayPoints;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NaviManager implements NaviSession.EventHandler,MapObservable,PhoneReceiver.DoTelePhonyWorkListener{
	/**
	 * Created eagerly when the class loads. The constructor is private, so getNaviManager always
	 * returns this one instance, and every field below is shared by all callers.
	 */
	private static NaviManager mNaviManager = new NaviManager();
	private MyMapView mMapView;
	private MapController mMapRenderer;
	private ActivityInterface mAif;
	public int leftDisPlayBoradWidth;
	/**
	 * Set and cleared only by mGPSEventHandler. onLocationChanged reads it through isGpsLocationed
	 * to decide whether network fixes may still move the shown position.
	 */
	private boolean isGpsConnected;
	/**
	 * 是否锁车上
	 */
	private boolean isLockMap = true;
	/**
	 * 是否真正导航中
	 */
	private boolean isRealNaving;
	private boolean isMapInitFinish;

	private NaviLocation naviLocation;
	/**
	 * 导航会话
	 */
	private NaviSession mNaviSession;

	private RouteBean mRouteBean;
	/**
	 * 路径概览的区域
	 */
	private Rect mRect;
	/**
	 * 当前观察者
	 */
	private List<MapObserver> mMapObserver = new ArrayList<MapObserver>();

	private CursorLineOverlay cursorLine;
	private Location mLocation;
	private OverLayPoints pointsOverLay;
	private Context mContext;
	
	/**
	 * Real car position as integers in 1/100000 degree. It is left unchanged during simulated
	 * navigation, which writes mSimNaviPoint instead.
	 */
	private Point mCarPoint;
	private Point mSimNaviPoint;
	private MCarItemizedOverlay mMCarItemizedOverlay;
	private boolean hasSpeed;
	private AudioManager mAudioManager;
	private boolean isPlaying;
	
	private PoiObj posPoi;
	private RoutePlan mRoutePlan;//算路条件
	private PoiFavorite poiStart; 
	private PoiFavorite poiEnd;
	private Eta eta;
	
	public Rect expandViewRect;
	private MapPage mapPage;
	private boolean isFromMapRoutePlan;
	private boolean	isRouteBoardBackToPioBorad;

	private OverLayPoints overlStart;
	private List<RouteBean> mRouteBeans;
	/**
	 * Mark a request started by startHomeRoutePlan. planRouteResult clears whichever is set once
	 * it passes the result to observers as planRouteHome or planRouteCom.
	 */
	private boolean isHomeRoutePlan;
	private boolean isComRoutePlan;

	private OverLayPoints overlEnd;
	private float locationAccuracy;
	/**
	 * When true, onLocationChanged forwards every fix to observers as wxGroupNavi.
	 */
	private boolean isWxGroupNaviNeedLocation;

	private MElectronicEyeOverlay mElectronicEyeOverlay;
	/**
	 * When non-null, skimRoute frames this rectangle instead of the current route's bounding box.
	 */
	private Rect wxGroupRect;
	private NaviManager(){
	}
	
	public boolean isMapInitFinish() {
		return isMapInitFinish;
	}
	public void setMapPage(MapPage mapPage) {
		this.mapPage = mapPage;
	}
	public MapPage getmapPage(){
		return mapPage;
	}
	public boolean isRealNaving() {
		return isRealNaving;
	}
	public boolean isFromMapRoutePlan() {
		return isFromMapRoutePlan;
	}
	public void setFromMapRoutePlan(boolean isFromMapRoutePlan) {
		this.isFromMapRoutePlan = isFromMapRoutePlan;
	}
	public boolean isRouteBoardBackToPioBorad() {
		return isRouteBoardBackToPioBorad;
	}
	public void setRouteBoardBackToPioBorad(boolean isRouteBoardBackToPioBorad) {
		this.isRouteBoardBackToPioBorad = isRouteBoardBackToPioBorad;
	}
	public MainActivity getMainActivity(){
		return (MainActivity) mContext;
	}
	public void setMainActivity(Context context){
		mContext = context;
	}
	
	public static NaviManager getNaviManager(){
		return mNaviManager;
	}

	/**
	 * 设置定位信息	
	 * @param location
	 */
	public void setLocation(Location location) {
		// Once init has created naviLocation, the fix is handed to it. Before that, the point is
		// kept here, so initMapParam and getCarPoint already have a position.
		if (naviLocation != null) {
			naviLocation.onLocationChanged(location);
		} else {
			if(mCarPoint == null){
				// Coordinates are scaled and truncated to int; for example, longitude 116.397128
				// becomes 11639712.
				mCarPoint = new Point((int)(location.getLongitude()*100000),(int)(location.getLatitude()*100000));
			}else{
				mCarPoint.set((int)(location.getLongitude()*100000),(int)(location.getLatitude()*100000));
			}
		}
		
	}
	public MapController getMapController() {
		return mMapRenderer;
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param view
	 * @param aif
	 */
	public void init(Context context,MyMapView view,ActivityInterface aif){
		// The view, renderer and context are stored before the helpers run, because
		// initNaviSession loads style sheets through mMapRenderer and mMapView, and initExpandView
		// reads resources from mContext.
		this.mMapView = view;
		this.mAif = aif;
		this.mMapRenderer = mMapView.getController();
		this.mContext = context;
		initNaviSession(context);
		initSearch();
		initSearch2();
		initFourServicesSearch();
		initExpandView();
		
		initMapParam();
		initRoutePlan();
		// naviLocation is created only after initMapParam, so setLocation calls made before this
		// point update mCarPoint directly.
		naviLocation = new NaviLocation(context);
		cursorLine = new CursorLineOverlay(context);
		mElectronicEyeOverlay = new MElectronicEyeOverlay(mMapRenderer);
		GpsTracker.getInstance().registerGpsTrackerListener(mGPSEventHandler, null);
		// Set only after every step above has run; callers check it through isMapInitFinish.
		isMapInitFinish = true;
		Logger.setPackage(63);
		// Call-state broadcasts reach callStateIdle, callStateRinging and callStateOffHook, which
		// mute or restore voice output.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		PhoneReceiver phoneReceiver = new PhoneReceiver();
		phoneReceiver.setTelePhonyWorkListener(this);
		mContext.registerReceiver(phoneReceiver, filter);	
	}
	
	/**
	 * skimRoute fits the route into this screen area, so it must be set before skimRoute runs.
	 */
	public void setRouteRect(int left,int top,int right,int bottom){
		mRect = new Rect(left, top, right, bottom);
	}
	
	private void initRoutePlan(){
		mRoutePlan = new RoutePlan();
		mRouteBeans = new ArrayList<RouteBean>();
		// Overlays with no drawable that hold the start and end markers placed by drawRouteLine.
		overlStart = new OverLayPoints(null);
		overlEnd = new OverLayPoints(null);
	}
	/**
	 * 初始化生成导航会话
	 * @param context
	 */
	private void initNaviSession(Context context){  
		mNaviSession = NaviSession.getInstance();
		NaviSessionParams params = new NaviSessionParams();
		params.autoTakeRoute = false; //偏航自动重新算路
		params.enableOnlineJunctionView = true; //立交桥;
		params.modules = 621;//模块
		params.useNaviCoreGPS = false;//使用naviCoreGps
		// A failed init is printed and ignored, so the rest of the setup still runs against the
		// same session instance.
		try {
			mNaviSession.init(context, NaviManager.this, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		eta = new Eta();//剩余距离时间
		// 621 is 512+64+32+8+4+1, so this mask includes bits 64 and 1, which setTmcSpeker and
		// setEyeSpeker later switch on and off.
		mNaviSession.enableModule(params.modules, true);//模块
		mNaviSession.setSignalLostDelay(15000);//gps信号丢失时间
		setDataPreference();//算路配置项
		mNaviSession.setSimulationInterval(250);//模拟时间
		// Style and traffic setup share one try block, so an exception in any of these calls skips
		// the ones after it.
		try {
			mMapRenderer.loadStyleSheet("map4_style_sheet.json.png");//加载主图样式
			mMapRenderer.setTmcRefreshInterval(300000);//请求交通数据周期
			mMapRenderer.enableTmc(UserMsg.getEnableTmc());//交通模块初时化
			mMapView.getSmallMapRenderer().loadStyleSheet("map4_style_sheet.json.png");//加载小图样式
		} catch (Exception e) {
			e.printStackTrace();
		}
		NaviCore.setLanguage(0);//设置界面语音
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);	
		// Automatic TTS focus requests are turned off; setPlayVoies instead requests and abandons
		// focus on the voice start and end events.
		TTSManager.enableRequestAudioFocus(false);
		TTSManager.setOnAudioFocusChangeListener(null);
	}

	public void setDataPreference() {
		if (mNaviSession != null) {
			boolean dataOnly = UserMsg.getSearchRouteOffline();
			// Preference 2 when offline-only routing is chosen, otherwise 3. starRoutPlan and
			// startHomeRoutePlan may override this with 3.
			if (dataOnly) {
				mNaviSession.setDataPreference(2);
			} else {
				mNaviSession.setDataPreference(3);
			}
		}

	}
	
	/**
	 * 初始化查询搜索
	 */
	private void initSearch(){
		PoiQueryInitParams initParams = new PoiQueryInitParams();
		// Results come 10 per page, with at most 200 in total.
		initParams.pageSize = 10;
		initParams.maxResultNumber = 200;
		initParams.mode = 1;
		try {
			PoiQuery.getInstance().init(initParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initExpandView(){
		ExpandView3.init();
		leftDisPlayBoradWidth = (int) mContext.getResources().getDimension(R.dimen.navi_expandview_width);
		int expandViewTop = (int) mContext.getResources().getDimension(R.dimen.navi_expandview_top);
		try {
			// If scaling throws, the unscaled resource dimensions read above are kept.
			leftDisPlayBoradWidth = ScaleCalculator.getInstance().scaleWidthOrHeight(leftDisPlayBoradWidth);
			expandViewTop = ScaleCalculator.getInstance().scaleWidthOrHeight(expandViewTop);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The expand view area runs from the left board width to the map view's right edge, and
		// from the top down to expandViewTop.
		expandViewRect = new Rect(leftDisPlayBoradWidth, 0,
				mMapView.getWidth(), expandViewTop);
		ExpandView3.loadStyleSheet("ev/v3/expand_view.json.png");
		Log.e("LLL", "initExpandView--000->"+expandViewRect);
	}
	
	private void initFourServicesSearch(){
		try {
			FourServices.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ActivityInterface getActivityInterface(){
		return mAif;
	}
	
	public Eta getEta(){
		return eta;
	}
	
	public Rect getRouteRect(){
		return mRect;
	}
	
	public RouteBean getmRouteBean() {
		return mRouteBean;
	}

	
	public void setmRouteBean(RouteBean mRouteBean) {
		this.mRouteBean = mRouteBean;
	}
	
	public void clearElectronicEyeOverlay(){
		mElectronicEyeOverlay.clear();
	}
	public MElectronicEyeOverlay getElectronicEyeOverlay(){
		return mElectronicEyeOverlay;
	} 
	
	public void drawRouteLine(){
		// The start marker uses icon 2002 and the end marker 2003. A null poi leaves its overlay
		// as it was.
		addOverlay(overlStart, poiStart, 2002);
		addOverlay(overlEnd, poiEnd, 2003);
	}
	
	private void addOverlay(OverLayPoints overLayPoints,PoiFavorite poi,int icoId){
		if(poi ==null){
			return;
		}
		GLAnnotIconInfo iInfo = new GLAnnotIconInfo();
		iInfo.iconId = icoId;
		// The pivot at 0.4 across and the full height puts the icon's bottom edge on the point.
		iInfo.iconPvoit = new PointF(0.4f, 1f);
		MMarker mMarkter = new MMarker(poi, iInfo);
		// Cleared before adding, so each of these overlays holds at most one marker.
		overLayPoints.clean();
		overLayPoints.addOverlay(mMarkter);
		
	}
	
	@Override
	public void onNaviSessionEvent(int eventType, Object eventData) {
		// Event codes are the integers the session sends; the inline notes name each one.
		switch (eventType) {
		case 1://正在算路
			if(isHomeRoutePlan){
				return;
			}
			if(isComRoutePlan){
				
			}
			break;
		case 3://算路成功事件
			// A successful route unlocks the map from the car. Any route the session still holds
			// is removed before the new result is handled.
			isLockMap = false;
			mapPage.hideMapProgress();
			if(mNaviSession.getRoute() != null){
				mNaviSession.removeRoute();//回收路径
			}
			// Results of home or company requests are consumed here, so they neither notify routed
			// nor enter the destination history.
			if(planRouteResult(eventData)){
				return;
			}
			notifyObservers(MapStatus.routed,eventData);
			insertHistoryDest();
			// Saved as false here; removeRoute saves it as true.
			UserMsg.saveExitNaviRoute(false);
			break;
		case 5: //算路失败事件
			// A failed home or company request goes to observers with null data instead of showing
			// the failure toast.
			if(planRouteResult(null)){
				return;
			}
			Log.e("LLL", "算路失败--errCode->"+((RouterErrorInfo)eventData).errCode);
			mapPage.hideMapProgress();
			mapPage.showMapPageToast(mContext
					.getString(R.string.road_fail));
			break;
		case 4://采用新路线
			// Replaces the candidate list with the single new route and makes it current. poiStart
			// must be non-null, because its position is moved to the route's first shape point
			// before the markers are redrawn.
			mRouteBeans.clear();
			RouteBean routeBean = new RouteBean();
			routeBean.routeBase=(RouteBase) eventData;
			mRouteBeans.add(routeBean);
			overlStart.clean();
			overlEnd.clean();
			poiStart.pos = routeBean.routeBase.getFirstShapePoint();
			drawRouteLine();
			mNaviSession.takeRoute(routeBean.routeBase);
			mRouteBean = mRouteBeans.get(0);
			RouteUtil.showRoute(routeBean);
			notifyObservers(MapStatus.reRouted,eventData);
			break;
		case 7://到达目的地
			notifyObservers(MapStatus.destArrived, poiEnd);
			break;
		case 8://导航数据更新事件
			// Returns while the car overlay does not report isRunCarGPS; positions from skipped
			// events are not stored.
			if(!mMCarItemizedOverlay.isRunCarGPS()){//定位更新时,动画未到达
				return;
			}
			NaviSessionData data = (NaviSessionData) eventData;

			if(!mNaviSession.isInSimulation()){//模拟导航时不会影响实时显示
				mCarPoint = data.carPos;
			}else{//模拟导航中
				mSimNaviPoint = data.carPos;
			}
			notifyObservers(MapStatus.naviDataChange, data);
			break;
		case 16://开始模拟导航
			notifyObservers(MapStatus.startSimNavi, null);
			break;
		case 17://停止模拟导航
			// Recentres on the real car point, pauses guidance if it is not already paused, and
			// releases the route data.
			mMapRenderer.setMapCenter(mCarPoint);
			if(!mNaviSession.isNaviPaused()){
				mNaviSession.pauseNavi();
			}
			mNaviSession.removeRoute();//回收路径数据
			if(mapPage.isStopSimRecoveryUI()){//执行模拟导航停止事件,(false:从真实导航打开的模拟导航;true:由用户打开的模拟导航)  
				notifyObservers(MapStatus.stopSimNavi, null);
			}else{
				// Resetting the flag means the next stop event is reported to observers again.
				mapPage.setIsStopSimRecoveryUI(true);
			}
			//通知第三方我们导航已经结束。
			OutCallNaviManager.sendStopNavi(mContext);
			break;
		case 21://开始播放语音
			// The focus listener reads isPlaying to decide whether to restore volume or give focus
			// back.
			isPlaying=true;
			setPlayVoies(true);
			//通知第三方我们导航有语音播出。
			OutCallNaviManager.sendCommadData(mContext, "naviPlaySoundBegin");
			break;
		case 22://语音播放结束
			isPlaying=false;
			setPlayVoies(false);
			//通知第三方我们导航的语音播出结束了。
			OutCallNaviManager.sendCommadData(mContext, "naviPlaySoundEnd");
			break;
		case 23://实时路况新路线可用
			notifyObservers(MapStatus.newTmcRoute, eventData);
			break;
		case 27://方向导航箭头
			RouteUtil.updataArrow(eventData);
			break;
		case 28:
			// Removes the arrow drawn by event 27.
			RouteUtil.deleteArrow();
			break;
		/************************************************车道信息***************************************************/
		case 31:
			notifyObservers(MapStatus.naviLaneShow,eventData);
			break;
		case 32:
			notifyObservers(MapStatus.naviLaneClose,eventData);
			break;
		case 33://路线路况更新
			notifyObservers(MapStatus.routeTmcUpdated,eventData);
			break;
		}
	}

	/********************************Manager*************************/
	
	public MyMapView getMapView(){
		return mMapView;
	}
	public boolean isLockMap() {
		return isLockMap;
	}
	public void setLockMap(boolean isLockMap) {
		this.isLockMap = isLockMap;
	}
	
	public boolean isRouteExist() {
		// A route counts as existing exactly while mRouteBean is non-null; removeRoute clears it.
		if(mRouteBean == null){
			return false;
		}
		return true;
	}
	public boolean isGpsLocationed() {
		return isGpsConnected;
	}
	
	public Location getmLocation() {
		return mLocation;
	}
	public void setmLocation(Location mLocation) {
		this.mLocation = mLocation;
	}
	
	public int getDistance(PoiFavorite satartPoi,PoiFavorite endPoi){
		return getDistance(satartPoi.pos, endPoi.pos);
	}
	
	public boolean isPlanRouting(){
		return mNaviSession.isRouting();
	}
	public void canclePlanRouting(){
		mNaviSession.cancelRouting();
	}
	
	public int getDistance(Point startPoint,Point endPoint){
		return NaviCoreUtil.distance(startPoint, endPoint);
	}
	public void setAutoMapNightMode() {
		long time = System.currentTimeMillis();
		int savedMode = UserMsg.getMapNightMode();
		
		Date date = new Date(time); // 获得当前系统时间
		// Current time as minutes since midnight; for example, 18:45 gives 1125.
		int cutime = date.getHours() * 60 + date.getMinutes();
		
		DateTime[] sun_time = getSunriseSunsetTimeOfDay(mCarPoint);
		// Worked example: sunrise hours 22 and minutes 10 give (22+8-24)*60+10 = 370. Sunset hours
		// 10 and minutes 30 give 18*60+30 = 1110. So any cutime from 371 to 1109 counts as day.
		int risetime = (sun_time[0].hours + 8 - 24) * 60 + sun_time[0].minutes;
		int settime = (sun_time[1].hours + 8) * 60 + sun_time[1].minutes;

		// With a route, the navigation day and night classes are used; without one, the plain
		// classes. Each is applied only if it is not already the active class.
		if (isRouteExist())
		{
			if (cutime > risetime && cutime < settime)
			{
				if (!mMapRenderer.getStyleClass().equals("navigation")) {
					setMapNaviNightMode(1);
				}
			} else
			{
				if (!mMapRenderer.getStyleClass().equals("night_navigation")) {
					setMapNaviNightMode(2);
				}

			}
		} else
		{
			if (cutime > risetime && cutime < settime)
			{
				if (!mMapRenderer.getStyleClass().equals("DEFAULT")) {
					setMapNightMode(1);
				}

			} else
			{
				if (!mMapRenderer.getStyleClass().equals("night")) {
					setMapNightMode(2);
				}

			}
		}
		// The two setters always store 1 or 2. Writing back the value read on entry keeps an
		// automatic setting of 3 stored.
		if (UserMsg.getMapNightMode() != savedMode) {
			UserMsg.saveMapNightMode(savedMode);
		}
	}
	public void setMapNightMode(int mapMode) {
		// Only 1 (day) and 2 (night) do anything; any other value leaves the style and the stored
		// setting unchanged.
		switch (mapMode) {
		case 1:
			mMapRenderer.setStyleClass("DEFAULT");
			UserMsg.saveMapNightMode(1);
			break;
		case 2:
			mMapRenderer.setStyleClass("night");
			UserMsg.saveMapNightMode(2);
			break;
		}
	}
	
	public void setMapNaviNightMode(int mapMode){
		switch (mapMode) {
		case 1:
			mMapRenderer.setStyleClass("navigation");
			// Switches the small map and the expand view to matching day or night classes as well.
			mMapView.getSmallMapRenderer().setStyleClass("route_browse");
			ExpandView3.selectClass("expandviewDay");
			UserMsg.saveMapNightMode(1);
			break;
		case 2:
			mMapRenderer.setStyleClass("night_navigation");
			mMapView.getSmallMapRenderer().setStyleClass("night_route_browse");
			ExpandView3.selectClass("expandviewNight");
			UserMsg.saveMapNightMode(2);
			break;
		}
	}
	
	public void initMapParam(){
		int mapScale = UserMsg.getMapZoomLevel();
		// Saved zoom is clamped: 13 or more gives 13, 11 to 12 is kept, 1 to 10 gives 11, and 0 or
		// less gives 10.
		if(mapScale>0){
			if(mapScale>=13){
				mMapRenderer.setZoomLevel(13);
			}else if(mapScale<13&&mapScale>=11){
				mMapRenderer.setZoomLevel(mapScale);
			}else{
				mMapRenderer.setZoomLevel(11);
			}
		}else{
			mMapRenderer.setZoomLevel(10f);
		}
		mMapRenderer.setOffCenterRatio(0, 0);
		// Prefers a position already received through setLocation, and falls back to the saved car
		// position.
		if(mCarPoint==null){
			mCarPoint = UserMsg.getMyCarPosition();
		}		
		mMapRenderer.setMapCenter(mCarPoint);
		mMCarItemizedOverlay = new MCarItemizedOverlay(mContext);
		mMCarItemizedOverlay.setCarImage(false);
		setEyeSpeker(UserMsg.getEyeSpekerEnable());
		setTmcSpeker(UserMsg.getTmcSpekerEnable());
		// Mode 3 chooses day or night from sun times; other values are passed straight to
		// setMapNightMode.
		if(UserMsg.getMapNightMode()==3){
			setAutoMapNightMode();
		}else{
			setMapNightMode(UserMsg.getMapNightMode());
		}
		setSpeakMode(UserMsg.getSpekerMode());
		mMCarItemizedOverlay.setNaviType(Commons.NAVITYPE_NORTH_UP);
		mMapView.setSmallViewVisiable(false);
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.navi_map_bubble);
		// Bounds run from minus the height up to 0, so the bubble is drawn above its anchor point.
		drawable.setBounds(0, -drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth(), 0);
		pointsOverLay = new OverLayPoints(drawable);
	}
	
	public OverLayPoints getPointsOverLay(){
		return pointsOverLay;
	}
	
	 //gps连接事件处理
    private GpsTracker.GPSEventHandler mGPSEventHandler = new GpsTracker.GPSEventHandler() {
		
		@Override
		public void onGPSEvent(int event, Object extra) {
			// Codes 0 and 1 toggle isGpsConnected and notify observers; any other code is ignored.
			switch (event) {
			case 0: //gps已连接
				isGpsConnected = true;
				notifyObservers(MapStatus.gpsConnected,null);
				break;
			case 1: //gps已断开
				isGpsConnected = false;
				notifyObservers(MapStatus.gpsDisConnected,null);
				break;
			}
		}
	};
	
	public void LockMap(boolean isCenter){
		isLockMap = true;
		// In simulation, centres on the simulated position, or on the real car point before the
		// first simulated update arrives. drawCursorLine then clears the cursor line because the
		// map is now locked.
		if(mNaviSession.isInSimulation()){
			if(mSimNaviPoint!=null){
				mMapRenderer.setMapCenter(mSimNaviPoint);
			}else{
				mMapRenderer.setMapCenter(mCarPoint);				
			}
		}else{
			mMapRenderer.setMapCenter(mCarPoint);			
		}
		
		drawCursorLine();
		// Observers get lockMap only when isCenter is true.
		if(isCenter){
			notifyObservers(MapStatus.lockMap,true);
		}
	}
	
	public void addOverlay(Overlay overlay){
		mMapRenderer.addOverlay(overlay);
	}
	public void removeOverlay(Overlay overlay){
		mMapRenderer.removeOverlay(overlay);
	}
	
	public int getCityCodeByPoint(Point point){
		return WorldManager.getInstance().getPedIdByPosition(point);
	}
	
	public String getRegionByPoint(Point point){
		return WorldManager.getInstance().getRegionNameByPosition(point, 8);
	}

	public void starRoutPlan(PoiFavorite endPoi){
		// The start is the current mCarPoint wrapped in a new favorite. endPoi is also kept as
		// poiEnd for the markers, the arrival event and the history.
		poiStart = new PoiFavorite(mCarPoint);
		poiEnd = endPoi;
		mRoutePlan.setStartPoint(poiStart);
		mRoutePlan.setEndPoint(endPoi);
		// With congestion avoidance on, preference 3 is forced whatever the offline setting is.
		if(UserMsg.getCongestion()){
			mNaviSession.setDataPreference(3);
		}else{
			setDataPreference();
		}
		mRoutePlan.setUseTmc(UserMsg.getCongestion());
		mRoutePlan.setRule(UserMsg.getRule());
		setRouteRule(UserMsg.getHighSpeed(), UserMsg.getFerry());
		// Cancelling a running request clears both home and company flags, so planRouteResult does
		// not divert this request's result.
		if (mNaviSession.isRouting()) {
			isHomeRoutePlan = false;
			isComRoutePlan = false;
			mNaviSession.cancelRouting();

		}
		// The progress indicator is hidden again by the routing success or failure event.
		mapPage.showMapProgress(R.string.navi_calculate_please_wait);
		mNaviSession.startRoute(mRoutePlan,2);
	}
	public void setRoutePlanStartP(PoiFavorite sPoi,PoiFavorite ePoi){
		poiStart = sPoi;
		poiEnd = ePoi;
	}
	
	public PoiFavorite getPoiStart(){
		return poiStart;
	}
	
	public PoiFavorite getRouteEndPoi(){
		return poiEnd;
	}
	
	public NaviSession getmNaviSession() {
		return mNaviSession;
	}
	
	public void onLocationChanged(Location location) {
		mLocation = location;
		boolean isGps = "gps".equalsIgnoreCase(location.getProvider());
		boolean isInit = false;
		if (posPoi == null) {
			posPoi = new PoiObj();
			isInit = true;
		}
		locationAccuracy = location.getAccuracy();
		Point point = new Point((int)(location.getLongitude() * 1E5), (int)(location.getLatitude() * 1E5));
		// A GPS fix always moves the shown point; a network fix moves it only while GPS is not
		// connected.
		if (isGps || !isGpsLocationed()) {
			posPoi.setShowPoint(point);
		}

		// City and address come from the location extras only for network fixes without a GPS
		// connection; GPS fixes blank the name and address.
		if (!isGps && !isGpsLocationed()) {
			posPoi.setCity(location.getExtras().getString("city"));
			posPoi.setName(location.getExtras().getString("address"));
			posPoi.setAddress(location.getExtras().getString("address"));
		}
		if (isGps) {
			posPoi.setName("");
			posPoi.setAddress("");
		}
		// Only the first fix, and only while no route exists, sets the car point and sends
		// firstLocation. This needs mMCarItemizedOverlay from initMapParam.
		if (isInit && !isRouteExist()) {
			mCarPoint = point;
			mMCarItemizedOverlay.setCarPoint(mCarPoint);
			notifyObservers(MapStatus.firstLocation, null);
		}
		if (!isLockMap() && !isRouteExist()) {
			drawCursorLine();
		}
		// Reset on every fix and set only when the reported speed is above 3 metres per second.
		hasSpeed = false;
		if (!hasSpeed) {
			if (location.hasSpeed()) {
				if (location.getSpeed() > 3) {					
					hasSpeed = true;
				}
			}
		}
		// Automatic day/night mode is re-evaluated on every fix.
		if (UserMsg.getMapNightMode() == 3) {
			setAutoMapNightMode();
		}
		if(isWxGroupNaviNeedLocation ){
			notifyObservers(MapStatus.wxGroupNavi, location);
		}
	}
	
	public void setWxGroupNaviNeedLocation(boolean isWxGroupNaviNeedLocation) {
		this.isWxGroupNaviNeedLocation = isWxGroupNaviNeedLocation;
	}
	
	public DateTime[] getSunriseSunsetTimeOfDay(Point carPoiont){
		return NaviCoreUtil.getSunriseSunsetTimeOfDay(new DateTime(), carPoiont);
	}
	
	public Point getMapPoint(Point point){
		return NaviCoreUtil.encryptPoint(point);
	}
	
	public MCarItemizedOverlay getMCarItemizedOverlay() {
		return mMCarItemizedOverlay;
	}
	
	public void enableSound(boolean b){
		mNaviSession.enableSound(b);
	}
	
	public List<RouteBean> getRoutes(){
		return mRouteBeans;
	}
	
	public void drawCursorLine(){
		// cursorLine is null until init runs.
		if(cursorLine==null){
			return;
		}
		if(isLockMap){
			cursorLine.clean();
		}else{
			cursorLine.drawLine();
		}
	}

	
	public float getLocationAccuracy() {
		return locationAccuracy;
	}

	public void setCarPoint(Point point){
		this.mCarPoint = point;
	}
	
	/**
	 * 获取车的坐标点
	 * @return
	 */
	public Point getCarPoint(){
		// Lazily falls back to the car position saved by appEndSaveNaviData.
		if(mCarPoint == null){
			mCarPoint = UserMsg.getMyCarPosition();
		}
		return mCarPoint;
	}
	
	public Point getCarSimPoint(){
		return mSimNaviPoint;
	}
	/**
	 *删除路径
	 */
	public void removeRoute(){	
		// Simulation is paused before the route is removed.
		if(mNaviSession.isInSimulation()){
			mNaviSession.pauseSimulation();
		}
		overlStart.clean();
		overlEnd.clean();
		poiStart = null;
		poiEnd = null;
		mNaviSession.removeRoute();
		mRoutePlan.removeAllWayPoint();
		mRouteBean = null;
		RouteUtil.clearRouteOverLay();
		isRealNaving = false;
		if(mNaviSession.isNaviPaused()){
			mNaviSession.resumeNavi();
		}
		//通知第三方我们导航已经结束。
		OutCallNaviManager.sendStopNavi(mContext);
		getNaviManager().notifyObservers(MapStatus.deletRoute, null);
		// Saved as true here; a successful routing event saves it as false.
		UserMsg.saveExitNaviRoute(true);
	}
	
	/**
	 * 停止导航
	 */
	public void stopNavi(){
		if(!isRouteExist()){//路径不存在直接返回不执行下面代码
			return;
		}
		//统计结束导航
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time", false, System.currentTimeMillis());
		removeRoute();
	}

	/**
	 * 是否处于模拟导航状态中
	 * @return
	 */
	public boolean isSimNavi() {
		if(mNaviSession==null){
			return false;
		}
		return mNaviSession.isInSimulation();
	}
	
	public void startNavi(){
		// A paused session is resumed and its old route removed before the current route is taken.
		if(mNaviSession.isNaviPaused()){
			mNaviSession.resumeNavi();
			mNaviSession.removeRoute();
		}
		mAif.popCurrentPage();
		isRealNaving = true;
		notifyObservers(MapStatus.startNavi, null);
		RouteUtil.showRoute(mRouteBean);
		// mRouteBean must already be set, for example by a routing result chosen through
		// setmRouteBean.
		mNaviSession.takeRoute(mRouteBean.routeBase);
		mRouteBean.routeBase.enableTmcColors(true);
		LockMap(true);
		isFromMapRoutePlan =false;
		isRouteBoardBackToPioBorad=false;
	}
	
	public void startSimNavi(){
		RouteUtil.showRoute(getmRouteBean());
		// Unlike startNavi, this leaves isRealNaving false and does not pop the current page.
		getmNaviSession().takeRoute(getmRouteBean().routeBase);
		getmNaviSession().startSimulation();
		LockMap(true);
	}
	
	public void setTmcSpeker(boolean isOpen){
		mNaviSession.enableModule(64, isOpen);
	}
	public void setEyeSpeker(boolean isOpen){
		mNaviSession.enableModule(1, isOpen);
	}
	
	public void setSpeakMode(int speakMode){
		mNaviSession.setGuidanceMode(speakMode);
		// Camera filter follows the guidance mode: 2 gives 3, 1 gives 2 and 0 gives 0. Other
		// values leave the filter unchanged.
		if(speakMode == 2){
			CameraSystem.setFilterMode(3);
		}
		if(speakMode ==1){
			CameraSystem.setFilterMode(2);
		}
		if(speakMode == 0){
			CameraSystem.setFilterMode(0);
		}
	}
	
	public void setNaviSpeaker(final String text){
		NaviSpeaker.enqueue(text);
	}

	public void startWalkRoute(PoiFavorite endPoiFav) {
		poiStart = new PoiFavorite(mCarPoint);
		poiEnd = endPoiFav;
		mRoutePlan.setStartPoint(poiStart);
		mRoutePlan.setEndPoint(poiEnd);
		// Rule 4 marks a walking route, and isWalkRoute reads it until another request sets a new
		// rule. Data preference, TMC use and avoid types stay as the previous request left them.
		mRoutePlan.setRule(4);
		mNaviSession.startRoute(mRoutePlan,2);
	}
	public boolean isWalkRoute() {
		return (mRoutePlan.getRule() == 4);
	}

	public void takeNewTmcRoute(RouteBase newTmcRoute) {
		// Handles the traffic route through the same path as the session's new-route event 4.
		onNaviSessionEvent(4, newTmcRoute);
	}

	/**
	 * 路径概览
	 * @param isNotify: 是否通知消息
	 */
	public void skimRoute(boolean isNotify){
		// Does nothing when there is no current route.
		if(mRouteBean==null||mRouteBean.routeBase==null){
			return;
		}

		isLockMap = false;
		mMapRenderer.setHeading(0);
		mMapRenderer.setElevation(90);
		
		mMapRenderer.setOffCenterRatio(0f, 0.1f);
		// Zoom recording stays on only when observers are notified; otherwise it is switched off
		// again below.
		mMCarItemizedOverlay.setNeedRecordZoomLevel(true);
		Rect boundingBox = null;
		if (wxGroupRect != null) {
			boundingBox = wxGroupRect;
		} else {
			boundingBox = getRouteBoundingBox();
		}
		// mRect must have been set through setRouteRect beforehand.
		mMapRenderer.fitWorldAreaToRect(boundingBox, mRect);
		Point mapCenter = getRouteCenter(boundingBox);
		mMapRenderer.setMapCenter(mapCenter);
		if (isNotify) {
			notifyObservers(MapStatus.skimRoute, null);
		}else{
			mMCarItemizedOverlay.setNeedRecordZoomLevel(false);
		}
	}
	public Rect getRouteBoundingBox() {
		if (mRouteBean != null && mRouteBean.routeBase != null) {
			return mRouteBean.routeBase.getBoundingBox();
		}
		return null;
	}

	public Point getRouteCenter(Rect r) {
		if (mRouteBean != null && mRouteBean.routeBase != null) {
			// Rectangle edges are converted with intToDouble, using 3 for longitudes and 2 for
			// latitudes. r must be non-null whenever a route exists.
			double br_lon = RouteUtil.intToDouble(r.right, 3);
			double br_lat = RouteUtil.intToDouble(r.bottom, 2);
			double tl_lon = RouteUtil.intToDouble(r.left, 3);
			double tl_lat = RouteUtil.intToDouble(r.top, 2);
			return RouteUtil.getCenter(tl_lat, tl_lon, br_lat, br_lon);
		}
		return null;
	}

	public void setSkimWxGroupRoute(Rect rect) {
		this.wxGroupRect = rect;
	}

	public void setRouteRule(boolean isHighSpeed,boolean isFerry){
		// Avoid flags are rebuilt from 0: both options give 0x10|4 = 0x14 (20), and neither gives
		// 0.
		mRoutePlan.setAvoidRoadType(0);
		if(isHighSpeed){
			mRoutePlan.setAvoidRoadType(mRoutePlan.getAvoidRoadType() | 0x10);
		}
		
		if(isFerry){
			mRoutePlan.setAvoidRoadType(mRoutePlan.getAvoidRoadType() | 4);
		}
		
	}
	
	
	public void startHomeRoutePlan(PoiFavorite poi,boolean isHome){
		// This request always uses TMC and preference 3, and leaves poiStart and poiEnd untouched,
		// so markers and history are not changed.
		if(mNaviSession.isRouting()){
			mNaviSession.cancelRouting();
		}
		if(isHome){
			isHomeRoutePlan=true;
			isComRoutePlan=false;
		}else{
			isHomeRoutePlan=false;
			isComRoutePlan=true;
		}
		PoiFavorite start = new PoiFavorite(getCarPoint());
		mRoutePlan.setStartPoint(start);
		mRoutePlan.setEndPoint(poi);
		mRoutePlan.setUseTmc(true);
		mNaviSession.setDataPreference(3);
		mNaviSession.startRoute(mRoutePlan,2);
	}
	
	private boolean planRouteResult(Object obj){
		// While the session still reports routing, returns false and the event gets normal
		// handling.
		if(mNaviSession.isRouting()){
			return false;
		}
		if(isHomeRoutePlan){
			isHomeRoutePlan = false;
			notifyObservers(MapStatus.planRouteHome, obj);
			return true;
		}
		if(isComRoutePlan){
			isComRoutePlan=false;
			notifyObservers(MapStatus.planRouteCom, obj);
			return true;
		}
		return false;
	}

	public void addPointOverLay(Point point){
		// Icon 2001, with the detail tip off; any earlier point marker is replaced.
		GLAnnotIconInfo iInfo = new GLAnnotIconInfo();
		iInfo.iconId = 2001;
		PoiFavorite poi = new PoiFavorite(point);
		poi.name = "";
		MMarker mMarkter = new MMarker(poi, iInfo);
		mMarkter.mIsDetailTip = false;
		NaviManager.getNaviManager().getPointsOverLay().clean();
		NaviManager.getNaviManager().getPointsOverLay().addOverlay(mMarkter);
	}
	
	public void addPointOverLays(List<PoiObj> poi){
		// Cleared once before the loop, so an empty list leaves the overlay empty.
		NaviManager.getNaviManager().getPointsOverLay().clean();
		for(int i=0;i<poi.size();i++){
			GLAnnotIconInfo iInfo = new GLAnnotIconInfo();
			iInfo.iconId = 2001;
			PoiFavorite poiFav = new PoiFavorite(poi.get(i).getShowPoint());
			poiFav.name = "";
			MMarker mMarkter = new MMarker(poiFav, iInfo);
			mMarkter.mIsDetailTip = false;
			NaviManager.getNaviManager().getPointsOverLay().addOverlay(mMarkter);
		}
	}
	
	private void insertHistoryDest(){
		if(poiEnd == null){
			return;
		}
		// An existing history entry is updated rather than added a second time.
		if(UserMsg.hasHisDestByPoi(poiEnd)){
			UserMsg.updateDestPoi(poiEnd);
		}else{
			UserMsg.addHisDest(poiEnd);
		}
	}
	
	/**
	 * 是否允许播放语音
	 * @param isPlayVoies
	 */
	public void setPlayVoies(boolean isPlayVoies){
		if(isPlayVoies){
			// Transient focus that allows others to duck. If a call is active, the TTS player is
			// muted at once.
			mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, 
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			if(CALL_STATE != TelephonyManager.CALL_STATE_IDLE){
				setPlayerVolume(true);
			}
		}else{
			mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
	}
	
	private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// Regaining focus while no prompt is playing gives the focus back.
				if(!isPlaying){
					mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// During a call the player is muted; otherwise it is set to full volume only while
				// a prompt is playing.
				if (CALL_STATE != TelephonyManager.CALL_STATE_IDLE) {
					setPlayerVolume(true);
				} else if (isPlaying) {
					setPlayerVolume(false);
				}
				break;
				
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if(CALL_STATE != TelephonyManager.CALL_STATE_IDLE){
					setPlayerVolume(true);
				}else if(isPlaying){
					setPlayerVolume(false);
				}
				break;
			}
		}
	};
	
	private synchronized void setPlayerVolume(boolean isLower){
		// true sets both channels to 0.0, which is silent, not just quieter; false sets both to
		// 1.0.
		if(isLower){
			TTSManager.setPlayerVolume(0.0f, 0.0f);
		}else{
			TTSManager.setPlayerVolume(1.0f, 1.0f);
		}
	}
	
	@Override
	public void notifyObservers(MapStatus mapStatus, Object obj) {
		// Observers are called synchronously on the caller's thread, in the order they were added.
		for(int i=0;i<mMapObserver.size();i++){
			mMapObserver.get(i).updata(mapStatus, obj);
		}
	}
	
	public List<MapObserver> getObserverContener(){
		return mMapObserver;
	}
	@Override
	public void addObserver(MapObserver mObserver) {
		// Adding an observer that is already registered has no effect.
		if(!mMapObserver.contains(mObserver)){
			mMapObserver.add(mObserver);
		}
	}
	@Override
	public void deleteObserver(MapObserver mObserver) {
		mMapObserver.remove(mObserver);
	}
	
	public void appEndSaveNaviData(){
		// The saved point is what getCarPoint and initMapParam fall back to on the next start.
		if(mCarPoint!=null){
			UserMsg.saveMyCarPosition(mCarPoint);
		}
	}

	private void initSearch2() {
	}

	/**
	 * Last call state reported by the phone callbacks; it starts as idle.
	 */
	private int CALL_STATE = TelephonyManager.CALL_STATE_IDLE;
	@Override
	public void callStateIdle() {
		CALL_STATE = TelephonyManager.CALL_STATE_IDLE;
		// Returning to idle restores full volume, whether or not a prompt is playing.
		setPlayerVolume(false);
	}

	@Override
	public void callStateRinging() {
		CALL_STATE = TelephonyManager.CALL_STATE_RINGING;
		setPlayerVolume(true);
	}

	@Override
	public void callStateOffHook() {
		CALL_STATE = TelephonyManager.CALL_STATE_OFFHOOK;
		setPlayerVolume(true);
	}


}
