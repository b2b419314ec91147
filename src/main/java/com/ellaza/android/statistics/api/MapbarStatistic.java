/*
 * Records analytics data for an Android app as StatRecord entries in one shared static queue:
 * session launches, terminates with per-page durations, plain and key-value events, and errors.
 * Each protected on* entry point records directly once started is true. Before that, it takes the
 * lock and either buffers the call in PendingCalls until startInit flushes them, or records
 * directly once initialized. Sessions come from createSession, which also queues a terminate saved
 * for the previous session when that session's last event is newer than its last stored terminate
 * time. A default uncaught-exception handler saves a crash record and a final terminate before
 * passing the throwable on.
 */
package com.ellaza.android.statistics.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.statistics.DebugLog;
import com.ellaza.android.statistics.DeviceInfo2;
import com.ellaza.android.statistics.HashUtil;
import com.ellaza.android.statistics.StatQueue;
import com.ellaza.android.statistics.DeviceHelper.DeviceIds;
import com.ellaza.android.statistics.Preferences;
import com.ellaza.android.statistics.ConfigLoader;
import com.ellaza.android.statistics.CrashLogger;
import com.ellaza.android.statistics.Md5Util;
import com.ellaza.android.statistics.PendingCalls;
import com.ellaza.android.statistics.DataSender;
import com.ellaza.android.statistics.StatConfig;
import com.ellaza.android.statistics.WorkerThread;
import com.ellaza.android.statistics.EventKvData;
import com.ellaza.android.statistics.ErrorData;
import com.ellaza.android.statistics.EventData;
import com.ellaza.android.statistics.LaunchData;
import com.ellaza.android.statistics.StatRecord;
import com.ellaza.android.statistics.TerminateData;
import com.ellaza.android.statistics.UploadManager;
import com.ellaza.android.statistics.CrashMonitor;
import com.ellaza.android.statistics.ServerClock;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class MapbarStatistic {

	/**
	 * Guards the hand-off between buffering and direct recording: every on* method tests
	 * initialized under it, and startInit flushes PendingCalls and sets initialized under it. A
	 * call is therefore either buffered before the flush or recorded after it.
	 */
	private static final Object lock = new Object();
	
	/** SDK是否已初始化 */
	private static boolean initialized = false;

	/**
	 * Read from the MAPBAR_STAT_APPKEY meta-data during init only when still empty; makeSessionId
	 * also mixes it into every session id.
	 */
	public static String appKey;
	/**
	 * Because it starts as "market", init replaces it from meta-data only when it has been set
	 * empty or setChannel has chosen a key.
	 */
	public static String channel = "market";
	/** SessionID */
	public static String currentSid;
	/** GUID */
	public static String guid;
	public static String deviceInfo;
	/** Set by MapbarMobStat (prestrain, setEngineVersion); part of the launch records' base info. */
	public static String macAddr;
	public static String deviceId;
	public static String engineVersion;
	/**
	 * Set to 1 when GUIDController.isFirstUsed returns false for "mobstat", otherwise 0; startInit
	 * calls GUIDController.firstUse only in the 0 case.
	 */
	public static int firstUseFlag;
	/** SessionID */
	public static String firstSid;
	/** Launch数据 */
	public static LaunchData launchData;
	/** 标记Launch数据是否能够记录 */
	public static boolean canRecordLaunch = true;
	/**
	 * The live terminate object of the current session. Each page start adds one single-entry map
	 * to its pages list. recordPageStart and recordPageEnd dereference it without a null check, so
	 * a session must exist before page tracking.
	 */
	public static TerminateData terminateData;
	/**
	 * Created lazily by addPushId, so it stays null until a non-empty key and value arrive.
	 */
	public static HashMap<String, String> pushIds;
	public static boolean logEnabled = false;
	/** SDK是否已启动 */
	private static boolean started = false;
	/** 是否捕获异常 */
	private static boolean catchErrors = true;
	/** 缓存的数据 */
	public static LinkedBlockingQueue<StatRecord> recordQueue;
	public static String sessionTag;
	/**
	 * Each init path creates and starts a new worker.
	 */
	private static WorkerThread workerThread;
	/** 用来计算某一个界面持续了多长时间  */
	private static long pageStartTime, lastPauseTime;
	public static HashMap<String , String> extraParams = new HashMap<String , String>();
	/** 读取渠道时使用的meta-data键名 */
	private static String channelOverride = null;
	private static boolean reportingEnabled = false;

	/**
	 * Returns early once initialized is set. Otherwise it loads config, the app key and loggers,
	 * then builds the queue and worker before any session code runs, because createSession adds
	 * records to recordQueue. It then prepares device data, creates or resumes the session,
	 * installs the crash handler, schedules an upload 30 s later, and flushes PendingCalls under
	 * the lock last.
	 */
	protected static void startInit(final Context mContext) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("开始初始化操作>>>startInit");
		}
		//初始化判断锁
		if (initialized) {
			if (DebugLog.isEnabled()) {
				DebugLog.warn("已经调用过此方法了");
			}
			return;
		}
		// Only this init path prepares PendingCalls; initSdk never touches it.
		PendingCalls.init(mContext);
		//加载配置文件
		ConfigLoader.load(mContext);
		//初始化AppKey 
		if (TextUtils.isEmpty(appKey)) {
			// Meta-data is read only when no app key was set before init.
			appKey = Preferences.getMetaData(mContext, "MAPBAR_STAT_APPKEY");
		}
		StatConfig.init(mContext);
		//DebugLogger初始化
		DebugLog.init(mContext.getApplicationContext());
		//初始化Error监听器
		CrashMonitor.init(mContext);
		//数据记录队列
		recordQueue = new StatQueue<StatRecord>();
		//启动数据记录线程
		workerThread = new WorkerThread();
		workerThread.start();
		// 数据准备
		if (DebugLog.isEnabled()) {
			DebugLog.debug("初始化基础数据>>>initBasicData");
		}
		deviceInfo = DeviceInfo2.getInfo(mContext);
		guid = GUIDController.getRandomGUID(mContext);
		firstUseFlag = !GUIDController.isFirstUsed(mContext, "mobstat") ? 1 : 0;
		if (DebugLog.isEnabled()) {
			DebugLog.debug("frist_use" + firstUseFlag);
		}
		//渠道
		if (TextUtils.isEmpty(channel) || null != channelOverride) {
			// The meta-data lookup runs when channel is empty or setChannel has chosen a key.
			// channel starts as "market". setChannel only chooses which key is read.
			String key = null != channelOverride ? channelOverride : "MAPBAR_CHANNEL";
			// The lookup result replaces channel even when the override key is used.
			channel = Preferences.getMetaData(mContext, key);
		}
		//Resumesid 初始化
		if (TextUtils.isEmpty(currentSid)) {
			// createSession also queues the launch and empty terminate records for the new
			// session.
			createSession(mContext);
			if (DebugLog.isEnabled()) {
				DebugLog.debug("initBasicData 方法中 resumeSid 为空，生成新的sid>>>" + currentSid);
			}
		} else {
			// A session id set by the caller before init is MD5-hashed, not used raw. This
			// resumed session queues no new launch or terminate record; it only gets an empty
			// terminate object for page tracking.
			currentSid = Md5Util.md5(currentSid);
			terminateData = new TerminateData();
			terminateData.init(mContext);
			terminateData.setPages(new ArrayList<HashMap<String, Long>>());
			if (DebugLog.isEnabled()) {
				DebugLog.debug("initBasicData 方法中 resumeSid 不为空时，将其进行MD5加密，结果为>>>" + currentSid);
			}
		}
		// firstSid is set only while null, so it keeps the first session id of the process; later
		// sessions don't change it.
		if (null == firstSid) {
			firstSid = currentSid;
		}
		if (0 == firstUseFlag) {
			GUIDController.firstUse(mContext, "mobstat");
		}
		//安装异常监听器
		installCrashHandler(mContext);
		// new Handler() binds to the calling thread's Looper, so startInit must run on a thread
		// that has one, usually the main thread. The delayed upload then runs 30000 ms later on
		// that same thread.
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				UploadManager.upload(mContext, true);
			}
		};
		handler.postDelayed(r, 30000L);
		//SDK初始化成功标记
		started = true;
		synchronized (lock) {
			// initialized stays false during the flush, so no call can record directly between
			// buffered ones. Any call blocked on the lock sees initialized true afterwards and
			// records directly.
			PendingCalls.flush(recordQueue);
			initialized = true;
		}
	}
	
	/** 
	 * @category SDK初始化方法
	 * @param mContext
	 */
	private static void initSdk(final Context mContext) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("SDK初始化方法>>>init  ");
		}
		//加载配置文件
		ConfigLoader.load(mContext);
		//初始化AppKey 
		if (TextUtils.isEmpty(appKey)) {
			appKey = Preferences.getMetaData(mContext, "MAPBAR_STAT_APPKEY");
		}
		StatConfig.init(mContext);
		//DebugLogger初始化
		DebugLog.init(mContext.getApplicationContext());
		//初始化Error监听器
		CrashMonitor.init(mContext);
		//数据记录队列
		recordQueue = new StatQueue<StatRecord>();
		//启动数据记录线程
		workerThread = new WorkerThread();
		workerThread.start();
		if (DebugLog.isEnabled()) {
			DebugLog.debug("SDK初始化过程中进行的数据初始化>>>initData  297");
		}
		//数据准备
		deviceInfo = DeviceInfo2.getInfo(mContext);
		guid = GUIDController.getRandomGUID(mContext);
		firstUseFlag = !GUIDController.isFirstUsed(mContext, "mobstat") ? 1 : 0;
		//渠道
		if (TextUtils.isEmpty(channel) || null != channelOverride) {
			String key = null != channelOverride ? channelOverride : "MAPBAR_CHANNEL";
			channel = Preferences.getMetaData(mContext, key);
		}
		//创建会话
		createSession(mContext);
		//安装异常监听
		installCrashHandler(mContext);
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				UploadManager.upload(mContext, true);
			}
		};
		handler.postDelayed(r, 30000L);
		//SDK初始化成功标记
		started = true;
	}
	
	/**
	 * @category 自动统计
	 * @param mContext
	 * @param pageName
	 */
	protected static void onPageStart(Context mContext, String pageName){
		if (started) {
			recordPageStart(mContext, pageName);
			return;
		}
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onPageStart(mContext, pageName);
			} else {
				recordPageStart(mContext, pageName);
			}
		}
	}
	
	/**
	 * Starts timing a page and opens a new session when the previous page ended at least 30000 ms
	 * ago. E.g. a pause at 100000 and a start at 131000 gives a gap of 31000, so a new session
	 * starts; a start at 120000 gives 20000, so the session stays. A lastPauseTime of 0 means no
	 * page has ended yet, so the first page never creates a session here.
	 */
	private static void recordPageStart(Context mContext, String pageName) {
		if (!started) {
			initSdk(mContext);
		}
		//新会话判断
		pageStartTime = System.currentTimeMillis();
		if (0 != lastPauseTime && (pageStartTime - lastPauseTime >= 30000L)) {
			//创建会话
			createSession(mContext);
		}
		HashMap<String, Long> map = new HashMap<String, Long>();
		if (TextUtils.isEmpty(pageName)) {
			// An empty or null name falls back to the context's class name.
			map.put(mContext.getClass().getName(),0L);
		} else if(pageName.length() > 50){
			map.put(pageName.substring(0, 50), 0L);
		}else{
			map.put(pageName, 0L);
		}
		// The 0 is a placeholder duration that recordPageEnd overwrites on the most recent map.
		terminateData.pages.add(map);
		// Queues a terminate snapshot (not posted immediately) that includes the page list as it
		// now stands.
		onTerminate(mContext,false);
		//Resume时也要触发Upload方法
		UploadManager.upload(mContext, false);
		
		if (DebugLog.isEnabled()) {
			DebugLog.info("收集页面名称信息："+pageName);
		}
	}
	
	/**
	 * @category 自动统计
	 * @param mContext
	 */
	protected static void onPageEnd(Context mContext){
		if (started) {
			recordPageEnd(mContext);
			return;
		}
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onPageEnd(mContext);
			} else {
				recordPageEnd(mContext);
			}
		}
	}
	
	/**
	 * Stamps the most recently started page with lastPauseTime minus pageStartTime. E.g. a start
	 * at 10000 and an end at 25000 stores 15000. Only the last map in pages is touched, and an
	 * empty list stamps nothing. lastPauseTime also feeds the 30 s session check in
	 * recordPageStart.
	 */
	private static void recordPageEnd(Context mContext) {
		lastPauseTime = System.currentTimeMillis();	
		HashMap<String, Long> map = null;
		if (terminateData.pages.size() > 0) {
			map = terminateData.pages.get(terminateData.pages.size() - 1);
		}
		if (null != map) {
			// Each map holds a single page name, so this loop sets exactly one duration.
			for (String pageName : map.keySet()) {
				map.put(pageName, (lastPauseTime - pageStartTime));				
			}
		}
		onTerminate(mContext,false);
		if (DebugLog.isEnabled()) {
			DebugLog.info("收集页面持续时间："+ (lastPauseTime - pageStartTime));
		}
	}
	
	/**
	 * @category 自定义事件统计，
	 * @param mContext
	 * @param eventId
	 * @param label
	 * @param acc
	 * @param du
	 */
	protected static void onEvent(Context mContext, String eventId, String label, int acc, long du){
		if (DebugLog.isEnabled()) {
			DebugLog.debug(" 对外接口onEvent()方法的实现，所有的onEvent()API，重载复用该方法>>>onEvent  406");
		}
		//SDK已初始化直接操作数据
		if (started) {
			recordEvent(mContext, eventId, label, acc, du);
			return;
		}
		//SDK未初始化时，判断是否放入未初始化指令队列
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onEvent(mContext, eventId, label, acc, du);
			} else {
				recordEvent(mContext, eventId, label, acc, du);
			}
		}
	}
	
	/**
	 * Initialises lazily only when Preferences.canStart allows it. If there is still no session id
	 * afterwards, the event is dropped silently.
	 */
	private static void recordEvent(Context mContext, String eventId,String label, int acc, long du) {
		if ((!started) && Preferences.canStart(mContext)) {
			initSdk(mContext);
		}
		if (TextUtils.isEmpty(currentSid)) {
			return;
		}
		EventData event = new EventData();
		event.deviceTime = System.currentTimeMillis();
		event.ntpTime = ServerClock.getInstance(mContext).getCurrentTime();
		event.sessionId = currentSid;
		// eventId and label are stored only when both are non-empty, each cut to 50 characters.
		// E.g. eventId "open" with an empty label sets neither field.
		if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(label)) {
			eventId =  eventId.length() > 50 ? eventId.substring(0, 50) : eventId;
			event.eventId = eventId;
			label = label.length() > 50 ? label.substring(0, 50) : label;
			event.label = label;
		}
		
		// A negative count becomes 1 and a negative duration becomes 0; a count of 0 passes
		// through unchanged.
		event.count = acc < 0 ? 1 : acc;
		event.duration = du < 0 ? 0 : du;
		String eventLog = event.toLog();
		if (DebugLog.isEnabled()) {
			DebugLog.debug(eventLog);
		}		

		StatRecord record = new StatRecord();
		record.sessionId = currentSid;
		record.type = LogType.EVENT;
		record.content = eventLog;
		recordQueue.add(record);
		// createSession compares event_time with ter_device_time to decide whether the previous
		// session still needs a terminate.
		Preferences.get(mContext).edit().putLong("event_time", event.deviceTime).commit();
		//调用上传逻辑
		UploadManager.upload(mContext, false);
		if (DebugLog.isEnabled()) {
			DebugLog.info("手机event数据，并存入数据库");
		}
	}
	
	protected static void onEventKv(Context mContext, String eventId, HashMap<String,String> data,long du) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug(" 对外接口onEventKv()方法的实现，所有的onEventKv()API，重载复用该方法>>>onEventKv  479");
		}
		//SDK已初始化直接操作数据
		if (started) {
			recordEventKv(mContext, eventId, data, du);
			return;
		}
		//SDK未初始化时，判断是否放入未初始化指令队列
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onEventKv(mContext, eventId, data, du );
			} else {
				recordEventKv(mContext, eventId, data, du);
			}
		}
	}
	
	/**
	 * Same flow as recordEvent, with a key-value map in place of a label and no count.
	 */
	private static void recordEventKv(Context mContext, String eventId, HashMap<String,String> data,long du) {
		if ((!started) && Preferences.canStart(mContext)) {
			initSdk(mContext);
		}
		if (TextUtils.isEmpty(currentSid)) {
			return;
		}
		EventKvData event = new EventKvData();
		event.deviceTime = System.currentTimeMillis();
		event.ntpTime = ServerClock.getInstance(mContext).getCurrentTime();
		event.sessionId = currentSid;
		if (!TextUtils.isEmpty(eventId)) {
			eventId =  eventId.length() > 50 ? eventId.substring(0, 50) : eventId;
			event.eventId = eventId;
		}
		if (data != null) {
			// 遍历键的副本，以便在循环中替换过长的键
			for (String k : new ArrayList<String>(data.keySet())) {
				// A key longer than 50 characters is replaced by its 50-character prefix in the
				// caller's own map. If that prefix equals another key, one value overwrites the
				// other.
				if (k.length() > 50) {
					String key = k.substring(0, 50);
					String value = data.get(k);
					data.remove(k);
					data.put(key, value);
				}
			}
			event.params = data;
		}

		// A negative duration becomes 0.
		event.duration = du < 0 ? 0 : du;
		String eventLog = event.toLog();
		if (DebugLog.isEnabled()) {
			DebugLog.debug(eventLog);
		}		

		StatRecord record = new StatRecord();
		record.sessionId = currentSid;
		record.type = LogType.EVENTKV;
		record.content = eventLog;
		recordQueue.add(record);
		Preferences.get(mContext).edit().putLong("event_time", event.deviceTime).commit();
		//调用上传逻辑
		UploadManager.upload(mContext, false);
		if (DebugLog.isEnabled()) {
			DebugLog.info("收集eventKv数据，并存入数据库");
		}
	}
	
	/**
	 * Builds the text "anr" when type equals MapbarMobStat.MOB_ANR and "error" otherwise. Summary
	 * and details follow, each after its own separator line, and the result goes through onError
	 * so it gets the same buffering. A null summary or details is appended as "null".
	 */
	protected static void onErrorSummary(Context context, int type, String summary, String details) {
		StringBuilder content = new StringBuilder();
		if (type == MapbarMobStat.MOB_ANR) {
			content.append("anr");
		} else {
			content.append("error");
		}
		content.append("\n!---type-summary---!\n").append(summary);
		content.append("\n!---summary-details---!\n").append(details);
		onError(context, content.toString());
	}
	
	protected static void onError(Context context, final String content){
		if (DebugLog.isEnabled()) {
			DebugLog.debug("对外接口onError(Context context, String content)方法的实现， 收集特定的异常>>>onError  558");
		}
		if (started) {
			recordError(context, content);
			return;
		}
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onError(context, content);				
			} else {
				recordError(context, content);
			}
		}
	}
	
	/**
	 * Empty or null content is ignored. Unlike recordEvent, this method neither initialises lazily
	 * nor triggers an upload. The record waits in the queue.
	 */
	private static void recordError(Context context, String content) {
		if (!TextUtils.isEmpty(content)) { 
		  	ErrorData error = new ErrorData();
			error.deviceTime = System.currentTimeMillis();
			error.ntpTime = ServerClock.getInstance(context).getCurrentTime();
			error.content = content;
			StatRecord record = new StatRecord();
			record.sessionId = currentSid;
			record.type = LogType.ERROR;
			record.content = error.toLog();
			recordQueue.add(record);
			Preferences.get(context).edit().putLong("event_time", error.deviceTime).commit();
			if (DebugLog.isEnabled()) {
				DebugLog.info("收集错误数据，并存入数据库");
			}
		}
	}
	
	/**
	 * 特定情况下，捕获的异常；不能为空，否则不收集该异常数据
	 */
	protected static void onException(Context context, Exception e){
		if (DebugLog.isEnabled()) {
			DebugLog.debug("异常发生时，捕获的异常，不能为空，否则不收集该异常数据>>>onError  608");
		}
		if (started) {
			recordException(context, e);
			return;
		}
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onException(context, e);				
			} else {
				recordException(context, e);
			}
		}
	}
	
	/**
	 * A null exception is ignored. Otherwise the full stack trace text, with causes, becomes the
	 * error content.
	 */
	private static void recordException(Context context, Exception e) {
		if (null == e) {
			return;
		}
		// 保存异常信息
	  	StringWriter stringWriter = new StringWriter();
	  	PrintWriter printWriter = new PrintWriter(stringWriter);
	  	e.printStackTrace(printWriter);
	  	String errorLog = stringWriter.toString();
	  	ErrorData error = new ErrorData();
		error.deviceTime = System.currentTimeMillis();
		error.ntpTime = ServerClock.getInstance(context).getCurrentTime();
		error.content = errorLog;
		StatRecord record = new StatRecord();
		record.sessionId = currentSid;
		record.type = LogType.ERROR;
		record.content = error.toLog();
		recordQueue.add(record);
		Preferences.get(context).edit().putLong("event_time", error.deviceTime).commit();
		if (DebugLog.isEnabled()) {
			DebugLog.info("收集错误数据，并存入数据库");
		}
	}

	/**
	 * 自定义未捕获异常处理类的初始化类
	 * @param mContext
	 */
	private static void installCrashHandler(final Context mContext) {
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				String errorLog = null;
				@Override
				public void uncaughtException(final Thread t, final Throwable e) {
					// When false, nothing is recorded, but the throwable still reaches the
					// previous handler.
					if (catchErrors) {
						Thread recorder = new Thread(new Runnable(){
							@Override
							public void run() {
								try {
									StringWriter stringWriter = new StringWriter();
									PrintWriter printWriter = new PrintWriter(stringWriter);
									e.printStackTrace(printWriter);
									errorLog = stringWriter.toString();
									ErrorData error = new ErrorData();
									error.deviceTime = System.currentTimeMillis();
									error.ntpTime = ServerClock.getInstance(mContext).getCurrentTime();
									
									// The crash text also goes to CrashLogger only when
									// MapbarMobStat.mobState is 0; failures there are ignored so
									// the record is still built.
									if (MapbarMobStat.mobState == 0) {
										try {
											CrashLogger.save(mContext, errorLog);
										} catch (Exception e3){}
									}
									error.content = errorLog;
									StatRecord record = new StatRecord();
									record.sessionId = currentSid;
									record.type = LogType.ERROR;
									record.content = error.toLog();
									if (DebugLog.isEnabled()) {
										DebugLog.debug(record.content);
									}
									// Crash records go straight to DataSender.save rather than
									// recordQueue.
									DataSender.save(record);
									SharedPreferences.Editor editor = Preferences.get(mContext).edit();
									editor.putLong("event_time", error.deviceTime);
									//记录terminate数据
									if (null != terminateData) {
										terminateData.init(mContext);
										record.type = LogType.TERMINATE;
										record.content = terminateData.toLog();
										if (DebugLog.isEnabled()) {
											DebugLog.debug(record.content);
										}
										record.priority = 1;
										DataSender.send(record);
										editor.putLong("ter_ntp_time", terminateData.ntpTime);
										editor.putLong("ter_device_time", terminateData.deviceTime);
									}
									// A single commit stores event_time and, when a terminate was
									// sent, its times.
									editor.commit();
									e.printStackTrace();
								} catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						recorder.start();
						try {
							// An interrupted wait is ignored and the chain to the previous handler
							// continues.
							recorder.join();
						} catch (InterruptedException ie) {
						}
					}
					if(previousHandler != null){
						previousHandler.uncaughtException(t, e);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When buffered, toPost is not passed to PendingCalls.onTerminate.
	 */
	protected static void onTerminate(Context context, boolean toPost){
		if (started) {
			recordTerminate(context, toPost);
			return;
		}
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onTerminate(context);				
			} else {
				recordTerminate(context, toPost);
			}
		}
	}
	
	/**
	 * Snapshots the current session's terminate: a fresh TerminateData is initialised and given
	 * the live pages list. toPost true sends it at once through DataSender, and false queues it.
	 * Either way ter_ntp_time and ter_device_time are stored for the check in createSession.
	 * Nothing happens when terminateData is null.
	 */
	private static void recordTerminate(Context context,boolean toPost) {
		if (terminateData != null) {
			TerminateData terminate = new TerminateData();
			TerminateData current = terminateData;
			terminate.init(context);
			terminate.setPages(current.pages);
			StatRecord record = new StatRecord();
			record.sessionId = terminate.sessionId;
			record.type = LogType.TERMINATE;
			record.content = terminate.toLog();
			record.terminate = terminate;
			if (DebugLog.isEnabled()) {
				DebugLog.debug(terminate.toLog());
			}
			//判断是否立即发送
			record.priority = 1;
			if (toPost) {
				DataSender.send(record);
			} else {
				recordQueue.add(record);
			}
			SharedPreferences.Editor editor = Preferences.get(context).edit();
			editor.putLong("ter_ntp_time", terminate.ntpTime);
			editor.putLong("ter_device_time", terminate.deviceTime);
			editor.commit();
		}
	}
	
	protected static void addPushId(String key, String value) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("addPushId" + value);
		}
		// An empty key or value is ignored. Both are cut to 50 characters, e.g. a 60-character
		// value keeps its first 50, and a repeated key overwrites the earlier value.
		if (!TextUtils.isEmpty(key)) {
			if (!TextUtils.isEmpty(value)) {
				if (null == pushIds) {
					pushIds = new HashMap<String, String>();
				}
				key = key == null || key.length() < 50 ? key : key.substring(0, 50);
				value = value == null || value.length() < 50 ? value : value.substring(0, 50);
				pushIds.put(key, value);
			}
		}
	}
	
	/**
	 * 创建sessionId
	 * @param mContext
	 */
	private static void createSession(Context mContext) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug(" 产生新的session，，产生session是判断terminate数据是否丢失>>>createSession  815");
		}
		//判断上一条terminate数据是否丢失
		String lastSid = Preferences.get(mContext).getString("last_sid", "");
		boolean flag = Preferences.get(mContext).getBoolean("is_last_sid_md5ed", false);
		// Unless is_last_sid_md5ed is true, the stored last_sid is MD5-hashed before use; this
		// method always stores the flag as true.
		if (!flag) {
			lastSid = Md5Util.md5(lastSid);
		}
		long lastTerTime = Preferences.get(mContext).getLong("ter_device_time", 0L);
		long lastEventTime = Preferences.get(mContext).getLong("event_time", 0L);
		// E.g. event_time 5000 with ter_device_time 4000 queues the recovered terminate. Equal
		// values, or both 0 on a first run, queue nothing.
		if (lastEventTime > lastTerTime) {
			if (DebugLog.isEnabled()) {
				DebugLog.debug("JIRA_2017 lastEventTime > lastTerTime++++++++++++   sid:" + lastSid);
			}
			TerminateData ter = DataSender.getTerminate(lastSid);
			// The recovered terminate gets the stored terminate times, not the current time.
			ter.deviceTime = Preferences.get(mContext).getLong("ter_device_time", 0);
			ter.ntpTime = Preferences.get(mContext).getLong("ter_ntp_time", 0);
			StatRecord rd = new StatRecord();
			rd.sessionId = lastSid;
			rd.content = ter.toLog();
			rd.type = LogType.TERMINATE;
			rd.priority = 1;
			recordQueue.add(rd);
		} else {
			if (DebugLog.isEnabled()) {
				DebugLog.debug("JIRA_2017 lastEventTime <= lastTerTime---------------------" + " sid:" + lastSid);
			}
		}
		// 新sessionId
		currentSid = makeSessionId(mContext, appKey, System.currentTimeMillis());
		if (null == firstSid) {
			firstSid = currentSid;
		}
		// launch数据对象初始化
		LaunchData oldLaunchData = launchData;
		launchData = new LaunchData();
		launchData.init(mContext);
		if (oldLaunchData != null) {
			launchData.latitude = oldLaunchData.latitude;
			launchData.longitude = oldLaunchData.longitude;
			launchData.accuracy = oldLaunchData.accuracy;
			launchData.altitude = oldLaunchData.altitude;
			launchData.startTime = oldLaunchData.startTime;
			if (null != oldLaunchData.spell) {
				// Carried-over spell is cut to 50 characters again.
				launchData.spell = oldLaunchData.spell.length() > 50 ? oldLaunchData.spell.substring(0, 50) : oldLaunchData.spell;
			}
		}
		if (DebugLog.isEnabled()) {
			DebugLog.debug(launchData.toLog());
		}
		StatRecord record = new StatRecord();
		record.sessionId = currentSid;
		record.type = LogType.LAUNCH;
		record.content = launchData.toLog();
		recordQueue.add(record);
		// terminate 数据对象初始化
		terminateData = new TerminateData();
		terminateData.init(mContext);
		terminateData.setPages(new ArrayList<HashMap<String, Long>>());
		StatRecord terminate = new StatRecord();
		terminate.sessionId = currentSid;
		terminate.type = LogType.TERMINATE;
		terminate.content = terminateData.toLog();
		recordQueue.add(terminate);
		// Allows exactly one recordLaunch call for this session.
		canRecordLaunch = true;
		//立即持久化
		SharedPreferences.Editor editor = Preferences.get(mContext).edit();
		editor.putString("last_sid", currentSid);
		editor.putBoolean("is_last_sid_md5ed", true);
		editor.putLong("ter_ntp_time", terminateData.ntpTime);
		editor.putLong("ter_device_time", terminateData.deviceTime);
		editor.commit();
		if (DebugLog.isEnabled()) {
			DebugLog.info("创建Session，存储Launch和Terminate数据");
		}
	}
	
	/**
	 * 手工为Launch事件设置经纬度信息
	 * @param lat 纬度
	 * @param lng 经度
	 */
	protected static void onLaunch(double lat, double lng, double accuracy,  
			double altitude, long startTime, String spell) {
		if (started) {
			recordLaunch(lat, lng, accuracy, altitude, startTime, spell);
			return;
		}
		synchronized (lock) {
			if (!initialized) {
				PendingCalls.onLaunch(lat, lng, accuracy, altitude, startTime, spell);				
			} else {
				recordLaunch(lat, lng, accuracy, altitude, startTime, spell);
			}
		}
	}
	
	/**
	 * Queues a second launch record for the current session. It copies times, session id and base
	 * info from launchData and adds the caller's location and spell. canRecordLaunch then goes
	 * false, so later calls are ignored until createSession resets it. launchData itself isn't
	 * updated, so the next session carries over launchData's values, not these.
	 */
	private static void recordLaunch(double lat, double lng, double accuracy,  
			double altitude, long startTime, String spell) {
		if (launchData == null || !canRecordLaunch) { 
			return;
		}
		LaunchData launch = new LaunchData();
		LaunchData current = launchData;
		launch.deviceTime = current.deviceTime;
		launch.ntpTime = current.ntpTime;
		launch.sessionId = current.sessionId;
		launch.baseInfo = current.baseInfo;
		launch.latitude = lat;
		launch.longitude = lng;
		launch.accuracy = accuracy;
		launch.altitude = altitude;
		launch.startTime = startTime;
		if (null != spell) {
			// Spell is cut to 50 characters; null leaves it unset.
			launch.spell = spell.length() > 50 ? spell.substring(0, 50) : spell;
		}
		
		StatRecord record = new StatRecord();
		record.sessionId = launch.sessionId;
		record.type = LogType.LAUNCH;
		record.content = launch.toLog();
		record.launch = launch;
		record.priority = 1;
		recordQueue.add(record);
		canRecordLaunch = false;	
	}
	
	/**
	 * 产生session id 
	 */
	private static String makeSessionId(Context context, String mAppKey, long timestamp ) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("makeSessionID  939");
		}
		// String concatenation renders a null device id or app key as "null". E.g. 1000, "k" and
		// "id" give "1000kid" before hashing.
		String data = timestamp + mAppKey + getDeviceId(context);
		String rt = HashUtil.hash(data);
		if (DebugLog.isEnabled()) {
			DebugLog.debug("生成SessionID,sid=" + rt);
		}
		return rt;
	}

	/**
	 * 获得设备唯一识别码，优先获得MAC地址；如果获得失败，在通过读取IMEI获得。
	 * @param context
	 * @return String
	 */
	public static String getDeviceId(Context context) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("getID>>>获得设备唯一标识");
		}
		String id = DeviceIds.getMac(context);
		if (TextUtils.isEmpty(id)) {
			id = DeviceIds.getImei(context);
			if (null == id) {
				return null;
			}
			if (DebugLog.isEnabled()) {
				DebugLog.debug("将IMEI作为SessionID的一部分，IMEI=" + id);
			}
			return id;
		}
		if (DebugLog.isEnabled()) {
			DebugLog.debug("将mac作为SessionID的一部分，mac=" + id);
		}
		return id;
	}
	
	/**
	 * Installed handlers stay in place; this flag only stops them recording, and they still
	 * forward to the previous handler.
	 */
	public static void stopCatchError() {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("stopCatchError");
		}
		catchErrors = false;
	}
	
	/**
	 * 设置读取渠道时使用的meta-data键名
	 * @param channel meta-data键名
	 */
	public static void setChannel(String channel) {
		channelOverride = channel;
	}
	
	/**
	 * 返回会话超时时间
	 */
	public static int getSessionTimeout() {
		return 30000;
	}
	
	/**
	 * Type tag carried by each StatRecord.
	 */
	public static enum LogType {
		
		LAUNCH,
		
		EVENT,

		EVENTKV,
		
		TERMINATE,
		
		ERROR;

	    /**
	     * E.g. EVENTKV gives "eventkv".
	     */
	    public String nameLower() {
	        return name().toLowerCase();
	    }

	    /**
	     * Case-insensitive inverse of nameLower: "eventkv" gives EVENTKV. A null or empty string
	     * gives null, and an unknown name makes valueOf throw IllegalArgumentException.
	     */
	    public static LogType parseType(String p) {
	        if (TextUtils.isEmpty(p)) {
	            if (DebugLog.isEnabled()) {
	                DebugLog.warn("TextUtils.isEmpty(typeStr)");
	            }
	            return null;
	        }
	        return LogType.valueOf(p.toUpperCase());
	    }
	}
}
