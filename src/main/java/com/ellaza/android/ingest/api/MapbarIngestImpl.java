package com.ellaza.android.ingest.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.ingest.ntp.NTPUtil;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos;
import com.ellaza.android.ingest.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Static facade over the native ingest library. All state is in static fields, so there is one
 * configuration and one worker queue per process.
 */
public class MapbarIngestImpl {
	
	/**
	 * naConfig receives the int given to each constant, not its ordinal, so reordering the
	 * constants leaves the codes unchanged.
	 */
	enum ConfigType {
		MBI_CONFIG_SERVER_URL(0),
		MBI_CONFIG_DATAHOME(1),
		MBI_CONFIG_APPKEY(2),
		MBI_CONFIG_APPVERSION(3),
		MBI_CONFIG_APPNAME(4),
		MBI_CONFIG_ENGINE_VERSION(5),
		MBI_CONFIG_GUID(6),
		MBI_CONFIG_LOG_FILENAME(7),
		MBI_CONFIG_UPLOAD_DELAY(8),
		MBI_CONFIG_TIME_TO_LIVE(9);
		
		private int type;
		private ConfigType(int type) {
			this.type = type;
		}
		public int type() {
			return type;
		}
	};
	
    private static final String SERVER_URL = "http://data.ingest.example/info/pb/";
    
    private static final String LOG_FILENAME = "ingest.log";
    
	// 服务器时间偏移
	private static final String TIME_OFFSET = "com.ellaza.android.clock.OFFSET";
	private static String serverUrl = null;
	private static String pbdataDir = null;
	private static String engineVersion = "";
	private static int timeToLive = -1;
	private static boolean initialized = false; // 是否初始化
	private static Thread workThread;  //工作线程
	private static LinkedBlockingQueue<IngestData> dataQueue; // 数据队列
	
	public static native void naCleanup();
	
	public static native void naInit();
	
	public static native void naConfig(int type, String value);
	
	public static native void naUpdateNetworkTime(long networkTime);
	
	public static native String naCreateSession();
	
	public static native void naSetSerialNumber(String sn);
	
	public static native void naSavePositionEstimate(String filename);
	
	public static native void naSavePositionEstimateEx(String filename);
	
	public static native void naSavePathSegment(String filename);

	public static native void naSavePathEvent(String filename);
	
	static {
		// Runs in the static initializer so the native methods are bound before any call; if the
		// library is missing, class initialization fails.
		System.loadLibrary("mapbar_ingest");
	}
	
	/**
	 * The URL set here only counts when config.isDebug() is true. Otherwise initConfig falls back
	 * to SERVER_URL anyway.
	 */
	public static void init(Context context) {
		if (initialized) {
			return;
		}
		IngestConfig config = new IngestConfig();
		config.setServerUrl(SERVER_URL);
		init(context, config);
	}
	
	public static void init(Context context, IngestConfig config) {
		if (initialized) {
			return;
		}
		// TTL, server URL and data home from the config are honoured only in debug mode; otherwise
		// the defaults stay.
		if (config.isDebug() && config.getTimeToLive() > 0) {
			timeToLive = config.getTimeToLive();
		}
		if (config.isDebug() && config.getServerUrl() != null) {
			serverUrl = config.getServerUrl();
		}
		if (config.isDebug() && config.getDataHome() != null) {
			pbdataDir = config.getDataHome();
		}
		// 初始化
		naInit();
		// 更新服务器时间
		naUpdateNetworkTime(getNetworkTime(context));
		/* 配置核心服务 */
		initConfig(context);
		// 创建会话
		naCreateSession();
		// 创建数据队列
		dataQueue = new LinkedBlockingQueue<IngestData>();
		// 启动工作线程
		workThread = new Thread(new IngestWorker(dataQueue));
		workThread.start();
		// Set last, so data passed to the on* methods before this point is dropped rather than
		// queued.
		initialized = true;
	}
	
	// 配置核心服务
	private static void initConfig(Context context) {
		// 数据仓库路径
		String dataHome = pbdataDir != null ? pbdataDir : getDataHome(context);
		// 获取AppKey 
		String appKey = getAppKey(context);
		// 获取 appVer, appName
		String appVer[] = getAppVer(context);
		// 获取GUID
		String guid = GUIDController.getRandomGUID(context);
		LogUtil.i("GUID=" + guid);
		// 服务器地址
		if (serverUrl != null) {
			naConfig(ConfigType.MBI_CONFIG_SERVER_URL.type(), serverUrl);
		} else {
			naConfig(ConfigType.MBI_CONFIG_SERVER_URL.type(), SERVER_URL);
		}
		// 数据仓库
		naConfig(ConfigType.MBI_CONFIG_DATAHOME.type(), dataHome);
		// appKey
		naConfig(ConfigType.MBI_CONFIG_APPKEY.type(), appKey);
		// appVersion
		naConfig(ConfigType.MBI_CONFIG_APPVERSION.type(), appVer[1]);
		// appName
		naConfig(ConfigType.MBI_CONFIG_APPNAME.type(), appVer[0]);
		// engineVersion
		naConfig(ConfigType.MBI_CONFIG_ENGINE_VERSION.type(), engineVersion);
		// GUID
		naConfig(ConfigType.MBI_CONFIG_GUID.type(), guid);
		// TTL
		if (timeToLive > 0) {
			// Sent as decimal text, and only when a positive value came from a debug config.
			naConfig(ConfigType.MBI_CONFIG_TIME_TO_LIVE.type(), "" + timeToLive);
		}
		if (LogUtil.isDebug()) {
			// 日志文件
			naConfig(ConfigType.MBI_CONFIG_LOG_FILENAME.type(), LOG_FILENAME);
		}
		
	}
	
	/**
	 * Returns {application label, versionCode as text}, or null when the package lookup fails.
	 */
	private static String[] getAppVer(Context context) {
		String[] appVer = null;
		PackageInfo info  = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			appVer = new String[] { info.applicationInfo.loadLabel(context.getPackageManager()).toString(), "" + info.versionCode};
		}
		return appVer;
	}
	
	/**
	 * 获取AppKey
	 */
	private static String getAppKey(Context context) {
		// Stays empty when there is no metadata bundle. Bundle.getString yields null when the key
		// is absent.
		String key = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			if (metaData != null) {
				key = metaData.getString("MAPBAR_STAT_APPKEY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
	
	/**
	 * 获取数据仓库位置
	 */
	private static String getDataHome(Context context) {
		// 默认使用sd卡
		String dataHome = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.
				getExternalStorageDirectory().getPath() + File.separator + "pbdata"
				: context.getFilesDir().getPath() + File.separator + "pbdata";
		File file = new File(dataHome);
		if (!file.exists()) {
			file.mkdir();
		}
		return dataHome;
	}
	
	/**
	 * 获取网络时间
	 */
	private static Long getNetworkTime(Context context) {
		// 首先尝试刷新
		NTPUtil.refresh(context);
		// The stored offset is server time minus local wall clock, so adding it gives server time.
		// For example, local 1,000,000 plus offset 5,000 gives 1,005,000. With no stored offset,
		// the local clock is used.
		Long offset = NTPUtil.read(context, TIME_OFFSET);
		if (offset != null) {
			LogUtil.i("TIME_OFFSET=" + offset.toString());
			return System.currentTimeMillis() + offset;
		} else {
			LogUtil.i("Failed to retrieve server time!");
			return System.currentTimeMillis(); // 返回本地时间
		}
	}
	
	/**
	 * 反初始化
	 */
	public static void cleanup() {
		// Native cleanup runs at most once per successful init; afterwards init may run again.
		if (initialized) {
			workThread.interrupt();
			workThread = null;
			naCleanup();
		}
		initialized = false;
	}
	
	/**
	 * 设置导引引擎版本，若在init之后设置，将立即生效
	 * @param version
	 */
	public static void setEngineVersion(String version) {
		// Before init the value is kept for initConfig; after init it goes straight to native
		// code.
		if (initialized) {
			// 可以动态修改引擎版本
			naConfig(ConfigType.MBI_CONFIG_ENGINE_VERSION.type(), version);
		} else {
			engineVersion = version;
		}
	}
	
	/**
	 * 设置序列号
	 */
	public static void setSerialNumber(String sn) {
		// Calls before init are dropped silently; queued items are consumed by the IngestWorker
		// thread.
		if (!initialized) {
			return;
		}
		IngestData item = new IngestData(sn, IngestData.IngestDataType.SERIAL_NUMBER);
		dataQueue.add(item);
	}
	
	/**
	 * 保存定位点
	 */
	public static void onPositionEstimate(LogicalDataModelProtos.PositionEstimate pe, boolean useUDP) {
		if (!initialized) {
			return;
		}
		IngestData item = new IngestData();
		if (useUDP) {
			item.setPositionEstimateEx(pe);
		} else {
			item.setPositionEstimate(pe);
		}
		dataQueue.add(item);
	}
	
	/**
	 * 保存线段
	 */
	public static void onPathSegment(LogicalDataModelProtos.PathSegment ps) {
		if (!initialized) {
			return;
		}
		IngestData item = new IngestData(ps);
		dataQueue.add(item);
	}
	
	/**
	 * 保存事件
	 */
	public static void onPathEvent(List<LogicalDataModelProtos.NaviEvent> list) {
		if (!initialized) {
			return;
		}
		IngestData item = new IngestData(list);
		dataQueue.add(item);
	}
	
}
