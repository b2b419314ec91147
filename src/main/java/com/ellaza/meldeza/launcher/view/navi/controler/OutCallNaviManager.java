/*
 * Static entry points that let callers outside the map screen drive navigation and the launcher's
 * trip, search and download pages. Most map actions read state from the NaviManager singleton and
 * do nothing until isMapInitFinish() is true. Page routing compares BasePage.getMyViewPosition()
 * with fixed positions (20001, 100, 101, 102) and then either acts on the current page or builds a
 * FilterObj and asks MainActivity to show the target page. Toggled settings are persisted through
 * UserMsg and pushed into an open SettingPage. Home and company trips pass a distance check and an
 * optional confirmation dialog before the map page opens.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.download.newdownload.DownLoadPage;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.view.setting.SettingPageNaviView;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two static flags are shared by every caller; each is set just before a recursive page switch
 * and cleared only once the page at position 102 becomes current.
 */
public class OutCallNaviManager {
	//是否初始化目的地页面
	private static boolean isDestInit = false;
	//是否初始化收藏夹页面
	private static boolean isFavInit = false;
	
	/**
	 * Returns the contact held by the map page's right view, or null while the map is not
	 * initialised; replyMeg and exitWxGroupNavi use a non-null result as the sign that a group
	 * trip is active.
	 */
	public static ContactInfo getWxGroupNaviContactInfo(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			return NaviManager.getNaviManager().getmapPage().getRightView().getContactInfo();
		}
		return null;
	}

	public static void replyMeg() {
		if(getWxGroupNaviContactInfo()!=null){
			NaviManager.getNaviManager().getmapPage().getLeftView().openMsg();
		}
	}

	/**
	 * Sends MapStatus.wxGroupNavi with a null payload to the NaviManager observers, but only while
	 * a group contact is present.
	 */
	public static void exitWxGroupNavi() {
		if(getWxGroupNaviContactInfo()!=null){
			NaviManager.getNaviManager().notifyObservers(MapStatus.wxGroupNavi, null);
		}
	}

	/**
	 * Opens or updates page 20001 for a group trip. The context must be a MainActivity, since it
	 * is cast without a check. The contact always travels as the filter tag with flag 20006; a
	 * destination is added only when one is given.
	 */
	public static void wxGroupNavi(Context context, Poi dest, ContactInfo contactInfo) {
		StatisticsManager.onEvent_View_OnClick(context, "Launcher_GroupNavigation_GoNow");
		FilterObj filterObj = new FilterObj();
		filterObj.setTag(contactInfo);
		filterObj.setFlag(20006);
		if(dest!=null){
			// Converts degrees to integer units of 1/100000 degree, truncating toward zero: a
			// longitude of 116.397128 becomes 11639712.
			PoiFavorite pf = new PoiFavorite(new Point((int)(dest.getLon()*100000), (int)(dest.getLat()*100000)));
			pf.name=dest.getName();
			pf.address=dest.getAddress();
			ArrayList<Object> objs = new ArrayList<Object>();
			objs.add(pf);
			filterObj.setObjs(objs);
			// The type 20007 marker is set only alongside the destination list, so a receiver can
			// tell a trip with a destination from a contact-only request.
			filterObj.setType(20007);
		}
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj !=null){
			BasePage basePage = pageOBj.getPage();
			// A current page object with no page yields -1, which never matches 20001, so that
			// case falls through to showPage.
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			// When page 20001 is already current, the filter is delivered to it directly instead
			// of pushing the page again.
			if (preIndex == 20001) {
				AppUtils.writeTxtToFile("237-----------wxGroupNavi1111 ");
				
				pageOBj.getPage().setFilterObj(20001, filterObj);
			} else {
				AppUtils.writeTxtToFile("237-----------wxGroupNavi2222 ");
				
				mainActivity.showPage(1, 20001, filterObj, false, null, null);
			}
		}else{
			AppUtils.writeTxtToFile("237-----------wxGroupNavi3333 ");
			
			mainActivity.showPage(1, 20001, filterObj, false, null, null);
		}
		
		// The module-open and both module-time events are recorded on every call, whichever branch
		// delivered the filter.
		StatisticsManager.onEvent_ModuleOpen(context, "Group_Navigation");
		//有模块：导航模块时间统计
		StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
		//添加参数：组队导航-导航时间
		StatisticsManager.onEvent_ModuleTime(context, "Module_GroupNavigation_Time", true, System.currentTimeMillis());
	}
	
	/**
	 * Compares against the activity's own current index, not the page's getMyViewPosition, unlike
	 * most checks in this class.
	 */
	public static boolean isMapPage(ActivityInterface activityUI){
		return activityUI.getCurrentPageIndex()==20001;
	}
	
	/**
	 * True only on page 20001 while the route detail view is not showing; any other page gives
	 * false.
	 */
	public static boolean isMapPageNoRouteDetail(ActivityInterface activityUI){
		if(activityUI.getCurrentPageIndex() == 20001){
			return !isRouteDetail();
		}
        return false;
	}
	
	/**
	 * isHand true disables auto-zoom and stores false as the saved preference. Unlike the
	 * broadcast toggles, nothing is saved when the map is not initialised.
	 */
	public static void changNaviAutoZoom(boolean isHand) {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getMCarItemizedOverlay().setAutoZoomMap(!isHand);
			UserMsg.saveHandMapZoomEnable(!isHand);
		}
	}
	
	/**
	 * Night mode is passed as 2 and day as 1. Whether a route exists decides between the
	 * navigation and the plain map setter.
	 */
	public static void changMapNightMode(boolean nightMode) {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			if(NaviManager.getNaviManager().isRouteExist()){
				NaviManager.getNaviManager().setMapNaviNightMode(nightMode?2:1);
			}else{
				NaviManager.getNaviManager().setMapNightMode(nightMode?2:1);
			}
		}
	}
	
	/**
	 * Picks the 2D head-up type while a real or simulated trip runs and the 3D head-up type
	 * otherwise.
	 */
	public static void changMapHeadUpMode(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			if(isNaving()){
				NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP);
			}else{
				NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP_3D);
			}
		}
	}
	/**
	 * Unlike changMapHeadUpMode, this does nothing when no trip is running.
	 */
	public static void changMap2DHeadUpMode(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			if(isNaving()){
				NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP);
			}
		}
	}
	public static void changMap3DMode() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_FRONT_UP_3D);
		}
	}
	
	public static void changMapNorthUpMode(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(Commons.NAVITYPE_NORTH_UP);
		}
	}
	
	/**
	 * The engine is updated only once the map is ready, but the preference is saved in every case.
	 * The open settings view is then refreshed so it shows the new value. The other three
	 * broadcast toggles follow the same order.
	 */
	public static void openCameraBroadcast(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().setEyeSpeker(true);
		}
		UserMsg.saveEyeSpekerEnable(true);
		updataOutNaviSetingView();
	}
	
	public static void closeCameraBroadcast(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().setEyeSpeker(false);
		}
		UserMsg.saveEyeSpekerEnable(false);
		updataOutNaviSetingView();
	}
	
	public static void openTrafficBroadcast(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().setTmcSpeker(true);
		}
		UserMsg.saveTmcSpekerEnable(true);
		updataOutNaviSetingView();
	}
	
	public static void closeTrafficBroadcast(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().setTmcSpeker(false);
		}
		UserMsg.saveTmcSpekerEnable(false);
		updataOutNaviSetingView();
	}
	
	/**
	 * Refreshes the navigation settings view only when the current page is a SettingPage and that
	 * view exists; any other page is left alone.
	 */
	private static void updataOutNaviSetingView(){
		PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
		if(pageObj!=null&&pageObj.getPage() instanceof SettingPage){
			SettingPage settingPage = (SettingPage) pageObj.getPage();
			SettingPageNaviView settingPageView = (SettingPageNaviView) settingPage.getSettingPageNaviView();
			if(settingPageView!=null){
				settingPageView.setData();
			}
		}
	}
	
	/**
	 * Requires three things at once: the map is initialised, the current page reports position
	 * 20001, and the map page's route detail view is visible.
	 */
	public static boolean isRouteDetail(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if(pageObj!=null){
				BasePage basePage = pageObj.getPage();
				int preIndex = basePage == null? -1: basePage.getMyViewPosition();
				if(preIndex == 20001 && NaviManager.getNaviManager().getmapPage().isRouteDetailViewVisiable()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Applies the same three conditions as isRouteDetail before pressing start on the route detail
	 * view.
	 */
	public static void startNavi(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if(pageObj!=null){
				BasePage basePage = pageObj.getPage();
				int preIndex = basePage == null? -1: basePage.getMyViewPosition();
				if(preIndex == 20001 && NaviManager.getNaviManager().getmapPage().isRouteDetailViewVisiable()){
					// The start press is posted 200 ms later on a Handler bound to the calling
					// thread's Looper, so this method must run on a thread that has one, such as
					// the main thread. startSimNavi makes its call at once.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							NaviManager.getNaviManager().getmapPage().getRouteDetailView().onClickStartNavi();
						}
					}, 200);
				}
			}
		}
	}
	
	public static void startSimNavi(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if(pageObj!=null){
				BasePage basePage = pageObj.getPage();
				int preIndex = basePage == null? -1: basePage.getMyViewPosition();
				if(preIndex == 20001 && NaviManager.getNaviManager().getmapPage().isRouteDetailViewVisiable()){
					NaviManager.getNaviManager().getmapPage().getRouteDetailView().onClickStartSimNavi();
				}
			}
		}
	}
	
	/**
	 * Builds a nearby-search filter whose key is the spoken or typed text and hands it to page
	 * 20001.
	 */
	public static void nearBySerach(Context context,int type,String entContent){
		FilterObj filterObj = new FilterObj();
		filterObj.setKey(entContent);
		filterObj.setAction(Commons.dynamicNEARYBY);
		trunMapPage(context, filterObj, type);
	}

	/**
	 * Nothing happens when there is no current page object. Otherwise the filter goes to page
	 * 20001, either directly or through showPage with the current position as the origin.
	 */
	private static void trunMapPage(Context context, FilterObj filterObj, int type) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 20001) {
				pageOBj.getPage().setFilterObj(20001, filterObj);
			} else {
				// Here the origin passed to showPage is the current position, including -1 for a
				// page-less object, whereas wxGroupNavi always passes 1.
				mainActivity.showPage(preIndex, 20001, filterObj, false, null, null);
			}
		}
	}
	
	/**
	 * Starts the navigation module timer and then routes a filter whose tag is the end point to
	 * page 20001.
	 */
	private static void gotoNavi(Context context,int type,PoiFavorite endPoi){
		StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
		FilterObj filterObj = new FilterObj();
		filterObj.setTag(endPoi);
		trunMapPage(context, filterObj, type);
	}
	
	/**
	 * Does nothing when no home address is saved. The two-argument goHome further down adds a
	 * distance check and falls back to editing the home address.
	 */
	public static void goHome(Context context,int type){
		PoiFavorite homeFav = UserMsg.getHomeAddress();
		if(homeFav!=null){
			gotoNavi(context, type, homeFav);
		}
	}
	
	public static void goCom(Context context,int type){
		PoiFavorite homeFav = UserMsg.getComAddress();
		if(homeFav!=null){
			gotoNavi(context, type, homeFav);
		}
	}
	
	/**
	 * Builds the end point from the Sougou coordinates and brief alias of the Poi.
	 * goNaviByPoiMsgLocation uses the plain lon/lat and name instead.
	 */
	public static void goNaviByPoi(Context context,Poi poi,int type){
		if (poi == null) {
			return;
		}
		Point point = new Point();
		// Same degree-to-integer scaling as in wxGroupNavi: a latitude of 39.9 becomes 3990000.
		point.set((int) (poi.getSougouLon() * 100000), (int) (poi.getSougouLat() * 100000));
		PoiFavorite pf = new PoiFavorite(point);
		pf.name = poi.getBriefalias();
		pf.address = poi.getAddress();
		gotoNavi(context, type, pf);
	}
	
	public static void goNaviByPoiMsgLocation(Context context,Poi poi,int type){
		if (poi == null) {
			return;
		}
		Point point = new Point();
		point.set((int) (poi.getLon() * 100000), (int) (poi.getLat() * 100000));
		PoiFavorite pf = new PoiFavorite(point);
		pf.name = poi.getName();
		pf.address = poi.getAddress();
		gotoNavi(context, type, pf);
	}
	
	/**
	 * Reads the "login" preference, which defaults to false when it was never stored.
	 */
	public static boolean isRegistManNavi(Context context){
		return MyPreferenceManager.getInstance(context).getBoolean("login", false);
	}
	
	/**
	 * Flag 1 marks a logged-in user and 0 any other, then page 20005 is shown with the caller's
	 * type as the origin position.
	 */
	public static void openManNavi(Context context,int type){
		FilterObj filterObj = new FilterObj();
		if(isRegistManNavi(context)){
			filterObj.setFlag(1);
		}else{
			filterObj.setFlag(0);
		}
		((MainActivity) context).showPage(type, 20005, filterObj, false, null, null);
	}

	public static void zoomInMap() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getMapController().zoomIn();
		}
		
	}
	
	public static void zoomOutMap() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getMapController().zoomOut();
		}
		
	}

	/**
	 * The route is stopped first, and only then does the top view leave navigation mode. Both
	 * steps are skipped until the map is ready.
	 */
	public static void exitNavi() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			stopNavi();
			NaviManager.getNaviManager().getmapPage().getTopView().exitNavi();
		}
	}
	
	public static boolean isRouteExist(){
		return NaviManager.getNaviManager().isRouteExist();
	}
	
	/**
	 * Calls NaviManager.stopNavi only when a route exists, so it is harmless to call with no
	 * route.
	 */
	public static void stopNavi(){
		if(NaviManager.getNaviManager().isRouteExist()){
			NaviManager.getNaviManager().stopNavi();
		}
	}
	
	public static void sendStopNavi(Context context) {
		((MainActivity) context).sendToPage(1, 7, null);
	}
	
	/**
	 * A planned route alone is not enough; a simulated or real trip must also be running.
	 */
	public static boolean isNaving(){
		return NaviManager.getNaviManager().isRouteExist()
				&&(NaviManager.getNaviManager().isSimNavi()
				||NaviManager.getNaviManager().isRealNaving());
	}

	public static void openTmc() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getmapPage().getRightView().openTmc();
		}
	}
	
	public static void closeTmc() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().getmapPage().getRightView().closeTmc();
		}
	}
	
	public static void skimRoute(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			if(NaviManager.getNaviManager().isRouteExist()){
				NaviManager.getNaviManager().skimRoute(true);
			}
		}
	}
	
	public static void goMyPosition(){
		if(NaviManager.getNaviManager().isMapInitFinish()){
			NaviManager.getNaviManager().LockMap(true);
		}
	}
	
	/**
	 * On page 20001 the map is locked at once. Otherwise page 20001 is shown first, and the lock
	 * is applied only if isMapInitFinish already reports true right after showPage returns.
	 */
	public static void goMyPosition(Context context){
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 20001) {
				NaviManager.getNaviManager().LockMap(true);
			} else {
				mainActivity.showPage(1, 20001, null, false, null, null);
				if(NaviManager.getNaviManager().isMapInitFinish()){
					NaviManager.getNaviManager().LockMap(true);
				}
			}
		}else{
			mainActivity.showPage(1, 20001, null, false, null, null);
			if(NaviManager.getNaviManager().isMapInitFinish()){
				NaviManager.getNaviManager().LockMap(true);
			}
		}
	}

	/**
	 * The comparison is strict: a zoom level of exactly 15.0 returns false. An uninitialised map
	 * also returns false.
	 */
	public static boolean isZoomLevelMax() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			float level = NaviManager.getNaviManager().getMapController().getZoomLevel();
			if(level>15.0F){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true only below 1.0; a level of exactly 1.0 or an uninitialised map gives false.
	 */
	public static boolean isZoomLevelMin() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			float level = NaviManager.getNaviManager().getMapController().getZoomLevel();
			if(level<1.0F){
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts results by priority: a search page at position 100, then the visible nearby-search
	 * view, then the left view's POI list. Because all of this sits inside the map-ready check, an
	 * uninitialised map returns 0 even on the search page.
	 */
	public static int getAninationCount() {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if(pageObj!=null){
				BasePage basePage = pageObj.getPage();
				int preIndex = basePage == null? -1: basePage.getMyViewPosition();
				if(preIndex == 100){
					return ((SearchPage)basePage).fromOutGetResultNum();
				}
			}
			// The nearby view is checked only when the current page is not at position 100 or has
			// no page object.
			if(NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility()==View.VISIBLE){
				return NaviManager.getNaviManager().getmapPage().getNearBySearchView().getDataCount();
			}else{
				List<PoiObj> poisFilterObj = NaviManager.getNaviManager().getmapPage().getLeftView().getPoisFilterObj();
				if(poisFilterObj!=null&&poisFilterObj.size()>0){
					return poisFilterObj.size();
				}
			}
		}
		return 0;
	}

	/**
	 * Uses the same priority as getAninationCount, so an index taken from that count reaches the
	 * same list. The index is passed on without a range check here.
	 */
	public static void selectPoisByIndex(int index) {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if(pageObj!=null){
				BasePage basePage = pageObj.getPage();
				int preIndex = basePage == null? -1: basePage.getMyViewPosition();
				if(preIndex == 100){
					((SearchPage)basePage).fromOutItemNavClick(index);
					return;
				}
			}
			if(NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility()==View.VISIBLE){
				NaviManager.getNaviManager().getmapPage().getNearBySearchView().selectDataByIndex(index);
			}else{
				List<PoiObj> poisFilterObj = NaviManager.getNaviManager().getmapPage().getLeftView().getPoisFilterObj();
				if(poisFilterObj!=null&&poisFilterObj.size()>0){
					NaviManager.getNaviManager().getmapPage().getLeftView().selectPoiByIndex(index);
				}
			}
		}
	}

	/**
	 * Same dispatch as selectPoisByIndex, but it starts navigation to the chosen entry instead of
	 * only selecting it.
	 */
	public static void naviPoiByIndex(int index) {
		if(NaviManager.getNaviManager().isMapInitFinish()){
			PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
			if(pageObj!=null){
				BasePage basePage = pageObj.getPage();
				int preIndex = basePage == null? -1: basePage.getMyViewPosition();
				if(preIndex == 100){
					((SearchPage)basePage).fromOutBtnNavClick(index);
					return;
				}
			}
			if(NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility()==View.VISIBLE){
				NaviManager.getNaviManager().getmapPage().getNearBySearchView().naviDataByIndex(index);
			}else{
				List<PoiObj> poisFilterObj = NaviManager.getNaviManager().getmapPage().getLeftView().getPoisFilterObj();
				if(poisFilterObj!=null&&poisFilterObj.size()>0){
					NaviManager.getNaviManager().getmapPage().getLeftView().naviDataByIndex(index);
				}
			}
		}
	}

	public static boolean isNearBySearchView() {
		return NaviManager.getNaviManager().isMapInitFinish()
				&&NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility()==View.VISIBLE;
	}

	/**
	 * 设置语音
	 */
	public static void naviSoundEnable(boolean b) {
		// enableSound is called only when the requested state differs from the session's current
		// one, so repeating the same request has no effect.
		if(NaviManager.getNaviManager().isMapInitFinish()){
			if(b!=NaviManager.getNaviManager().getmNaviSession().isSoundEnabled()){
				NaviManager.getNaviManager().enableSound(b);
			}
		}
	}

	/**
	 * Wraps the method name in a CommandInfo with a fixed module name and feeds it to the
	 * application's voice command handler as if it had been spoken.
	 */
	public static void sendCommadData(Context context, String method) {
		CommandInfo info = new CommandInfo();
		info.setModuleName("MapbarNavi");
		info.setMethod(method);
		MainApplication.getInstance().onCommandReceiveVoice(context, info);
	}

	/**
	 * Sends the packed guidance to page 1 under message code 19; the context must be a
	 * MainActivity.
	 */
	public static void sendNaviData(Context context, NaviSessionData data,
			CameraData[] cameraDatas) {
		MainActivity mainActivity = (MainActivity) context;
		mainActivity.sendToPage(1, 19, creatNaviGuidInfo(data, cameraDatas));
		
	}

	/**
	 * Builds one snapshot of guidance data from the session, the ETA helper and the nearest camera
	 * in the array.
	 */
	private static NaviGuidInfo creatNaviGuidInfo(NaviSessionData sessionData, CameraData[] cameraDatas) {
		NaviGuidInfo naviGuidInfo = new NaviGuidInfo();
		naviGuidInfo.setName(sessionData.roadName);
		// A null, blank or whitespace-only next road name falls back to the current road name, so
		// the next-name field is never blank.
		if(sessionData.nextRoadName == null || sessionData.nextRoadName.trim().length()==0){
			naviGuidInfo.setNextName(sessionData.roadName);
		}else{
			naviGuidInfo.setNextName(sessionData.nextRoadName);
		}
		naviGuidInfo.setDistanceToCurrPoint(Utils.getTurnDis(sessionData.distanceToTurn));
		// The car orientation is mapped to 180 - carOri before formatting: an orientation of 30
		// gives 150.
		int heading = Utils.getHeading(90 - sessionData.carOri + 90);
		naviGuidInfo.setDirection(heading);
		naviGuidInfo.setIcon(sessionData.turnIcon);
		
		// Remaining distance is route length minus travelled distance: 12000 and 4500 give 7500
		// before formatting.
		naviGuidInfo.setRemainDistance(Utils.getTurnDis(sessionData.routeLength-sessionData.travelledDistance));
		

		// The ETA's remaining time is turned into a string by concatenation with an empty string.
		naviGuidInfo.setRemainTime(NaviManager.getNaviManager().getEta().getRemainingTime()+"");
		
		naviGuidInfo.setCurrSpeed(Utils.formatKMH(sessionData.speed));
		// When no camera-type entry exists, the limit and camera distance fields are left unset.
		CameraData curCamera = getCamera(cameraDatas);
		if(curCamera!=null){
			// A missing or non-positive speed limit is reported as 0.
			if(curCamera.speedLimit>0){
				naviGuidInfo.setLimitSpeed(curCamera.speedLimit);
			}else{
				naviGuidInfo.setLimitSpeed(0);
			}
			naviGuidInfo.setCameraDistance(Utils.formatKMen(curCamera.distance));
		}
		// Progress through the current maneuver in whole percent: a maneuver length of 500 with
		// 200 left to the turn gives curM 300 and 60. When curM is not positive, no percent is
		// set.
		int curM = sessionData.curManeuverLength - sessionData.distanceToTurn;
		if(curM > 0 && sessionData.curManeuverLength > 0){
			naviGuidInfo.setPercentToCurrPoint(curM * 100 / sessionData.curManeuverLength);
		}
		return naviGuidInfo;
	}
	
	/**
	 * Returns the camera-type entry with the smallest distance, or null for a null or empty array
	 * or one with no camera-type entries.
	 */
	private static CameraData getCamera(CameraData[] cameraArr){
		CameraData hasLimitSpeed=null;
		if(cameraArr!=null&&cameraArr.length>0){
			CameraData temp = null;
			int hasCount = 0;
			int dis = 0;
			for(int i=0;i<cameraArr.length;i++){
				temp = cameraArr[i];
				// The first camera-type entry seeds dis, and later ones replace it only when
				// closer: distances 300, 120 and 500 return the entry at 120.
				if(dis==0&&isCamera(temp.type)){
					hasCount++;
					dis = temp.distance;
					hasLimitSpeed = temp;
				}else if(dis>temp.distance&&isCamera(temp.type)){
					hasCount++;
					dis = temp.distance;
					hasLimitSpeed = temp;
				}
			}
			if(hasCount==0){
				hasLimitSpeed = null;
			}
		}
		return hasLimitSpeed;
	}
	
   /**
    * Only these thirteen type codes count as cameras; every other entry is ignored by getCamera.
    */
   private static boolean isCamera(int type){
	   if(type == 1
			   || type == 2
			   || type == 4
			   || type == 6
			   || type == 8
	    	|| type == 51
	    	|| type == 128
	    	|| type == 132
	    	|| type == 15
	        || type == 16
	        || type == 10
			|| type == 11
			|| type == 12){
		   return true;
	   }
	   return false;
   }

	/**
	 * On the download page (position 101) the widget is switched to page 0; from any other page,
	 * page 101 is opened with the current position as the origin.
	 */
	public static void showDataUpdatePage(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 101) {
				((DownLoadPage)(basePage)).setWidgetPage(0);
			} else {
				mainActivity.showPage(preIndex, 101, null);
			}
		}
	}
	
	/**
	 * On page 101 this switches only from widget position 1 to 0; if position 0 is already
	 * showing, nothing changes.
	 */
	public static void openDataUpdatePageCityList(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 101) {
				if(((DownLoadPage)(basePage)).getPosition()==1){
					((DownLoadPage)(basePage)).setWidgetPage(0);
				}
			} else {
				mainActivity.showPage(preIndex, 101, null);
			}
		}
	}
	
	/**
	 * Switches widget position 0 to 1 when the download page is current.
	 */
	public static void openDataUpdatePageDownList(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 101) {
				if(((DownLoadPage)(basePage)).getPosition()==0){
					((DownLoadPage)(basePage)).setWidgetPage(1);
				}
			} else {
				// After opening page 101, the method calls itself so that the now-current download
				// page is switched to the download list.
				mainActivity.showPage(preIndex, 101, null);
				openDataUpdatePageDownList(context);
			}
		}
	}
	
	/**
	 * Shows the destination history on whichever page can hold it, either the trip page (102) or
	 * the search page (100), and otherwise opens page 102 and repeats.
	 */
	public static void showDestHistory(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 102) {
				if(((MyTripPage)basePage).getHistDestView().getVisibility()==View.GONE)
					((MyTripPage)(basePage)).showContentView(2, true);
				// setFromOutPage is applied only when this method itself opened the trip page,
				// which the flag records.
				if(isDestInit){
					isDestInit = false;
					((MyTripPage)(basePage)).setFromOutPage(true);
				}
			}else if(preIndex == 100){
				if(((SearchPage)basePage).getSearchView().getVisibility()==View.GONE)
					((SearchPage)(basePage)).showContentView(1);
				((SearchPage)(basePage)).getSearchView().showHistoryViewFromOutTag();
			}else {
				// If the flag is still set, a switch is already under way, so the method returns
				// instead of calling showPage and recursing again.
				if(isDestInit){
					return;
				}
				isDestInit = true;
				mainActivity.showPage(preIndex, 102, null);
				showDestHistory(context);
			}
		}
	}

	/**
	 * Same flow as showDestHistory with the favourites view and the isFavInit flag; on the search
	 * page no history tag is involved.
	 */
	public static void showFavoriteView(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 102) {
				if(((MyTripPage)basePage).getFavoriteView().getVisibility()==View.GONE)
					((MyTripPage)(basePage)).showContentView(3, true);
				if(isFavInit){
					isFavInit = false;
					((MyTripPage)(basePage)).setFromOutPage(true);
				}
			}else if(preIndex == 100){
				if(((SearchPage)basePage).getFavoriteView().getVisibility()==View.GONE)
					((SearchPage)(basePage)).showContentView(5);
			}else {
				if(isFavInit){
					return;
				}
				isFavInit = true;
				mainActivity.showPage(preIndex, 102, null);
				showFavoriteView(context);
			}
		}
	}

	/**
	 * True only when the favourites view is visible on the trip page or the search page; every
	 * other page gives false.
	 */
	public static boolean favViewShow(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 102) {
				if(((MyTripPage)basePage).getFavoriteView().getVisibility()==View.VISIBLE){
					return true;
				}
			}else if(preIndex == 100){
				if(((SearchPage)basePage).getFavoriteView().getVisibility()==View.VISIBLE){
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean hisDestShow(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		PageObject pageOBj = mainActivity.getCurrentPageObj();
		if(pageOBj!=null){
			BasePage basePage = pageOBj.getPage();
			int preIndex = basePage == null? -1: basePage.getMyViewPosition();
			if (preIndex == 102) {
				if(((MyTripPage)basePage).getHistDestView().getVisibility()==View.VISIBLE){
					return true;
				}
			}else if(preIndex == 100){
				// On the search page, the history counts as shown only when the search view and
				// its history view are visible and tab position 1 is selected.
				if(((SearchPage)basePage).getSearchView().getVisibility()==View.VISIBLE&&
						((SearchPage)basePage).getSearchView().getHistorySearchView().getVisibility()==View.VISIBLE&&
						((SearchPage)basePage).getSearchView().getHistorySearchView().getTabPosition()==1){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Unlike goHome(Context, int), a missing home address leads to home editing, and a saved one
	 * goes through checkHomeNav using the car's current point as the start.
	 */
	public static void goHome(Context context){
		PoiFavorite homePoi = UserMsg
                .getHomeAddress();
        if (homePoi != null) {
            PoiFavorite endPOI = homePoi;
            PoiFavorite  startPOI = new PoiFavorite(NaviManager.getNaviManager()
                    .getCarPoint());
            checkHomeNav(context, startPOI, endPOI);
        }else{
        	editHome(context);
        }
	}
	
	/**
	 * Company counterpart of goHome(Context): it checks a saved address from the car point, or
	 * opens company editing when none is saved.
	 */
	public static void goCom(Context context){
		PoiFavorite homePoi = UserMsg
                .getComAddress();
        if (homePoi != null) {
            PoiFavorite endPOI = homePoi;
            PoiFavorite  startPOI = new PoiFavorite(NaviManager.getNaviManager()
                    .getCarPoint());
            checkComNav(context, startPOI, endPOI);
        }else{
        	editCom(context);
        }
	}
	
	/**
	 * 导航前检查
	 */
    private static void checkHomeNav(final Context context,
    		PoiFavorite startPOI, final PoiFavorite endPOI) {
    	
        NaviManager naviManager = NaviManager.getNaviManager();
        
        int distance = naviManager.getDistance(startPOI,
        		endPOI);
        // A start-to-end result of 50 or less from getDistance shows the too-short alert and
        // starts nothing.
        if (distance <= 50) {
        	((MainActivity)context).showAlert(context.getString(
                    R.string.start_end_distance_too_short));
        } else {
            // The confirmation dialog appears only when the map is ready and a real or simulated
            // trip is running. A route that exists with neither running, or an uninitialised map,
            // goes straight to gotoNavi.
            if (naviManager.isMapInitFinish()) {
                if (naviManager.isRouteExist()) {
                    if (naviManager.isRealNaving()) {
                        reRouteDailog(context, endPOI, false, 0);
                    } else if (naviManager.isSimNavi()) {
                        reRouteDailog(context, endPOI, true, 0);
                    } else {
                    	gotoNavi(context, 0,endPOI);
                    }
                } else {
                	gotoNavi(context, 0, endPOI);
                }
            } else {
            	gotoNavi(context, 0, endPOI);
            }
        }
    }

    /**
     * 导航前检查
     */
    private static void checkComNav(final Context context,
            PoiFavorite startPOI, final PoiFavorite endPOI) {
        // Same checks as checkHomeNav, but dialog type 1 is passed so that the company prompt is
        // counted apart from home.
        NaviManager naviManager = NaviManager.getNaviManager();
        int distance = naviManager.getDistance(startPOI,
                endPOI);
        if (distance <= 50) {
        	((MainActivity)context).showAlert(context.getString(
                    R.string.start_end_distance_too_short));
        } else {
            if (naviManager.isMapInitFinish()) {
                if (naviManager.isRouteExist()) {
                    if (naviManager.isRealNaving()) {
                        reRouteDailog(context, endPOI, false, 1);
                    } else if (naviManager.isSimNavi()) {
                        reRouteDailog(context, endPOI, true, 1);
                    } else {
                    	gotoNavi(context, 0,endPOI);
                    }
                } else {
                	gotoNavi(context, 0,endPOI);
                }
            } else {
            	gotoNavi(context, 0,endPOI);
            }
        }
    }
    
    /**
     * While a real or simulated trip runs, the user is asked first (type 2). Otherwise the
     * set-home map page opens at once.
     */
    private static void editHome(final Context context) {
        NaviManager naviManager = NaviManager.getNaviManager();
        if (naviManager.isRouteExist()) {
            if (naviManager.isRealNaving()) {
                reRouteDailog(context, null, false, 2);
            } else if (naviManager.isSimNavi()) {
                reRouteDailog(context, null, true, 2);
            } else {
            	editHomeToMapPage(context);
            }
        } else {
        	editHomeToMapPage(context);
        }
    }

    /**
     * Company counterpart of editHome, using dialog type 3 and setComToMapPage.
     */
    private static void editCom(final Context context) {
        NaviManager naviManager = NaviManager.getNaviManager();
        if (naviManager.isRouteExist()) {
            if (naviManager.isRealNaving()) {
                reRouteDailog(context, null, false, 3);
            } else if (naviManager.isSimNavi()) {
                reRouteDailog(context, null, true, 3);
            } else {
            	setComToMapPage(context);
            }
        } else {
        	setComToMapPage(context);
        }
    }
    
    
    /**
     * 设置家
     */
    private static void editHomeToMapPage(final Context context) {
    	// Nothing happens without a current page object. Otherwise the timer starts and a SET_HOME
    	// filter with type -100 goes to page 20001.
    	MainActivity mainActivity = (MainActivity)context;
    	PageObject pageObj = mainActivity.getCurrentPageObj();
    	if(pageObj!=null){
    		StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
        	BasePage basePage = pageObj.getPage();
        	int preIndex = basePage==null?-1:basePage.getMyViewPosition();
        	
        	FilterObj filterObj = new FilterObj();
        	filterObj.setAction(Commons.SET_HOME);
        	filterObj.setType(-100);
        	
        	if(preIndex==20001){
        		pageObj.getPage().setFilterObj(20001, filterObj);
        	}else{
        		mainActivity.showPage(preIndex, 20001, filterObj, false, null, null);
        	}
        	
        }
    }
    

    /**
     * 设置公司
     */
    private static void setComToMapPage(final Context context) {
    	// Same as editHomeToMapPage, but the filter action is SET_COM.
    	MainActivity mainActivity = (MainActivity)context;
    	PageObject pageObj = mainActivity.getCurrentPageObj();
    	if(pageObj!=null){
    		StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
        	BasePage basePage = pageObj.getPage();
        	int preIndex = basePage==null?-1:basePage.getMyViewPosition();
        	
        	FilterObj filterObj = new FilterObj();
        	filterObj.setAction(Commons.SET_COM);
        	filterObj.setType(-100);
        	
        	if(preIndex==20001){
        		pageObj.getPage().setFilterObj(20001, filterObj);
        	}else{
        		mainActivity.showPage(preIndex, 20001, filterObj, false, null, null);
        	}
        	
        }
    }
    
    
    /**
     * 重新规划路径
     */
    private static void reRouteDailog(final Context context,final PoiFavorite endPoi,boolean isCompute,final int type) {
        // Both onOk and the activity's okToNav listener run the same type switch: 0 and 1 navigate
        // to endPoi, 2 edits home and 3 edits company. Cancelling does nothing.
        PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
			@Override
			public void onOk() {
				switch (type) {
				case 0:
				case 1:
					gotoNavi(context, 0, endPoi);
					break;
				case 2:
					editHomeToMapPage(context);
					break;
				case 3:
					setComToMapPage(context);
					break;
				}
				
			}
			
			@Override
			public void onCancel() {
				
			}
		}, null,new MainActivity.NavOkClickListener() {
			@Override
			public void okToNav() {
				switch (type) {
				case 0:
				case 1:
					gotoNavi(context, 0, endPoi);
					break;
				case 2:
					editHomeToMapPage(context);
					break;
				case 3:
					setComToMapPage(context);
					break;
				}
			}
		});
        // The message text goes into the shared static Configs.NAV_ROUTE_EXIST_CONTENT. isCompute
        // is true for a simulated trip, and types 2 and 3 pick the set-address wording.
        if(isCompute){
        	if(type==2||type==3){
        		Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_finishtoast_content;
        	}else{
        		Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_luxingtoast_content;
        	}
        }else{
        	if(type==2||type==3){
        		Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_finishtoast_content;
        	}else{
        		Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_luxingtoast_content;
        	}
        }
       
        // The dialog id is queued only after the listener and text are assigned. Types 2 and 3 use
        // id 42, and 0 and 1 use id 26.
        if(type==2||type==3){
        	PopDialogManager.getInstance(context).addDialogID(42);
        }else{
        	PopDialogManager.getInstance(context).addDialogID(26);
        }
    }

	/**
	 * Expects getCurrentPageObj() to be non-null, because it is dereferenced without a check. A
	 * MyTripPage steps back only while its favourites or history view is visible, and any other
	 * page opens page 102.
	 */
	public static void openMyTripPage(ActivityInterface activityUI) {
		BasePage basePage = activityUI.getCurrentPageObj().getPage();
		if(basePage!=null&&basePage instanceof MyTripPage){
			MyTripPage myTripPage = (MyTripPage) activityUI.getCurrentPageObj().getPage();
			if(myTripPage!=null&&(myTripPage.getFavoriteView().getVisibility()==View.VISIBLE||myTripPage.getHistDestView().getVisibility()==View.VISIBLE)){
				myTripPage.onBack();
			}
		}else{
			activityUI.showPage(activityUI.getCurrentPageIndex(), 102, null);
		}
	}

	/**
	 * Setting the exit flag makes getLastHistoryDes return null from then on.
	 */
	public static void cancleLastHistoryDes() {
		UserMsg.saveExitNaviRoute(true);
	}

	/**
	 * Returns the last entry of the stored history array as a Poi, or null when the exit flag is
	 * set, the array is empty or the JSON fails to parse.
	 */
	public static Poi getLastHistoryDes() {
		if(!UserMsg.isExitNaviRoute()){
			try {
				String lastDes = UserMsg.getHisDest();
				JSONArray jsonArray = new JSONArray(lastDes);
				int length = jsonArray.length();
				if(length>0){
					// The newest destination is taken to be the array's last element.
					JSONObject jsonObject = jsonArray.getJSONObject(length-1);
					Poi poi = new Poi();
					poi.setName(jsonObject.optString("name"));
					poi.setAddress(jsonObject.optString("address"));
					// x and y are scaled back to degrees and joined as "x,y": 11639712 and 3990000
					// give "116.39712,39.9". A missing x or y throws JSONException.
					poi.setNaviLocation((jsonObject.getInt("x")/100000.00)+","+(jsonObject.getInt("y")/100000.00));
					return poi;
				}
			} catch (JSONException e) {
				// Parse failures are only printed, and the method goes on to return null.
				e.printStackTrace();
			}
		}
		return null;
	}
}
