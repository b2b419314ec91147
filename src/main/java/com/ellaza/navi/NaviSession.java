/*
 * Wraps a native navigation engine in one process-wide object whose state lives in static fields:
 * the initialized flag, the handlers added by repeated inits, and an optional GPS debugger. init
 * must run first, and only after NativeEnv is ready. It sets up the GPS tracker and the world
 * manager, sets the flag, then gives the engine a dispatcher that sends each event to the first
 * handler and then to every later one. Nearly every public method follows one pattern: if not
 * initialized, log and return a fixed fallback; otherwise check the main thread, log, and forward
 * to the engine, GpsTracker or TTSManager. cleanup undoes init so it can run again.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.MapbarGpsSatellite;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 导航会话类
 */
public class NaviSession
{
	/**
	 * Callback for engine events: event is an integer code, for which the Event class holds named
	 * values, and obj is the accompanying object, which the dispatcher built in init hands
	 * unchanged to every registered handler.
	 */
	public interface EventHandler
	{
		void onNaviSessionEvent(int event, Object obj);
	}


	/**
	 * Each bit is a distinct power of two, so bits combine by OR into the int given to init
	 * through initParams.modules or to enableModule and isModuleEnabled; all is the OR of the ten
	 * bits, 1+2+4+...+512 = 1023 = 0x3FF. These holder classes are inner classes, but their static
	 * final constants are still read as NaviSession.Module.x with no instance.
	 */
	public class Module
	{
		public static final int cameraWarning = 1;
		public static final int expandView = 2;
		public static final int arrowRenderer = 4;
		public static final int highwayGuide = 8;
		public static final int speedLimitWarning = 16;
		public static final int adminSpeaker = 32;
		public static final int tmcReport = 64;
		public static final int tmcCollector = 128;
		public static final int unused = 256;
		public static final int laneDetector = 512;

		public static final int all = 0x3FF;
	}
	
	/**
	 * Codes run consecutively from 1 to 37 and are not bit flags, so a handler must compare the
	 * event argument with == or a switch rather than testing bits; each callback carries exactly
	 * one code.
	 */
	public class Event
	{
		public static final int routeStarted = 1;
		public static final int rerouteStarted = 2;	
		public static final int routeComplete = 3;
		public static final int rerouteComplete = 4;
		
		public static final int routeFailed = 5;
		public static final int rerouteFailed = 6;
		
		public static final int destArrived = 7;
		public static final int tracking = 8;
		public static final int routing = 9;
		
		public static final int routeCancelled = 10;
		public static final int rerouteCancelled = 11;
		
		public static final int manualStartStateBegin = 12;
		public static final int manualStartStateEnd = 13;
		
		public static final int newRouteTaken = 14;
		public static final int needsReroute = 15;
		
		public static final int simNaviBegin = 16;
		public static final int simNaviEnd = 17;
		
		public static final int cameraAuthFailed = 18;
		public static final int wayPointArrived = 19;
		
		public static final int naviBegin = 20;
		
		public static final int soundBegin = 21;
		public static final int soundEnd = 22;
		
		public static final int newTmcRoute = 23;
		public static final int unused = 24;
		public static final int routeRemoved = 25;
		
		public static final int tmcReportError = 26;
		public static final int newArrow = 27;
		public static final int deleteArrow = 28;
		
		public static final int tmcReportItemsDetected = 29;
		public static final int tmcReportItemReported = 30;
		
		public static final int newNaviLaneCollection = 31;
		public static final int deleteNaviLaneCollection = 32;
		
		public static final int routeTmcUpdated = 33;
		public static final int offlineRouteFaildInAutoMode = 34;
		
		public static final int expandViewShow = 35;
		public static final int expandViewRefresh = 36;
		public static final int expandViewHide = 37;
		
	}
	
	/**
	 * Values passed to setNaviMode and returned by getNaviMode; when the session is not
	 * initialized getNaviMode answers auto (2) without asking the engine, so that answer alone
	 * does not show the engine's real mode.
	 */
	public class Mode
	{
		public static final int offline = 0;
		public static final int online = 1;
		public static final int auto = 2;
	}
	
	/**
	 * Values for startRoute's method argument, which reaches the engine unchanged alongside the
	 * plan handle.
	 */
	public class RouteMethod
	{
		public static final int single = 0;
		public static final int multipleRule = 1;
		public static final int multipleResult = 2;
	}
	
	/**
	 * Bit flags for requestTmcUpdate, which passes the int straight to the engine; all is 1|2|4 =
	 * 7, and a partial request such as routeUpdateColors|checkReroute is 5.
	 */
	public class TmcRequest
	{
		public static final int routeUpdateColors = 1;
		public static final int report = 2;
		public static final int checkReroute = 4;
		public static final int all = routeUpdateColors | report | checkReroute;
	}
	
	public class TmcReportError
	{
		public static final int none           = 0;
		public static final int netFailed      = 1;
	}	
	
	/**
	 * Values for setAvoidUTurnMode, forwarded as is; no range check is done in this class, so any
	 * int reaches the engine.
	 */
	public class AvoidUTurnMode
	{
		public static final int disable	= 0;
	    public static final int auto		= 1;
	    public static final int always		= 2;
	}
	
	
	/**
	 * highway, toll and sailingRoute each take one bit so they combine by OR, e.g. highway|toll =
	 * 3; none is 0, and max is -1, which in two's complement has every bit set.
	 */
	public class AvoidRoadType
	{
		public static final int max		= -1;
	    
	    public static final int none		= 0x00000000;
	    public static final int highway		= 0x00000001;
	    public static final int toll		= 0x00000002;//收费
	    public static final int sailingRoute		= 0x00000004;//渡船
	}
	
	/**
	 * vip and normal occupy separate bits; getCameraDataState returns none (0) when the session is
	 * not initialized, so 0 also covers that case.
	 */
	public class CameraDataState
	{
		public static final int none              = 0x0000;
	    public static final int vip               = 0x0001;
	    public static final int normal            = 0x0002;
	}
	
	public class TrafficDirection
	{
		/// 车驶方向：靠右行驶
	    public static final int rightHand = 0;
	    /// 车驶方向：靠左行驶
	    public static final int leftHand = 1;
	}
	
	public class GuidanceMode
	{
		/** 简洁 */
		public static final int concise  = 0;
		/** 标准 */
		public static final int standard = 1;
		/** 安全 */
		public static final int safe     = 2;
	}
	
	/**
	 * getNaviStartVoiceMode returns brief (1) as its fallback when the session is not initialized.
	 */
	public class NaviStartVoiceMode
	{
		public static final int detailed = 0;	///< 详细模式
		public static final int brief = 1;	///< 精简模式
	}
	
	/**
	 * Initialization-on-demand holder: this class is initialized the first time getInstance reads
	 * instance, and the JVM runs a class initializer only once, so every call returns the same
	 * object.
	 */
	private static class SingletonHolder {     
		  public static final NaviSession instance = new NaviSession();
	}  
	
	public static NaviSession getInstance()
	{
		return SingletonHolder.instance;
	}
	
	/**
	 * Private so the holder's field is the only instance; the object carries no instance fields,
	 * since all session state is static.
	 */
	private NaviSession() 
	{
	}

	//inited
	private static boolean mInited = false;

	// handlers given to an init after the first, told every event after the first handler
	private static final List<EventHandler> mLaterHandlers = new CopyOnWriteArrayList<EventHandler>();

	//tts engine
	private static TTSManager mTTSManager = null;
	
	//内部 Gps 接收模拟器
	private static GpsDebugger mGpsDebugger = null;
	
	//Log
	private static final String TAG = "[NaviSession]";
	
	//jni methods
	private static native void nativeInit(EventHandler eventHandler, int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute, boolean allowManualStartMode, boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting, int eWidth, int eHeight, int eSmallFontSize, int eBigFontSize, int eSuperDigitFont, boolean voiceFeedback, boolean needGPSVoiceFeedback, boolean debugGPSMode, boolean enableETALog, boolean needNavInfoID,boolean enableOnlineJunctionView);
	/**
	 * Native engine entry points. The long parameters carry engine handles taken from
	 * RoutePlan.getRoutePlan() or RouteBase.getRouteBase(), and nativeCanResumeNavigation receives
	 * 0 when no plan is given. The public wrappers below do the initialization and thread checks
	 * before any of these is called.
	 */
	private static native void nativeCleanup();
	private static native void nativeEnableModule(int module, boolean enable);
	private static native boolean nativeIsModuleEnabled(int module);
	private static native void nativeSetNaviMode(int mode);
	private static native int nativeGetNaviMode();
	private static native void nativeStartRoute(long plan, int method);
	private static native void nativeCancelRouting();
	private static native RouteBase nativeGetRoute();
	private static native RoutePlan nativeGetPlan();
	private static native void nativeTakeRoute(long route);
	private static native void nativeTakeRouteQuietly(long route);
	private static native void nativeRemoveRoute();
	private static native boolean nativeIsRouting();
	private static native int nativeGetStepCounter();
	private static native boolean nativeCanResumeNavigation(long plan);
	private static native void nativeResumeNavigation();
	private static native void nativeSetReroutePreferExisting(boolean prefer);
	private static native void nativeSetAvoidUTurnMode(int mode);
	private static native String nativeGetErrorStr();
	private static native boolean nativeIsPositionFixed();
	private static native NaviSessionData nativeGetNaviData();
	private static native void nativeStartSimulation();
	private static native void nativeStartSimulationWithPlan(long plan);
	private static native void nativeEndSimulation();
	private static native boolean nativeIsInSimulation();
	private static native void nativePauseSimulation();
	private static native void nativeResumeSimulation();
	private static native boolean nativeIsSimulationPaused();
	private static native void nativeSetSimulationSpeed(float simuSpeed);
	private static native float nativeGetSimulationSpeed();
	private static native void nativeEnableRepeatSimulation(boolean enable);
	private static native boolean nativeIsRepeatSimulationEnabled();
	private static native void nativeSetSimulationInterval(int interval);
	private static native void nativeStartRouteOverview();
	private static native void nativeEndRouteOverview();
	private static native void nativePauseNavi();
	private static native void nativeResumeNavi();
	private static native boolean nativeIsNaviPaused();
	private static native boolean nativeIsInManualStartState();
	private static native void nativeEndManeualStartState();
	private static native void nativeSetNightMode(boolean night);
	private static native boolean nativeGetNightMode();
	private static native void nativeSetNaviStartVoiceMode(int mode);
	private static native int nativeGetNaviStartVoiceMode();
	/**
	 * Both grab calls take the point split into int x and y plus a short heading, matching the
	 * Point and orientation arguments of tryGrabSegments and grabSegment.
	 */
	private static native boolean nativeTryGrabSegments(int x, int y, short h);
	private static native SegmentGrabInfo nativeGrabSegment(int x, int y, short h);
	private static native void nativeSetRouteUrlBase(String urlBase);
	private static native void nativeSetRouteTmcUrlBase(String urlBase);
	private static native String nativeGetRouteTmcUrlBase();
	private static native void nativeSetNav2TmcUrlBase(String urlBase);
	private static native void nativeSetGuidanceMode(int mode);
	private static native void nativeSetDataPreference(int preference);
	private static native void nativeSetTmcOptions(boolean enableTMCReroute, int rerouteCheckInterval, int routeColorUpdateInterval);
	private static native TmcOptions nativeGetTmcOptions();
	private static native void nativeRequestTmcUpdate(int request);
	private static native void nativeEnableSound(boolean enabled);
	private static native boolean nativeIsSoundEnabled();
	//camera datas
	private static native void nativeDisableOfflineCameraData();
	private static native int nativeGetCameraAuthError();
	private static native int nativeGetCameraDataState();
	private static native  void nativeEnableGpsVoice(boolean enabled);
	private static native  boolean nativeIsGpsVoiceEnabled();
	
	
	/**
	 * 初始化导航会话
	 * 
	 * @param context
	 * @param eventHandler
	 * @param initParams 可用于设置各种初始开关和参数
	 * @throws Exception
	 */
	public void init(Context context, EventHandler eventHandler, NaviSessionParams initParams) throws Exception
	{
		// Checked before any state changes: if NativeEnv is not ready an InitializationException
		// is thrown, mInited stays false, and init can be tried again later.
		if(!NativeEnv.isInited()){
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		}
		// A second init while already initialized only logs, keeps its eventHandler and returns.
		// Its initParams are ignored and the earlier session keeps running; the handler is told
		// the session's events after the first one (the navigation and the aitalk speech share
		// this session). This check also comes before enforceMainThread, so a repeated call is not
		// thread-checked.
		if(mInited)
		{
			Logger.e(TAG, "Has been initialized somewhere!");
			// The list is a CopyOnWriteArrayList, so adding while a dispatch is looping does not
			// disturb that loop; the new handler receives events from the next dispatch on.
			// Duplicates are kept: adding the same handler twice, or adding the first handler
			// again, makes it receive each event twice.
			mLaterHandlers.add(eventHandler);
			return;
		}
		
		// Only a first init reaches this check, and it comes before all of the GPS, world and
		// engine setup below.
		NativeEnv.enforceMainThread();
		
		// initParams is first read here and must not be null. The debugger is created before the
		// tracker is set up so that its presence can decide useNaviCoreGPS below; it then lives
		// until cleanup.
		if (initParams.debugGPSMode)
		{
			mGpsDebugger = new GpsDebugger();
		}
		
		// A debugger forces useNaviCoreGPS to true; otherwise the caller's choice is kept. E.g.
		// debugGPSMode true with useNaviCoreGPS false gives true, while debugGPSMode false with
		// useNaviCoreGPS false stays false. The tracker gets the platform LocationManager from
		// context, so context must be non-null.
		boolean useNaviCoreGPS = 
			(null != mGpsDebugger) ? true : initParams.useNaviCoreGPS;
		
		// 初始化 GPS 跟踪器
		GpsTracker.getInstance().init( 
				(LocationManager)context.getSystemService(Context.LOCATION_SERVICE),
				useNaviCoreGPS,
				initParams.debugGPSMode);
		
		// 世界数据管理器
		if(!WorldManager.getInstance().isInited())
		{
			// A world manager already set up elsewhere is reused rather than set up twice; cleanup
			// later tears it down whenever it reports itself initialized, whoever set it up.
			WorldManager.getInstance().init();
		}
		
		// Set after the GPS tracker and world manager are ready and before nativeInit runs; from
		// here on the public methods stop returning their fallbacks.
		mInited = true;
				
		// 内部初始化
		final EventHandler firstHandler = eventHandler;
		// The engine never receives the caller's handler directly, only this wrapper. Each event
		// goes first to the handler given to the first init, then to each later handler in the
		// order added. If firstHandler is null, or any handler throws, the handlers after it do
		// not get that event.
		nativeInit(new EventHandler() {
			@Override
			public void onNaviSessionEvent(int event, Object obj) {
				firstHandler.onNaviSessionEvent(event, obj);
				for (EventHandler handler : mLaterHandlers) {
					handler.onNaviSessionEvent(event, obj);
				}
			}
		}, initParams.modules, initParams.autoTakeRoute, initParams.autoReroute, initParams.autoRemoveRoute, initParams.allowManualStartMode, initParams.allowTunnelGpsPredicting, initParams.allowObdGpsPredicting, initParams.expandViewWidth, initParams.expandViewHeight, initParams.expandViewSmallFontSize, initParams.expandViewBigFontSize, initParams.expandViewSuperDigitFont, initParams.voiceFeedback, initParams.needGpsVoiceFeedback, initParams.debugGPSMode, initParams.enableEtaLog, initParams.needNavInfoId,initParams.enableOnlineJunctionView);
	}
	
	public void cleanup()
	{
		// Calling cleanup without a prior init, or twice in a row, only logs an error.
		if(!mInited)
		{
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
			return;
		}

		NativeEnv.enforceMainThread();
		
		// The flag and the later-handler list are cleared before the engine shuts down; handlers
		// added by repeated inits are forgotten, so after a new init they must be registered
		// again.
		mInited = false;
		mLaterHandlers.clear();
		nativeCleanup();

		
		// Torn down after the engine, and only if it reports itself initialized.
		if (WorldManager.getInstance().isInited())
		{
			WorldManager.getInstance().cleanup();
		}
		
		// The debugger is stopped and dropped so the next init decides again from its own
		// debugGPSMode instead of inheriting this one.
		if (null != mGpsDebugger)
		{
			mGpsDebugger.stop();
			mGpsDebugger = null;
		}
		
		// The GPS tracker goes last, the reverse of init, where it was set up first.
		GpsTracker.getInstance().cleanup();
		
	}
	
	
	public boolean isInited()
	{
		return mInited;
	}
	
	public void enableModule(int module, boolean showDebugDraw)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[enableModule] -> Uninitialized!");
			return;
		}
		
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[enableModule] -> module = " + module + ", enable = " + showDebugDraw);
		// showDebugDraw is forwarded as the engine's enable flag for module; the module int itself
		// is passed unchanged, with no check against the Module bits.
		nativeEnableModule(module, showDebugDraw);
	}
	
	public boolean isModuleEnabled(int module)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isModuleEnabled] -> Uninitialized!");
			// Uninitialized gives false, the same answer as a disabled module.
			return false;
		}
		
		NativeEnv.enforceMainThread();
		
		boolean enable = nativeIsModuleEnabled(module);
		Logger.d(Logger.Package.Navi, TAG, "[isModuleEnabled] -> module = " + module + ", enable = " + enable);
		return enable;
	}
	
	public void setNaviMode(int mode)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setNaviMode] -> Uninitialized!");
			return;
		}
		
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setNaviMode] -> mode = " + mode);
		nativeSetNaviMode(mode);
	}


	public int getNaviMode()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getNaviMode] -> Uninitialized!");
			return Mode.auto;
		}
		
		NativeEnv.enforceMainThread();
		
		int mode = nativeGetNaviMode();
		Logger.d(Logger.Package.Navi, TAG, "[getNaviMode] -> mode = " + mode);
		return mode;
	}


	public void startRoute(RoutePlan plan, int method)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[startRoute] -> Uninitialized!");
			return;
		}
		
		NativeEnv.enforceMainThread();
		
		// plan must be non-null; its rule, TMC flag and start orientation are only logged here.
		Logger.d(TAG, "[startRoute] " + "method = " + method + ", rule = " + plan.getRule() + ", useTmc = " + plan.getUseTmc() + ", startOrientation = " + plan.getOrigionOrientation());
		
		// This loop only logs each destination; with zero destinations it logs nothing and the
		// plan is still sent.
		int destCnt = plan.getDestinationNum();
		String destStr = "";
		for(int i = 0; i < destCnt; ++i)
		{
			destStr = plan.getDestination(i).toString();
			Logger.d(TAG, "[startRoute] destination " + i + ": " + destStr);
		}
		
		
		// Only the plan's native handle and the RouteMethod value cross into the engine.
		nativeStartRoute(plan.getRoutePlan(), method);
	}



	/**
	 * 取消路线计算
	 */
	public void cancelRouting()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[cancelRouting] -> Uninitialized!");
			return;
		}
		
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[cancelRouteing]");
		nativeCancelRouting();
		
	}


	public RouteBase getRoute()
	{
	
		if (!mInited)
		{
			Logger.e(TAG, "[getRoute] -> Uninitialized!");
			return null;
		}
		
		NativeEnv.enforceMainThread();
		
		//don not create a invalid routeBase.
		RouteBase result = nativeGetRoute();
		// The engine hands back a RouteBase object even when there is no route; a handle of 0
		// marks that case and becomes null, so null here means either not initialized or no
		// current route.
		if (result.getRouteBase() == 0)
		{
			Logger.e(TAG, "[getRoute] -> routebase is null");
			return null;
		}
		else
		{
			Logger.d(Logger.Package.Navi, TAG, "[getRoute]");
			return result;
		}
		
	}

	
	
	public RoutePlan getPlan()
	{
	
		if (!mInited)
		{
			Logger.e(TAG, "[getPlan] -> Uninitialized!");
			return null;
		}
		
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[getPlan]");
		// Unlike getRoute, the engine's result is returned without a zero-handle check.
		return nativeGetPlan();
	}

	
	/**
	 * 接受并启动导航过程
	 */
	public void takeRoute(RouteBase route)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[takeRoute] -> Uninitialized!");
			return;
		}
		
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[takeRoute]");
		// route must be non-null; only its native handle is passed.
		nativeTakeRoute(route.getRouteBase());
	}
	
	public void takeRouteQuietly(RouteBase route)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[takeRouteQuietly] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[takeRouteQuietly]");
		// Same contract as takeRoute, but through the engine's quiet variant of the call.
		nativeTakeRouteQuietly(route.getRouteBase());
	}

	/**
	 * 移除当前自车所行驶的路线
	 */
	public void removeRoute()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[removeRoute] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[removeRoute]");
		nativeRemoveRoute();
	}
	
	
	public boolean isRouting()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isRouting] -> Uninitialized!");
			return false;
		}
		
		NativeEnv.enforceMainThread();
		
		// Uninitialized gives false, so false does not by itself mean the engine has finished
		// routing.
		boolean isRouting = nativeIsRouting();
		Logger.d(Logger.Package.Navi, TAG, "[isRouting] -> " + isRouting);
		return isRouting;
	}
	
	
	public int getStepCounter()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getStepCounter] -> Uninitialized!");
			return 0;
		}
		
		NativeEnv.enforceMainThread();
		
		// The fallback when uninitialized is 0, returned without asking the engine.
		int setp = nativeGetStepCounter();
		Logger.d(Logger.Package.Navi, TAG, "[getStepCounter] -> current step = " + setp);
		return setp;
	}
	
	
	public boolean canResumeNavigation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[canResumeNavigation] -> Uninitialized!");
			return false;
		}
		
		NativeEnv.enforceMainThread();
		
		// Asks with handle 0, exactly the call canResumeNavigation(null) makes.
		boolean canResume = nativeCanResumeNavigation(0);
		Logger.d(Logger.Package.Navi, TAG, "[canResumeNavigation] -> canResume = " + canResume);
		return canResume;
	}
	
	public boolean canResumeNavigation(RoutePlan plan)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[canResumeNavigation] -> Uninitialized!");
			return false;
		}
		
		NativeEnv.enforceMainThread();
		
		boolean canResume;
		// A null plan is sent as handle 0 rather than rejected.
		if (null == plan)
		{
			canResume = nativeCanResumeNavigation(0);
		}
		else
		{
			canResume = nativeCanResumeNavigation(plan.getRoutePlan());
		}
		
		Logger.d(Logger.Package.Navi, TAG, "[canResumeNavigation] -> canResume = " + canResume);
		return canResume;
	}

	public void resumeNavigation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[resumeNavigation] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[resumeNavigation]");
		nativeResumeNavigation();
	}
	
	public void setReroutePreferExisting(boolean richTMCRoute)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setReroutePreferExisting] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setReroutePreferExisting] -> prefer = " + richTMCRoute);
		// The argument named richTMCRoute is forwarded as the engine's prefer flag.
		nativeSetReroutePreferExisting(richTMCRoute);
		
	}

	
	public void setAvoidUTurnMode(int mode)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setAvoidUTurnMode] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setAvoidUTurnMode] -> mode = " + mode);
		nativeSetAvoidUTurnMode(mode);
		
	}

	
	public String getErrorStr()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getErrorStr] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
		
		// null is also returned when not initialized, so callers cannot tell that case from an
		// engine that had nothing to report.
		String errStr = nativeGetErrorStr();
		Logger.d(Logger.Package.Navi, TAG, "[getErrorStr] -> errStr = " + errStr);
		return 	errStr;	
	}

	
	public boolean isPositionFixed()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isPositionFixed] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		// false when uninitialized, the same answer as having no fix.
		boolean fixed = nativeIsPositionFixed();
		Logger.d(Logger.Package.Navi, TAG, "[isPositionFixed] -> fixed = " + fixed);
		return fixed;	
	}

	
	public NaviSessionData getNaviData()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getNaviData] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[getNaviData]");
		// Returned as the engine builds it; null when not initialized.
		return nativeGetNaviData();
	}

	public void startSimulation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[startSimulation] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[startSimulation]");
		nativeStartSimulation();
	}

	public void startSimulationWithPlan(RoutePlan plan)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[startSimulationWithPlan] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[startSimulationWithPlan]");
		// plan must be non-null; its handle is passed, whereas startSimulation sends no plan.
		nativeStartSimulationWithPlan(plan.getRoutePlan());
		
	}

	public void endSimulation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[endSimulation] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[endSimulation]");
		nativeEndSimulation();	
	}

	
	public boolean isInSimulation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isInSimulation] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		boolean inSimu;
		
		// The log line records only the call, not the result.
		inSimu = nativeIsInSimulation();
		Logger.d(Logger.Package.Navi, TAG, "[isInSimulation]");
		return inSimu;
		
	}

	
	public void pauseSimulation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[pauseSimulation] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[pauseSimulation]");
		nativePauseSimulation();
	}

	
	public void resumeSimulation()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[resumeSimulation] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[resumeSimulation]");
		nativeResumeSimulation();
		
	}

	public boolean isSimulationPaused()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isSimulationPaused] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		boolean paused = nativeIsSimulationPaused();
		Logger.d(Logger.Package.Navi, TAG, "[isSimulationPaused]");
		return paused;
	}

	
	public void setSimulationSpeed(float speed)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setSimulationSpeed] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setSimulationSpeed] -> speed = " + speed);
		nativeSetSimulationSpeed(speed);
	}

	public float getSimulationSpeed()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getSimulationSpeed] -> Uninitialized!");
			return 0;
		}
		NativeEnv.enforceMainThread();
		
		// The fallback 0 when uninitialized is returned without asking the engine.
		float speed = nativeGetSimulationSpeed();
		Logger.d(Logger.Package.Navi, TAG, "[getSimulationSpeed] -> speed = " + speed);
		return speed;
	}

	
	public void enableRepeatSimulation(boolean enable)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[enableRepeatSimulation] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[enableRepeatSimulation] -> enable = " + enable);
		nativeEnableRepeatSimulation(enable);
	}

	
	public boolean isRepeatSimulationEnabled()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isRepeatSimulationEnabled] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		boolean enable = nativeIsRepeatSimulationEnabled();
		Logger.d(Logger.Package.Navi, TAG, "[isRepeatSimulationEnabled] -> enable = " + enable);
		return enable;
	}

	
	public void setSimulationInterval(int milliseconds)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setSimulationInterval] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setSimulationInterval] -> milliseconds = " + milliseconds);
		// Passed unchanged; no bound is applied here.
		nativeSetSimulationInterval(milliseconds);
		
	}
	
	
	/**
	 * 开始路线全览
	 */
	public void startRouteOverview()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[startRouteOverview] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[startRouteOverview]");
		nativeStartRouteOverview();
	}


	public void endRouteOverview()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[endRouteOvervie\tw] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[endRouteOverview]");
		nativeEndRouteOverview();
	}

	
	public void pauseNavi()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[pauseNavi] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[pauseNavi]");
		// Navigation pause and resume are separate engine calls from pauseSimulation and
		// resumeSimulation.
		nativePauseNavi();
	}

	
	public void resumeNavi()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[resumeNavi] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[resumeNavi]");
		nativeResumeNavi();	
		
	}

	
	public boolean isNaviPaused()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isNaviPaused] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		boolean paused = nativeIsNaviPaused();
		Logger.d(Logger.Package.Navi, TAG, "[isNaviPaused] -> paused = " + paused);
		return paused;

	}
	
	
	public boolean isInManualStartState()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isInManualStartState] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		boolean inManuelState = nativeIsInManualStartState();
		Logger.d(Logger.Package.Navi, TAG, "[isInManualStartState] -> " + inManuelState);
		return inManuelState;
	}
	
	
	public void endManeualStartState()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[endManeualStartState] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[endManeualStartState]");
		// Forwards to the native method of the same spelling.
		nativeEndManeualStartState();
	}
	
	
	public void setNightMode(boolean is_night)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setNightMode] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setNightMode] -> night = " + is_night);
		nativeSetNightMode(is_night);
	}

	public boolean getNightMode()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getNightMode] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		// false when uninitialized, the same answer as day mode.
		boolean is_night = nativeGetNightMode();
		Logger.d(Logger.Package.Navi, TAG, "[getNightMode] -> night = " + is_night);
		return is_night;
	}

	public void setNaviStartVoiceMode(int mode)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setNaviStartVoiceMode] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setNaviStartVoiceMode] -> mode = " + mode);
		// Any int is forwarded; NaviStartVoiceMode lists detailed 0 and brief 1.
		nativeSetNaviStartVoiceMode(mode);
	}
	
	public int getNaviStartVoiceMode()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getNaviStartVoiceMode] -> Uninitialized!");
			return NaviStartVoiceMode.brief;
		}
		NativeEnv.enforceMainThread();
		
		int mode = nativeGetNaviStartVoiceMode();
		Logger.d(Logger.Package.Navi, TAG, "[getNaviStartVoiceMode] -> mode = " + mode);
		return mode;	
	}
	
	
	public boolean tryGrabSegments(Point pos, short orientation)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[tryGrabSegments] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		// pos must be non-null; its x and y are passed with the heading, and only the boolean
		// answer is kept.
		boolean grabbed = nativeTryGrabSegments(pos.x, pos.y, orientation);
		Logger.d(Logger.Package.Navi, TAG, "[tryGrabSegments] -> pos is " + pos.toString() + ", ori = " +  orientation + 
				", grab success " + grabbed);
		return grabbed;
	}

	public SegmentGrabInfo grabSegment(Point pos, short orientation)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[grabSegment] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
		
		SegmentGrabInfo grabInfo = nativeGrabSegment(pos.x, pos.y, orientation);
		// A result whose valid flag is false becomes null, so null covers both no segment and not
		// initialized; the engine's result must itself be non-null for this check.
		return grabInfo.valid ? grabInfo : null;
	}
	
	
	//set route plan url base
	public void setRouteUrlBase(String urlBase)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setRouteUrlBase] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(TAG, "[setRouteUrlBase] -> url = " + urlBase);
		// The URL is logged in full and passed to the engine unchanged.
		nativeSetRouteUrlBase(urlBase);
	}
	
	public void setRouteTmcUrlBase(String routeTmcUrlBase)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setRouteTmcUrlBase] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(TAG, "[setRouteTmcUrlBase] -> url = " + routeTmcUrlBase);
		nativeSetRouteTmcUrlBase(routeTmcUrlBase);
	}
	
	public String getRouteTmcUrlBase()
	{
		String url = null;
		if (!mInited)
		{
			Logger.e(TAG, "[getRouteTmcUrlBase] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
		
		// null when not initialized; otherwise whatever the engine holds, which setRouteTmcUrlBase
		// sets.
		url = nativeGetRouteTmcUrlBase();
		Logger.d(Logger.Package.Navi, TAG, "[getRouteTmcUrlBase] -> url = " + url);
		return url;
	}
	
	
	public void setNav2TmcUrlBase(String nav2TmcUrlBase)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setNav2TmcUrlBase] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(TAG, "[setNav2TmcUrlBase] -> url = " + nav2TmcUrlBase);
		nativeSetNav2TmcUrlBase(nav2TmcUrlBase);
	}

	
	public void setGuidanceMode(int guidanceMode)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setGuidanceMode] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setGuidanceMode] -> mode = " + guidanceMode);
		// Any int is forwarded; GuidanceMode lists concise 0, standard 1 and safe 2.
		nativeSetGuidanceMode(guidanceMode);
	}

	public void setDataPreference(int preference)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setDataPreference] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setDataPreference] -> preference = " + preference);
		// The preference int is passed on with no check in this class.
		nativeSetDataPreference(preference);
	}
	
	
	public void setTmcOptions(TmcOptions options)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setTmcOptions] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[setTmcOptions]");
		// options must be non-null; only its three fields are sent, so later changes to the object
		// have no effect until setTmcOptions is called again.
		nativeSetTmcOptions(options.enableTmcReroute, options.rerouteCheckInterval, options.routeColorUpdateInterval);
	}
	
	
	public TmcOptions getTmcOptions()
	{
		TmcOptions ret = null;
		if (!mInited)
		{
			Logger.e(TAG, "[getTmcOptions] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[getTmcOptions]");
		// Changing the returned object affects nothing until it is passed to setTmcOptions, the
		// only method here that sends these settings to the engine.
		ret = nativeGetTmcOptions();
		return ret;
	}
	
	
	public void requestTmcUpdate(int request)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[requestTmcUpdate] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[requestTmcUpdate] -> request = " + request);
		// request is a TmcRequest mask passed as is; e.g. report alone is 2 and all three together
		// are 7.
		nativeRequestTmcUpdate(request);
	}

	
	
	public void enableSound(boolean enabled)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[enableSound] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[enableSound] -> enabled = " + enabled);
		nativeEnableSound(enabled);
	}

	
	public boolean isSoundEnabled()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isSoundEnabled] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		// false when uninitialized, the same answer as sound turned off.
		boolean enabled = nativeIsSoundEnabled();
		Logger.d(Logger.Package.Navi, TAG, "[isSoundEnabled] -> enabled = " + enabled);
		return enabled;
	}

	
	//把离线屏蔽所有camera相关行为
	public void disableOfflineCameraData()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[disableOfflineCameraData] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[disableOfflineCameraData]");
		nativeDisableOfflineCameraData();
		
	}

	
	//Camera datas
	public int getCameraAuthError()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getCameraAuthError] -> Uninitialized!");
			// The fixed code 9 is returned here without asking the engine.
			return 9;
		}
		NativeEnv.enforceMainThread();
		
		int error = nativeGetCameraAuthError();
		Logger.d(Logger.Package.Navi, TAG, "[getCameraAuthError] -> error code = " + error);
		return error;
	}	
	
	public int getCameraDataState()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[getCameraDataState] -> Uninitialized!");
			return CameraDataState.none;
		}
		NativeEnv.enforceMainThread();
		
		// The state may combine the vip and normal bits, so callers should test bits rather than
		// compare with a single value.
		int cameraState = nativeGetCameraDataState();
		Logger.d(Logger.Package.Navi, TAG, "[getCameraDataState] -> state = " + cameraState);
		return cameraState;
	}
	
	
	  
	public void enableGpsVoice(boolean enable)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[enableGpsVoice] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		
		Logger.d(Logger.Package.Navi, TAG, "[enableGpsVoice] -> enable = " + enable);
		// Forwarded to the engine, while the GPS switch below goes to the tracker.
		nativeEnableGpsVoice(enable);
	}
	

	public boolean isGpsVoiceEnabled()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isGpsVoiceEnabled] -> Uninitialized!");
			return false;
		}
		NativeEnv.enforceMainThread();
		
		boolean enabled = nativeIsGpsVoiceEnabled();
		Logger.d(Logger.Package.Navi, TAG, "[isGpsVoiceEnabled] -> " + enabled);
		return enabled;
	}
	
	
	// GPS相关
	//注意此三个方法 消息由用户来提供
	public void onLocationChanged(Location loc)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[onLocationChanged] -> Uninitialized!");
			return;
		}
		Logger.d(Logger.Package.Navi, TAG, "[onLocationChanged]");
		// Unlike most methods, neither this nor the two satellite overloads checks the main
		// thread. Locations are pushed in by the caller; while a GPS debugger exists they are
		// dropped here instead of reaching the tracker.
		if (null == mGpsDebugger)
		{
			GpsTracker.getInstance().onLocationChanged(loc);
		}
	}
	
	
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> sats)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");
			return;
		}
		Logger.d(Logger.Package.Navi, TAG, "[onSatelliteStatusChanged]");
		if (null == mGpsDebugger)
		{
			GpsTracker.getInstance().onSatelliteStatusChanged(sats);
		}
	}
	
	/**
	 * Overload for the library's own satellite type, with the same rules as the platform
	 * GpsSatellite version above.
	 */
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> sats)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");
			return;
		}
		Logger.d(Logger.Package.Navi, TAG, "[onSatelliteStatusChanged]");
		if (null == mGpsDebugger)
		{
			GpsTracker.getInstance().onSatelliteStatusChanged(sats);
		}
	}
	
	public void enableGps(boolean enabled)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[enableGps] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();

		Logger.d(Logger.Package.Navi, TAG, "[enableGps] -> enable = " + enabled);
		// Goes to the GPS tracker rather than the engine, as do the other GPS settings that
		// follow.
		GpsTracker.getInstance().enableGps(enabled);
	}

	
	public boolean isGpsEnabled()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isGpsEnabled] -> Uninitialized!");
			return false;
		}

		NativeEnv.enforceMainThread();
		boolean enabled = GpsTracker.getInstance().isGpsEnabled();
		Logger.d(Logger.Package.Navi, TAG,
				"[isGpsEnabled] -> enable = " + enabled);
		return enabled;
	}
	
	
	public void enableGpsSpeedZeroPolicy(boolean enabled)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[enableGpsSpeedZeroPolicy] -> Uninitialized!");
			return;
		}

		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[enableGpsSpeedZeroPolicy] -> enable = " + enabled);
		// Forwarded to the tracker; isGpsSpeedZeroPolicyEnabled reads the setting back from it.
		GpsTracker.getInstance().enableSpeedZeroPolicy(enabled);
	}
	
	
	public boolean isGpsSpeedZeroPolicyEnabled()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[isGpsSpeedZeroPolicyEnabled] -> Uninitialized!");
			return false;
		}

		NativeEnv.enforceMainThread();
		boolean enabled = GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
		Logger.d(Logger.Package.Navi, TAG,
				"[isGpsSpeedZeroPolicyEnabled] -> enable = " + enabled);
		return enabled;
	}
	
	
	public void setSignalLostDelay(int signalLostDelay)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[setSignalLostDelay] -> Uninitialized!");
			return;
		}

		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[setSignalLostDelay] -> delay = " + signalLostDelay);
		// Passed to the tracker unchanged, with no check in this class.
		GpsTracker.getInstance().setSignalLostDelay(signalLostDelay);
	}
	
	
	public void useExperienceAccuracyForGps(boolean use)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[useExperienceAccuracyForGps] -> Uninitialized!");
			return;
		}
		
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[useExperienceAccuracyForGps] -> use = " + use);
		// Forwarded to the tracker; isUsingExperienceAccuracyForGps reads it back from there.
		GpsTracker.getInstance().useExperienceAccuracy(use);
		
	}
	
	
	public boolean isUsingExperienceAccuracyForGps()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[useExperienceAccuracyForGps] -> Uninitialized!");
			return false;
		}
		
		NativeEnv.enforceMainThread();
		boolean use = GpsTracker.getInstance().isUsingExperienceAccuracy();
		Logger.d(Logger.Package.Navi, TAG,
				"[isUsingExperienceAccuracyForGps] -> use = " + use);
		return use;
	}
	
	
	
	// GPSDebugger相关接口
	
	public boolean GPSIsInDebugMode()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[GPSIsInDebugMode] -> Uninitialized!");
			return false;
		}

		NativeEnv.enforceMainThread();
		// Debug mode means a debugger object exists: it is created by debugGPSMode at the first
		// init and cleared only by cleanup, so it stays true after GPSDebuggerStop.
		boolean inDebug = (null != mGpsDebugger);
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSIsInDebugMode] -> " + inDebug);
		return inDebug;
	}
	
	
	public boolean GPSDebuggerLoad(String filename)
	{
		boolean load = false;
		if (!mInited)
		{
			Logger.e(TAG, "[GPSIsInDebugMode] -> Uninitialized!");
			return false;
		}

		NativeEnv.enforceMainThread();
		if (null != mGpsDebugger)
		{
			// Without a debugger the load is skipped and false is returned, the same answer as a
			// failed load.
			load = mGpsDebugger.load(filename);
		}		
		
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerLoad] -> filename = " + filename + ", load " + load);
		return load;
	}
	
	
	public int GPSDebuggerGetFrameNumber()
	{
		int number = 0;
		if (!mInited)
		{
			Logger.e(TAG, "[GPSDebuggerGetFrameNumber] -> Uninitialized!");
			return 0;
		}

		NativeEnv.enforceMainThread();
		if (null != mGpsDebugger)
		{
			// 0 without a debugger, the same as an empty recording.
			number = mGpsDebugger.getFrameNumber();
		}		
		
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerGetFrameNumber] -> number = " + number);
		return number;
	}
	
	
	public void GPSDebuggerSetFrameByIndex(int index)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[GPSDebuggerSetFrameByIndex] -> Uninitialized!");
			return;
		}

		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerSetFrameByIndex] -> index = " + index);
		if (null != mGpsDebugger)
		{
			// The index is passed unchecked; without a debugger the call does nothing beyond
			// logging.
			mGpsDebugger.setFrameByIndex(index);
		}
	}
	
	
	public void GPSDebuggerPlay()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[GPSDebuggerPlay] -> Uninitialized!");
			return;
		}
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerPlay]");
		NativeEnv.enforceMainThread();
		if (null != mGpsDebugger)
		{
			// play, pause, stop and setSpeed all do nothing beyond logging when no debugger
			// exists.
			mGpsDebugger.play();
		}
	}
	
	
	public void GPSDebuggerPause()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[GPSDebuggerPause] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerPause]");
		if (null != mGpsDebugger)
		{
			mGpsDebugger.pause();
		}
	}
	
	
	public void GPSDebuggerStop()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[GPSDebuggerStop] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerStop]");
		if (null != mGpsDebugger)
		{
			// Stop keeps the debugger object, unlike cleanup, so debug mode stays on and caller
			// locations are still dropped.
			mGpsDebugger.stop();
		}
	}
	
	
	public void GPSDebuggerSetSpeed(int speed)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[GPSDebuggerSetSpeed] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[GPSDebuggerSetSpeed] -> speed = " + speed);
		if (null != mGpsDebugger)
		{
			// The speed is passed to the debugger unchanged.
			mGpsDebugger.setSpeed(speed);
		}
	}

	//TTS管理器相关
	
	public TTSRoleDescription[] TTSEnumRoles()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[TTSEnumRoles] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
	
		// Roles come from TTSManager's static methods, as do the get, set and reset calls below.
		TTSRoleDescription[] results = TTSManager.enumTTSRoles();
		Logger.d(Logger.Package.Navi, TAG,
				"[TTSEnumRoles] -> result size = " + results.length);
		return results;
		
	}
	
	
	public TTSRoleDescription TTSGetRole()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[TTSGetRole] -> Uninitialized!");
			return null;
		}
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[TTSGetRole]");
	
		return TTSManager.getRole();
	}
	
	
	public void TTSSetRole(TTSRoleDescription role)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[TTSSetRole] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[TTSSetRole]");
	
		// The role is forwarded unchanged.
		TTSManager.setRole(role);
	}
	
	
	public void TTSResetRole()
	{
		if (!mInited)
		{
			Logger.e(TAG, "[TTSResetRole] -> Uninitialized!");
			return;
		}
		NativeEnv.enforceMainThread();
		Logger.d(Logger.Package.Navi, TAG,
				"[TTSResetRole]");
	
		TTSManager.resetRole();
	
	}
	
	public void TTSSetDelayedDuration(long beforeMs, long afterMs)
	{
		if (!mInited)
		{
			Logger.e(TAG, "[TTSSetDelayedDuration] -> Uninitialized!");
			return;
		}
		
		// No main-thread check here. The delay before playback is set first, then the delay after;
		// both take milliseconds, going by their names.
		TTSManager.setDelayedDurationBeforePlayTTS(beforeMs);
		TTSManager.setDelayedDurationAfterPlayTTS(afterMs);
	}

}
