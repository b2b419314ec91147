/*
 * Forwards usage events to a mobile statistics library through static methods. Each method returns
 * at once when MainApplication.isInitMobstat is false, and it catches any exception by printing
 * the stack trace. Beyond one-shot events, it times how long modules are shown. onEvent_ModuleTime
 * keeps a start timestamp per module in StatisticsConstants fields and tracks running timers in
 * moduleList; on stop it reports the elapsed seconds. onShowPageModuleTime starts one module timer
 * and stops the others, using a module type that getCurrentModuleType derives from MainActivity's
 * page position. onStopModuleTime pauses timers and records them in tempList so onStartModuleTime
 * can restart them, while onDestoryModuleTime stops every running timer.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.location.Location;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据统计API
 */
public class StatisticsManager {
	
	/**
	 * Names of module timers currently running. onEvent_ModuleTime adds a name when its timer
	 * starts and removes it when the duration is reported, and its contains() check keeps each
	 * name in the list at most once.
	 */
	private static List<String> moduleList = new ArrayList<String>();
	/**
	 * Names that onStopModuleTime stopped and wants resumed. onStartModuleTime restarts each of
	 * them and then empties the list.
	 */
	private static List<String> tempList = new ArrayList<String>();
	/**
	 * 展示终端ID
	 */
	public static void onEvent_Terminal_UID(String uid) {
		// When the library is not initialised the event is dropped, not queued, so calls made
		// before initialisation leave no trace.
		if(!MainApplication.isInitMobstat)
			return;
		try {//添加header头
			// Sets uid as an extended header value under the key Terminal_UID instead of sending
			// an event.
			MapbarMobStat.putHeaderExtend("Terminal_UID", uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计页面进入。
	 * 
	 * @param context
	 *            页面所在的上下文
	 * @param pageName
	 *            页面名称
	 */
	public static void onStatisticsPageStart(Context context, String pageName) {
		if(!MainApplication.isInitMobstat)
			return;
		try {//埋页面进入点
			// pageName is passed straight through; onStatisticsPageEnd passes the same kind of
			// arguments to the library's onPageEnd.
			MapbarMobStat.onPageStart(context, pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 结束页面。
	 * 
	 * @param ac
	 *            页面所在的上下文
	 * @param pageName
	 *            页面名称
	 */
	public static void onStatisticsPageEnd(Context ac, String pageName) {
		if(!MainApplication.isInitMobstat)
			return;
		try {//埋页面离开点
			MapbarMobStat.onPageEnd(ac, pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-功能块进入次数
	 * 
	 * @param moduleName
	 */
	public static void onEvent_ModuleOpen(Context context,String moduleName) {
		if(!MainApplication.isInitMobstat)
			return;
		try {//打开模块
			// Sends event id A_Event_ModuleOpen with moduleName as its label, once per call.
			MapbarMobStat.onEvent(context, "A_Event_ModuleOpen", moduleName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前模块类型
	 */
	public static int getCurrentModuleType(MainActivity mainActivity){
		// The page position is read from the activity at call time, so the result reflects
		// whichever page is current right now.
		int currentPage = mainActivity.getCurrentPagePosition();
		//当前的moduleType
		int moduleType = 1006;
		// Maps page positions to module types. For example, 10004 or 20005 gives 1003, 10007 gives
		// 1002, and any position not listed keeps the fallback 1006.
		switch (currentPage) {
		case 10002:
			moduleType = 1001;
			break;
		case 10004:
		case 20005:
			moduleType = 1003;
			break;
		case 10012:
		case 10007:
		case 10008:
		case 10009:
		case 10010:
			moduleType = 1002;
			break;
		// Position 20001 has no fixed type: it becomes 1001 when
		// OutCallNaviManager.isNearBySearchView() is true, otherwise 1003.
		case 20001:
			if(OutCallNaviManager.isNearBySearchView()){
				moduleType = 1001;
			}else{
				moduleType = 1003;
			}
			break;
		case 10016:
			moduleType = 1005;
			break;
		case 10017:
			moduleType = 1004;
			break;
		}
		// The values returned here (1001 to 1006) match the cases of onShowPageModuleTime, which
		// takes them as its moduleType.
		return moduleType;
	}
	/**
	 * 统计自定义事件-各功能块对应的展现时长
	 * @param context
	 * @param isShow
	 * @param moduleType
	 */
	public static void onShowPageModuleTime(Context context,boolean isShow,int moduleType) {
		if(!MainApplication.isInitMobstat)
			return;
		// When a type with its own timer is shown, that timer starts and the phone, dynamic
		// nearby, rescue and navigation timers stop. Hiding stops only that type's timer. Each
		// call reads System.currentTimeMillis() separately, so the stop and start times in one
		// show can differ by a few milliseconds.
		switch (moduleType) {
		case 1000://手机
			if(isShow){//启动当前，停止其他
				// The navigation timer is stopped only when there is no navigation and no route.
				// While navigating, phone and navigation time can therefore both run.
				onEvent_ModuleTime(context, "Module_Phone_Time", true, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Rescue_Time", false, System.currentTimeMillis());
				//导航中或存在路线时不停止导航计时
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
			}else{//隐藏时停止当前
				onEvent_ModuleTime(context, "Module_Phone_Time", false, System.currentTimeMillis());
			}
			break;
		case 1001://动态周边
			if(isShow){//启动当前，停止其他
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", true, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Rescue_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Phone_Time", false, System.currentTimeMillis());
				//导航中或存在路线时不停止导航计时
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
			}else{//隐藏时停止当前
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
			}
			break;
		case 1002://救援
			if(isShow){//启动当前，停止其他
				onEvent_ModuleTime(context, "Module_Rescue_Time", true, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Phone_Time", false, System.currentTimeMillis());
				//导航中或存在路线时不停止导航计时
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
			}else{//隐藏时停止当前
				onEvent_ModuleTime(context, "Module_Rescue_Time", false, System.currentTimeMillis());
			}
			break;
		case 1003://导航
			if(isShow){//启动当前，停止其他
				// The navigation timer is neither started nor stopped while navigation runs or a
				// route exists, so a running navigation timer keeps counting across page switches
				// in that state.
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Phone_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Rescue_Time", false, System.currentTimeMillis());
			}else{//隐藏时停止当前
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
			}
			break;
		// Types 1004 and 1005 have no timer of their own. Showing them only stops the four tracked
		// timers, and hiding them does nothing.
		case 1004:
		case 1005:
			if(isShow){//停止其他
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Phone_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Rescue_Time", false, System.currentTimeMillis());
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
			}
			break;
		// Type 1006 works the other way round: hiding it stops the four tracked timers, and
		// showing it does nothing.
		case 1006:
			if(!isShow){//隐藏时停止其他
				onEvent_ModuleTime(context, "Module_DynamicNearby_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Phone_Time", false, System.currentTimeMillis());
				onEvent_ModuleTime(context, "Module_Rescue_Time", false, System.currentTimeMillis());
				if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist())
					onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
			}
			break;
		// Any other type, including unknown values, leaves all timers as they are.
		default:
			break;
		}
	}
	/**恢复暂停的模块计时*/
	public static void onStartModuleTime(Context context,long time){
		if(!MainApplication.isInitMobstat)
			return;
		// Each paused name is restarted with the same caller-supplied time. A name whose start
		// field is already nonzero is left alone by onEvent_ModuleTime's start condition.
		if(tempList != null && tempList.size() >= 0){
			for (int i = 0; i < tempList.size(); i++) {
				onEvent_ModuleTime(context, tempList.get(i), true, time);
			}
			// Clearing the list makes a second call without a new pause restart nothing.
			tempList.clear();
		}
	}
	/**暂停模块计时，并记录需要恢复的模块*/
	public static void onStopModuleTime(Context context,long time){
		if(!MainApplication.isInitMobstat)
			return;
		// Every running timer not exempted below is stopped and reported with time. A pause and
		// resume therefore splits one showing into two reported durations.
		if(moduleList != null && moduleList.size() >= 0){
			//结束计时会从moduleList中移除，所以遍历副本
			List<String> modules = new ArrayList<String>(moduleList);
			for (int i = 0; i < modules.size(); i++) {
				String moduleName = modules.get(i);
				// The voice, message, navigation, group navigation and three music timers keep
				// running through a pause, and so does the phone timer when
				// StatisticsConstants.ModuleType_Phone_Process is true. These timers are neither
				// stopped nor queued for resume.
				if("Module_Voice_Time".equals(moduleName) 
						|| "Module_MeldeZaMessage_Time".equals(moduleName)
						|| "Module_Navigation_Time".equals(moduleName)
						|| "Module_GroupNavigation_Time".equals(moduleName)
						|| "Module_LocalMusic_Time".equals(moduleName)
						|| "Module_QQMusic_Time".equals(moduleName)
						|| "Module_KuwoMusic_Time".equals(moduleName)
						||("Module_Phone_Time".equals(moduleName) && StatisticsConstants.ModuleType_Phone_Process)){
					continue;
				}
				// The name is queued before it is stopped. For example, with moduleList holding
				// rescue and voice, rescue is reported and queued while voice keeps counting.
				tempList.add(moduleName);
				onEvent_ModuleTime(context, moduleName, false, time);
			}
		}
	}
	/**结束所有模块计时*/
	public static void onDestoryModuleTime(Context context,long time){
		if(!MainApplication.isInitMobstat)
			return;
		// Unlike onStopModuleTime, this stops every running timer, including the exempted ones. It
		// leaves tempList untouched, so a later onStartModuleTime still restarts names that were
		// paused earlier.
		if(moduleList != null && moduleList.size() >= 0){
			//结束计时会从moduleList中移除，所以遍历副本
			List<String> modules = new ArrayList<String>(moduleList);
			for (int i = 0; i < modules.size(); i++) {
				onEvent_ModuleTime(context, modules.get(i), false, time);
			}
		}
	}
	/**
	 * 统计自定义事件-各功能块对应的展现时长
	 * @param context 上下文
	 * @param moduleName 模块名字
	 * @param isStart 是否开始计时，否表示结束计时
	 */
	public static void onEvent_ModuleTime(Context context,String moduleName,boolean isStart,long time) {
		if(!MainApplication.isInitMobstat)
			return;
		// Each branch repeats one pattern over its own StatisticsConstants field, where 0 means
		// the timer is not running. A start records time only when the field is 0, so a repeated
		// start keeps the earlier timestamp. A stop reports only when the field is nonzero, then
		// resets it to 0 and drops the name from moduleList, so a repeated stop reports nothing. A
		// name matching no branch has no effect.
		try {
			if("Module_TrafficSimpleDiagram_Time".equals(moduleName)){//简易路况图
				//开始
				if(isStart && StatisticsConstants.Time_ModuleTraffic_ModuleTime == 0){
					StatisticsConstants.Time_ModuleTraffic_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_ModuleTraffic_ModuleTime != 0){
						// The duration is reported in whole seconds, truncated. For example, a
						// timer started at 1,000,000 ms and stopped at 1,065,500 ms reports 65,500
						// / 1000 = 65.
						MapbarMobStat.onEvent(context, "Module_TrafficSimpleDiagram_Time", moduleName, (time - StatisticsConstants.Time_ModuleTraffic_ModuleTime)/1000);
						StatisticsConstants.Time_ModuleTraffic_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_Phone_Time".equals(moduleName)){//手机
				//开始
				if(isStart && StatisticsConstants.Time_Phone_ModuleTime == 0){
					StatisticsConstants.Time_Phone_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_Phone_ModuleTime != 0){
						// Same arithmetic as above: the elapsed milliseconds since
						// Time_Phone_ModuleTime, divided by 1000.
						MapbarMobStat.onEvent(context, "Module_Phone_Time", moduleName, (time - StatisticsConstants.Time_Phone_ModuleTime)/1000);
						StatisticsConstants.Time_Phone_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_Voice_Time".equals(moduleName)){//语音
				//开始
				if(isStart && StatisticsConstants.Time_Voice_ModuleTime == 0){
					StatisticsConstants.Time_Voice_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_Voice_ModuleTime != 0){
						// The event id sent here is Moudle_MeldeZaVoice_Time rather than the
						// module name, so voice durations are reported under that id.
						MapbarMobStat.onEvent(context, "Moudle_MeldeZaVoice_Time", moduleName, (time - StatisticsConstants.Time_Voice_ModuleTime)/1000);
						StatisticsConstants.Time_Voice_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_MeldeZaMessage_Time".equals(moduleName)){//消息
				//开始
				if(isStart && StatisticsConstants.Time_MeldeZaMessage_ModuleTime == 0){
					StatisticsConstants.Time_MeldeZaMessage_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_MeldeZaMessage_ModuleTime != 0){
						MapbarMobStat.onEvent(context, "Module_MeldeZaMessage_Time", moduleName, (time - StatisticsConstants.Time_MeldeZaMessage_ModuleTime)/1000);
						StatisticsConstants.Time_MeldeZaMessage_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_DynamicNearby_Time".equals(moduleName)){//动态周边
				//开始
				if(isStart && StatisticsConstants.Time_DynamicNearby_ModuleTime == 0){
					StatisticsConstants.Time_DynamicNearby_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_DynamicNearby_ModuleTime != 0){
						// The reset to 0 and the removal from moduleList happen only after onEvent
						// returns. If onEvent throws, the catch below leaves the timer marked as
						// running.
						MapbarMobStat.onEvent(context, "Module_DynamicNearby_Time", moduleName, (time - StatisticsConstants.Time_DynamicNearby_ModuleTime)/1000);
						StatisticsConstants.Time_DynamicNearby_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_Rescue_Time".equals(moduleName)){//救援
				//开始
				if(isStart && StatisticsConstants.Time_Rescue_ModuleTime == 0){
					StatisticsConstants.Time_Rescue_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_Rescue_ModuleTime != 0){
						MapbarMobStat.onEvent(context, "Module_Rescue_Time", moduleName, (time - StatisticsConstants.Time_Rescue_ModuleTime)/1000);
						StatisticsConstants.Time_Rescue_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_LocalMusic_Time".equals(moduleName)){//本地音乐
				//开始
				if(isStart && StatisticsConstants.Time_LocalMusic_ModuleTime == 0){
					StatisticsConstants.Time_LocalMusic_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_LocalMusic_ModuleTime != 0){
						MapbarMobStat.onEvent(context, "Module_LocalMusic_Time", moduleName, (time - StatisticsConstants.Time_LocalMusic_ModuleTime)/1000);
						StatisticsConstants.Time_LocalMusic_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_QQMusic_Time".equals(moduleName)){//QQ音乐
				//开始
				if(isStart && StatisticsConstants.Time_QQMusic_ModuleTime == 0){
					StatisticsConstants.Time_QQMusic_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_QQMusic_ModuleTime != 0){
						MapbarMobStat.onEvent(context, "Module_QQMusic_Time", moduleName, (time - StatisticsConstants.Time_QQMusic_ModuleTime)/1000);
						StatisticsConstants.Time_QQMusic_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_KuwoMusic_Time".equals(moduleName)){//酷我音乐
				//开始
				if(isStart && StatisticsConstants.Time_KuwoMusic_ModuleTime == 0){
					StatisticsConstants.Time_KuwoMusic_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_KuwoMusic_ModuleTime != 0){
						MapbarMobStat.onEvent(context, "Module_KuwoMusic_Time", moduleName, (time - StatisticsConstants.Time_KuwoMusic_ModuleTime)/1000);
						StatisticsConstants.Time_KuwoMusic_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_Navigation_Time".equals(moduleName)){//导航
				//开始
				if(isStart && StatisticsConstants.Time_Navigation_ModuleTime == 0){
					StatisticsConstants.Time_Navigation_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_Navigation_ModuleTime != 0){
						// The navigation timer is reported like the others. Whether it gets here
						// from onShowPageModuleTime depends on OutCallNaviManager's navigation and
						// route state.
						MapbarMobStat.onEvent(context, "Module_Navigation_Time", moduleName, (time - StatisticsConstants.Time_Navigation_ModuleTime)/1000);
						StatisticsConstants.Time_Navigation_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}else if("Module_GroupNavigation_Time".equals(moduleName)){//群组导航
				//开始
				if(isStart && StatisticsConstants.Time_GroupNavigation_ModuleTime == 0){
					StatisticsConstants.Time_GroupNavigation_ModuleTime = time;
					if(!moduleList.contains(moduleName))
						moduleList.add(moduleName);
				}else{//结束
					if(!isStart && StatisticsConstants.Time_GroupNavigation_ModuleTime != 0){
						// Group navigation is stopped only here or by onDestoryModuleTime, because
						// onStopModuleTime exempts it.
						MapbarMobStat.onEvent(context, "Module_GroupNavigation_Time", moduleName, (time - StatisticsConstants.Time_GroupNavigation_ModuleTime)/1000);
						StatisticsConstants.Time_GroupNavigation_ModuleTime = 0;
						moduleList.remove(moduleName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-App 启动的包去向
	 * @param context
	 * @param startModel
	 */
	public static void onEvent_StartLauncher(Context context,String startModel) {
		if(!MainApplication.isInitMobstat)
			return;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Sent as a key-value event whose map holds one entry, Start_Model.
			map.put("Start_Model", startModel);
			//启动App
			MapbarMobStat.onEventKv(context, "A_Event_StartLauncher", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-有端点击打开的应用
	 * @param context
	 * @param openApp
	 */
	public static void onEvent_Click_OpenApp(Context context,String openApp) {
		if(!MainApplication.isInitMobstat)
			return;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Clicked and voice-opened apps share the event id A_Event_OpenApp and are told apart
			// only by the map key, Click_Open here and Aitalk_Open in onEvent_Aitalk_OpenApp.
			map.put("Click_Open", openApp);
			//点击打开了哪些App
			MapbarMobStat.onEventKv(context, "A_Event_OpenApp", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-语音打开的应用
	 * @param context
	 * @param openApp
	 */
	public static void onEvent_Aitalk_OpenApp(Context context,String openApp) {
		if(!MainApplication.isInitMobstat)
			return;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Uses the same event id as onEvent_Click_OpenApp, with the key Aitalk_Open.
			map.put("Aitalk_Open", openApp);
			//语音打开了哪些App
			MapbarMobStat.onEventKv(context, "A_Event_OpenApp", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-App内部页面按钮点击数
	 * @param context
	 * @param viewName
	 */
	public static void onEvent_View_OnClick(Context context,String viewName) {
		if(!MainApplication.isInitMobstat)
			return;
		try {
			
			HashMap<String, String> map = new HashMap<String, String>();
			// Each call counts one click under A_Event_OnClick, keyed by the view name passed in.
			map.put("Launcher_OnClick", viewName);
			//App内各个按钮点击次数
			MapbarMobStat.onEventKv(context, "A_Event_OnClick", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-连接时长区间
	 * @param context
	 * @param linkTime
	 */
	public static void onEvent_LinkTime_Launcher(Context context,long linkTime) {
		if(!MainApplication.isInitMobstat)
			return;
		try {
			// The raw connection time in milliseconds is not sent; only the bucket label from
			// getLongTime is sent.
			String time = getLongTime(linkTime);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Link_Time", time);
			//连接时长
			MapbarMobStat.onEventKv(context, "A_Event_LinkTime", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 统计自定义事件-上传当前定位信息
	 * @param location
	 */
	public static void onEvent_Upload_Location(final Location location) {
		if(!MainApplication.isInitMobstat)
			return;
		try {
			// The city is read from the location's extras Bundle under the key city. Any exception
			// here, for example from a null location or null extras, is caught and printed, and no
			// location is set for that call.
			MapbarMobStat.setLocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), 
					location.getAltitude(), location.getTime(), location.getExtras().getString("city"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取转化的时长
	 * @param time
	 * @return
	 */
	private static String getLongTime(long time){
		String linkTime = "0分钟";
		// Buckets include their upper bound: exactly 60000 ms gives 0-1分钟 and 60001 gives 1-2分钟.
		// Zero and negative values also land in the first bucket.
		if(time <= 60000){
			linkTime = "0-1分钟";
		}else if(time > 60000 && time <= 120000){
			linkTime = "1-2分钟";
		}else if(time > 120000 && time <= 180000){
			linkTime = "2-3分钟";
		}else if(time > 180000 && time <= 240000){
			linkTime = "3-4分钟";
		}else if(time > 240000 && time <= 300000){
			linkTime = "4-5分钟";
		}else if(time > 300000 && time <= 360000){
			linkTime = "5-6分钟";
		}else if(time > 360000 && time <= 480000){
			// From six minutes up, the buckets widen: 2-minute steps up to 10 minutes, then
			// 5-minute steps to 20, then 10-minute steps to an hour, then 1-hour steps to 4 hours.
			// For example, 1,500,000 ms (25 minutes) gives 20-30分钟.
			linkTime = "6-8分钟";
		}else if(time > 480000 && time <= 600000){
			linkTime = "8-10分钟";
		}else if(time > 600000 && time <= 900000){
			linkTime = "10-15分钟";
		}else if(time > 900000 && time <= 1200000){
			linkTime = "15-20分钟";
		}else if(time > 1200000 && time <= 1800000){
			linkTime = "20-30分钟";
		}else if(time > 1800000 && time <= 2400000){
			linkTime = "30-40分钟";
		}else if(time > 2400000 && time <= 3000000){
			linkTime = "40-50分钟";
		}else if(time > 3000000 && time <= 3600000){
			linkTime = "50-1小时";
		}else if(time > 3600000 && time <= 7200000){
			linkTime = "1-2小时";
		}else if(time > 7200000 && time <= 10800000){
			linkTime = "2-3小时";
		}else if(time > 10800000 && time <= 14400000){
			linkTime = "3-4小时";
		}else if(time > 14400000){
			linkTime = "4小时以上";
		}
		return linkTime;
	}
}
