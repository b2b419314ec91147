/*
 * Wraps GPS handling behind one shared instance whose operations only run after a successful init.
 * init checks that NativeEnv is ready, sets up and configures GPSManager, then starts the native
 * layer, and only then marks the tracker initialized. Location and satellite updates, open and
 * close, and policy settings are passed to GPSManager, while logging, listener registration, info
 * queries and log export go to native methods. Each public operation first checks the static
 * initialized flag; when it is not set, the call logs an error and does nothing, or returns false
 * or null. cleanup undoes init, tearing down the native side before GPSManager.
 */
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * GPS数据的封装。
 */
public final class GpsTracker {

	/**
	 * Prefix added to every log line written by this class.
	 */
	private static final String TAG = "[GpsTracker]"; 
	
	/** 是否采用NaviCore进行GPS数据的管理。 */
	private static boolean mUseJNaviCoreImp = false;  
	/** 是否初始化。 */
	private static boolean mInited = false;  
	
	/**
	 * GPS事件。
	 */
	public class GPSEvent {
		public static final int connected = 0;
		public static final int disconnected = 1;
		public static final int infoupdated = 2;
	}
	
	/**
	 * 获取GpsTracker唯一实例。
	 * @return 返回GpsTracker唯一实例
	 */
	public static GpsTracker getInstance() {
		// SingletonHolder is loaded on the first call, so the instance is created lazily, and
		// class initialization ensures that concurrent first calls still see one instance.
		return SingletonHolder.instance;
	}

	/**
	 * Gps事件句柄。
	 */
	public static interface GPSEventHandler {
		void onGPSEvent(int event, Object data);
	}

	/**
	 * 使用NaviCore来提供GPS数据推荐给LocationServer <br>
	 * @param manager 系统位置管理者
	 * @param useJNaviCoreImp flase-表示不使用之；true-表示使用之
	 * @param useGpsLog false-表示不使用GPS日志；ture-表示使用GPS日志
	 * @throws Exception NativeEnv未初始化时抛出
	 */
	public void init(LocationManager manager, boolean useJNaviCoreImp,
					 boolean useGpsLog) throws Exception {
		// Precondition: NativeEnv must already be initialized; otherwise the exception is thrown
		// before any state changes, so init can be called again later.
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
		}
		Logger.i(Logger.Package.Mapdal, TAG, "[init] -> begin");
		if (!mInited) {
			// GPSManager is set up and configured before nativeInit, and mInited is set last, so
			// the guarded methods only run once both layers are ready.
			GPSManager.init(manager); // 初始化GPSManager
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
			// Only a true value is sent to GPSManager; false makes no call and leaves its logging
			// setting untouched.
			if (useGpsLog) {
				GPSManager.useGpsLog(true); // 启动GpsLog
			}
			// The same useGpsLog flag is also passed to the native layer so that both sides agree.
			nativeInit(useGpsLog); // 初始化C++
			mInited = true;
		} else {
			// A repeated init is ignored entirely, including its useJNaviCoreImp and useGpsLog
			// arguments.
			Logger.e(TAG, "[init] -> Has been initialized somewhere!");
		}
		Logger.i(Logger.Package.Mapdal, TAG, "[init] -> end");
	}
	
	/**
	 * 清空申请的资源。
	 */
	public void cleanup() {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[cleanup] -> begin");
			// The flag is cleared before teardown so that guarded calls made during teardown are
			// refused; the native side is cleaned up before GPSManager, the reverse of init order.
			mInited = false;
			nativeCleanup();
			GPSManager.cleanup();
			Logger.i(Logger.Package.Mapdal, TAG, "[cleanup] -> end");
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	/**
	 * 启动GPS日志。
	 * @param directory 存在GPS日志文件的目录
	 * @return true-表示GPS日志启动成功，false表示GPS日志启动失败
	 */
	public boolean startLogging(String directory) {
		if (mInited) {
			// The directory string is passed to the native layer as-is, and the native result is
			// returned unchanged.
			boolean result = nativeStartLogging(directory);
			Logger.i(Logger.Package.Mapdal, TAG, "[startLogging] -> filename: " + directory
					+ ", start " + result);
			return result;
		}
		Logger.e(TAG, "[stringLogging] -> Uninitialized!");
		return false;
	}
	
	/**
	 * 停止GPS日志。
	 * @return true-表示GPS日志停止成功，false-表示GPS日志停止失败
	 */
	public boolean stopLogging() {
		if (mInited) {
			boolean result = nativeStopLogging();
			Logger.i(Logger.Package.Mapdal, TAG, "[startLogging] -> stop " + result);
			return result;
		}
		Logger.e(TAG, "[stopLogging] -> Uninitialized!");
		return false;
	}

	/**
	 * 注册事件响应句柄。
	 * @param handler 事件响应句柄
	 * @param data 注册者
	 */
	public void registerGpsTrackerListener(GPSEventHandler handler, Object data) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[registerGpsTrackerListener]");
			// data is handed to the native layer together with the handler as the registrant
			// object.
			nativeRegisterGpsTrackerListener(handler, data);			
		} else {
			Logger.e(TAG, "[registerGpsTrackerListener] -> Uninitialized!");
		}
	}

	/**
	 * 解注册。
	 */
	public void unregisterGpsTrackerListener() {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[unregisterGpsTrackerListener]");
			nativeUnregisterGpsTrackerListener();
		} else {
			Logger.e(TAG, "[unregisterGpsTrackerListener] -> Uninitialized!");			
		}
	}
	
	/**
	 * 判断GPS数据是否可以查询。
	 * @see #enableGps(boolean)
	 * @return true-表示GPS可以查询；false-表示GPS不可以查询
	 */
	public boolean isGpsProviderEnabled() {
		// GPSManager is asked only in NativeCore mode; otherwise this returns false even when the
		// system provider is on, and the caller must check LocationManager itself.
		if (mInited && mUseJNaviCoreImp) {
			boolean enable = GPSManager.isEnabled();
			Logger.i(Logger.Package.Mapdal, TAG, "[isGpsProviderEnabled] -> enable = " + enable);
			return enable;
		}
		if (!mInited) {
			Logger.e(TAG, "[isGpsProviderEnabled] -> Uninitialized!");			
		} else {
			Logger.w(TAG, "[isGpsProviderEnabled] -> You need judge the GPS state by yourself!");
		}
		return false;
	}
	
	/**
	 * 推荐来源于系统LocationManager的数据。
	 * @param location 系统LocationManager提供的数据
	 */
	public void onLocationChanged(Location location) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[onLocationChanged]");
			// Each system Location fix is passed on to GPSManager as the current GPS input.
			GPSManager.updateGPSInfo(location);			
		} else {
			Logger.e(TAG, "[onLocationChanged] -> Uninitialized!");			
		}
	}

	/**
	 * 推荐来源于系统LocationManager的数据。
	 * @param satellites 卫星数据
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[onSatelliteStatusChanged]");
			// Takes the system GpsSatellite iterable; the overload below is chosen instead when
			// the argument is declared as ArrayList<MapbarGpsSatellite>.
			GPSManager.updateSatelliteStatus(satellites);			
		} else {
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");			
		}
	}
	
	/**
	 * <p>推荐来源于系统LocationManager的数据，该接口是{@link #onSatelliteStatusChanged(Iterable)}的替身。</p>
	 * @param statuses 卫星数据
	 */
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> statuses) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[onSatelliteStatusChanged]");
			// Same routing as the Iterable overload, for satellites already converted to
			// MapbarGpsSatellite.
			GPSManager.updateSatelliteStatus(statuses);			
		} else {
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");			
		}
	}
	
	/**
	 * 是否启动GPS查询。 <br>
	 * 当应用程序界面显示时，调用该函数，并使用true启动GPS。<br>
	 * 当应用程序界面隐藏时，调用该函数，并使用false停止GPS。<br>
	 * @see #isGpsEnabled()
	 * @see #enableSpeedZeroPolicy(boolean) 
	 * @see #setSignalLostDelay(int)
	 * @see #useExperienceAccuracy(boolean)
	 * @see #isUsingExperienceAccuracy()
	 * @param b flase-表示停止GPS；true-表示启动GPS
	 */
	public void enableGps(boolean b) {
		if (mInited) {         // 已经初始化
			Logger.i(Logger.Package.Mapdal, TAG, "[enableGps] -> enable = " + b);
			// true opens GPS querying through GPSManager and false closes it; per the Javadoc,
			// this follows the UI being shown or hidden.
			if (b) {
				GPSManager.open();
			} else {
				GPSManager.close();
			}
		} else {         // 没有初始化
			Logger.e(TAG, "[enableGps] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取是否启动GPS查询。
	 * @see #enableGps(boolean)
	 * @return true-表示GPS查询处于启动状态；false-标注GPS查询处于停止状态
	 */
	public boolean isGpsEnabled() {
		if (mInited) {
			boolean isOpened = GPSManager.isOpened();
			Logger.i(Logger.Package.Mapdal, TAG, "[isGpsEnabled] -> enable = " + isOpened);
			return isOpened;
		} else {
			Logger.e(TAG, "[isGpsEnabled] -> Uninitialized!");
			return false;
		}
	}
	
	/**
	 * 启动或者停止“速度为0”的策略。
	 * @see #enableGps(boolean)
	 * @param enable false-表示停用该项策略；true-表示启用该项策略
	 */
	public void enableSpeedZeroPolicy(boolean enable) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[enableSpeedZeroPolicy] -> enable = " + enable);
			// Only sets the policy flag in GPSManager; isSpeedZeroPolicyEnabled reads it back.
			GPSManager.enableSpeedZeroPolicy(enable);
		} else {
			Logger.e(TAG, "[enableSpeedZeroPolicy] -> Uninitialized!");						
		}
	}
	
	/**
	 * 获取“速度为0”策略是否启动。
	 * @see #enableGps(boolean)
	 * @see #enableSpeedZeroPolicy(boolean)
	 * @return flase-表示已经停用；true-表示已经启用
	 */
	public boolean isSpeedZeroPolicyEnabled() {
		if (mInited) {
			boolean result = GPSManager.isSpeedZeroPolicyEnabled();
			Logger.i(Logger.Package.Mapdal, TAG, "[isSpeedZeroPolicyEnabled] -> enable = " + result);
			return result;
		} else {
			Logger.e(TAG, "[isSpeedZeroPolicyEnabled] -> Uninitialized!");						
			return false;
		}
	}
	
	/**
	 * <p>设置Gps信号丢失延时。</p> 
	 * @see #enableGps(boolean)
	 * @param seconds 设置信号丢失秒数
	 */
	public void setSignalLostDelay(int seconds) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[setSignalLostDelay] -> delay = " + seconds);
			// seconds is passed to GPSManager without any range check here.
			GPSManager.setSignalLostDelay(seconds);
		} else {
			Logger.e(TAG, "[setSignalLostDelay] -> Uninitialized!");						
		}
	}
	
	/**
	 * 使用GPS精度体验方案。<br>
	 * @see #enableGps(boolean)
	 * @param use false-表示不使用；true-表示使用GPS精度体验方案
	 */
	public void useExperienceAccuracy(boolean use) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[useExperienceAccuracy] -> use = " + use);
			GPSManager.useExperienceAccuracy(use);
		} else {
			Logger.e(TAG, "[useExperienceAccuracy] -> Uninitialized!");			
		}
	}

	/**
	 * 获取GPS精度体验方案设置是否开启。
	 * @see #enableGps(boolean)
	 * @see #useExperienceAccuracy(boolean)
	 * @return false-表示已经停用；true-表示已经启动
	 */
	public boolean isUsingExperienceAccuracy() {
		if (mInited) {
			boolean result = GPSManager.isUsingExperienceAccuracy();
			Logger.i(Logger.Package.Mapdal, TAG, "[isUsingExperienceAccuracy] -> use = " + result);
			return result;
		} else {
			Logger.e(TAG, "[isUsingExperienceAccuracy] -> Uninitialized!");			
			return false;			
		}
	}
	
	/**
	 * 获取GPS信息。
	 * @return GPS信息
	 */
	public MapbarGpsInfo getGpsInfo() {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[getGpsInfo]");
			// The native layer builds the info object; callers get null when uninitialized and
			// must check for it.
			return nativeGetGpsInfo();
		} else {
			Logger.e(TAG, "[getGpsInfo] -> Uninitialized!");			
			return null;	
		}
	}

	/**
	 * 获取指定秒数的GPS信息。
	 * @param seconds 表示最近的多少秒
	 * @param path Gps文件路径
	 * @return true-表示获取Gps信息成功；false-表示获取Gps信息失败
	 */
	public boolean saveLogOfTheLastFewSeconds(int seconds, String path) {
		if (mInited) {
			Logger.i(Logger.Package.Mapdal, TAG, "[saveLogOfTheLastFewSeconds]");
			// Both seconds and path are passed to the native layer unchanged, and its success flag
			// is returned.
			return nativeSaveLogOfTheLastFewSeconds(seconds, path);
		} else {
			Logger.e(TAG, "[saveLogOfTheLastFewSeconds] -> Uninitialized!");			
			return false;	
		}
	}
	
	/**
	 * The private constructor ensures the only instance is the one created by SingletonHolder.
	 */
	private GpsTracker() {}

	/**
	 * Receives the same useGpsLog value that init passed to GPSManager.
	 */
	private static native void nativeInit(boolean startGpsLog);

	private static native void nativeCleanup();
	
	private static native void nativeRegisterGpsTrackerListener(
			GPSEventHandler handler, Object obj);

	private static native void nativeUnregisterGpsTrackerListener();

	private static native boolean nativeStartLogging(String filename);
	
	private static native boolean nativeStopLogging();

	private static native MapbarGpsInfo nativeGetGpsInfo();

	private static native boolean nativeSaveLogOfTheLastFewSeconds(int seconds,
			String path);

	// 静态内部类
	private static class SingletonHolder {
		/**
		 * Built on first access to the holder class, not when GpsTracker itself loads.
		 */
		public static final GpsTracker instance = new GpsTracker();
	}

}
