/*
 * Wraps a native licensing library behind a singleton with a static initialized flag. init must
 * run after NativeEnv is initialized. It classifies the authorization string into a device-id
 * type, passes that and the app name to native code, and marks the object initialized whatever
 * status native returns. Most query and update methods follow one pattern: if initialized, run the
 * main-thread check, delegate to the matching native method and log; otherwise log an error and
 * return a fixed fallback. enable and isEnabled skip the initialized check, and cleanup clears the
 * flag and releases native state.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

/**
 * <p>用于验证sdk是否已经获得使用该组件/某些功能的权限<p>
 * <p>该类中的大多数方法执行前均会检查是否已经初始化</p>
 * <p>使用方法:</p>
 * <ol>
 * 	<li>首先调用{@link #getInstance()}获取该类的对象实例</li>
 *	<li>通过{@link #init(String,String)}方法初始化该对象</li>
 *	<li>通过{@link Auth#cleanup()}停用该对象</li>
 * </ol>
 * 
 *
 */
public final class Auth {

	private static final String TAG = "[Auth]";

	/**
	 * Static, so it is shared by the singleton and outlives any one reference. Only init sets it
	 * and only cleanup clears it.
	 */
	private static boolean mInited = false;

	private Auth() {}

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and once, under the JVM's class-initialization lock.
	 */
	private static class SingletonHolder {
		public static final Auth instance = new Auth();
	}

	/**
	 * 返回其唯一实例
	 * @return {@link Auth}
	 */
	public static Auth getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * <p>
	 * 返回是否已经初始化<br/>
	 * 所有相关的功能方法, 多数都是在初始化后才可用的
	 * </p>
	 * @return
	 */
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * <p>
	 * 初始化完成鉴权部分以及去识别设备部分<br/>
	 * 根据授权字符串的格式决定传给native层的设备类型:</p>
	 * <ol>
	 * 	<li>3: 授权字符串符合2-6-6的格式</li>
	 * 	<li>2: 授权字符串不含 "-"</li>
	 * 	<li>1: 其他格式或授权字符串为null</li>
	 * </ol>
	 * <p>
	 * NativeEnv未初始化时抛出{@link InitializationException}
	 * </p>
	 * @param authorize 授权码或设备id的字符串
	 * @param appName app的称呼
	 * @return 初始化错误码
	 * <ul>
	 * <li>9: 之前已初始化</li>
	 * </ul>
	 * @throws Exception 抛出上文中的错误类型
	 */
	public int init(final String authorize, final String appName)
			throws Exception {
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that Auth cann't be initialized!");
		}
		if (!mInited) {
			// Defaults to type 3, which is kept only for a 2-6-6 split. "AB-123456-ABCDEF" stays
			// 3, "ABC123" (one part) gives 2, and "A-B" gives 1. split drops trailing empty parts,
			// so "AB-123456-" yields two parts and type 1, while an empty string yields one part
			// and type 2.
			int deviceIdType = 3;
			if (authorize != null) {
				String[] deviceType = authorize.split("-");
				if (deviceType.length != 3
						|| deviceType[0].length() != 2
						|| deviceType[1].length() != 6
						|| deviceType[2].length() != 6) {
					if (deviceType.length == 1) {
						deviceIdType = 2;
					} else {
						deviceIdType = 1;
					}
				}
			} else {
				deviceIdType = 1;
			}
			// Both strings are lowercased before the native call, so case differences in the
			// caller's input do not reach native code.
			String dev = authorize.toLowerCase();
			String app = appName.toLowerCase();
			int status = nativeInit(dev, deviceIdType, app);
			// The flag is set whatever status native returned, so a failed init still counts as
			// initialized. A later init returns otherError until cleanup is called.
			mInited = true;
			return status;
		} else {
			Logger.e(TAG, "Has initialized soemwhere!");
			return Error.otherError;
		}
	}

	/**
	 * 清空初始化数据, 并且该对象不能用于一些鉴权方法
	 */
	public void cleanup() {
		// The flag is cleared before native cleanup, so methods called afterwards fall back to
		// their uninitialized results.
		if (mInited) {
			mInited = false;
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	/**
	 * Accepts only codes shaped 6-2-6, such as "123456-AB-ABCDEF", and returns false at the first
	 * code that differs. An empty array gives true.
	 */
	private boolean checkSDCardIdUniformity(final String[] codes) {
		boolean uniformity = true;
		for (int i = 0; i < codes.length; i++) {
			String[] codeBlocks = codes[i].split("-");
			final int[] numbers = {6, 2, 6};
			if (codeBlocks.length == numbers.length
					&& codeBlocks[0].length() == numbers[0]
					&& codeBlocks[1].length() == numbers[1]
					&& codeBlocks[2].length() == numbers[2]) {
				uniformity = true;
			} else {
				uniformity = false;
				return uniformity;
			}
		}
		return uniformity;
	}

	/**
	 * 设置监听器<br/>
	 * 更新许可后通知使用，该方法只能在主线程中调用
	 * 
	 * @param listener 用于回调的监听器
	 */
	public void setListener(final Listener listener) {
		if (mInited) {
			// The main-thread check is reached only when initialized; an uninitialized call from
			// any thread just logs and returns.
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[setListener] -> listener is " + listener);
			nativeSetListener(listener);
		} else {
			Logger.e(TAG, "[setListener] -> Uninitialized!");
		}
	}

	/**
	 * 立刻更新许可<br/>
	 * 只能在主线程中执行
	 * 
	 */
	public void updateLicense() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[updateLicense]");
			nativeUpdateLicense();
		} else {
			Logger.e(TAG, "[updateLicense] -> Uninitialized!");
		}
	}

	/**
	 * 立刻更新许可, 带上参数发送, 该方法必须在主线程调用<br/>
	 * 
	 * @param params 形式如：key=value&scode=xx 之类的字符串
	 */
	public void updateLicenseWithParamString(final String params) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[updateLicenseWithParamString] -> params = " + params);
			nativeUpdateLicenseWithParamString(params);
		} else {
			Logger.e(TAG, "[updateLicenseWithParamString] -> Uninitialized!");
		}
	}

	/**
	 * 设置更新许可的网络请求的服务器地址。方法只能在主线程中执行
	 * 
	 * @param url 服务器地址的url
	 */
	public void setServerUrlBase(final String url) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[setServerUrlBase] -> url = " + url);
			nativeSetServerUrlBase(url);
		} else {
			Logger.e(TAG, "[setServerUrlBase] -> Uninitialized!");
		}
	}

	/**
	 * 返回类别id是否可用
	 * <p> true 代表可用, 否则false</p>
	 * @param typeId 类别id
	 * @return
	 */
	public boolean dataIsAvailable(final String typeId) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			boolean result = nativeDataIsAvailable(typeId);
			Logger.d(1, TAG, "[dataisAvailable] -> id: " + typeId + ", available is " + result);
			return result;
		} else {
			Logger.e(TAG, "[dataIsAvailable] -> Uninitialized!");
			// Uninitialized is reported the same way as data that is not available.
			return false;
		}
	}

	/**
	 * 返回该数据的可用状态
	 * @param typeId ID
	 * @return 类别状态, 未初始化时返回 {@link Error#noPermission}
	 */
	public int getDataPermissionState(final String typeId) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			int permission = nativeGetDataPermissionState(typeId);
			Logger.d(1, TAG, "[getDataPermissionState] -> id: " + typeId
					+ ", state is " + permission);
			return permission;
		} else {
			Logger.e(TAG, "[getDataState] -> Uninitialized!");
			return Error.noPermission;
		}
	}
	/**
	 * 获取DataInfo单个信息
	 * @param typeId 要获取指定DataInfo的类别ID的字符串
	 * @param info 用于接收的DataInfo信息
	 * @return info的状态, 未初始化时返回 {@link Error#noPermission}
	 */
	public int getDataInfo(final String typeId, final DataInfo info) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// info is passed for native code to fill, and the returned int is its state code from
			// Error.
			int state = nativeGetDataInfo(typeId, info);
			Logger.d(1, TAG, "[getDataInfo] -> state = " + state);
			return state;
		} else {
			Logger.e(TAG, "[getDataInfo] -> Uninitialized!");
			return Error.noPermission;
		}
	}
	
	/**
	 * 返回所有数据信息, 未初始化时返回一个空数组. 该方法必须在主线程调用
	 * 
	 * @return {@link DataInfo} 数组
	 */
	public DataInfo[] getAllDataInfo() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			final DataInfo[] dataList = nativeGetAllDataInfo();
			Logger.d(1, TAG, "[getAllDataInfo] -> size = " + dataList.length);
			return dataList;
		} else {
			Logger.e(TAG, "[getAllDataInfo] -> Uninitialized!");
			// Returns a fresh empty array, so callers can loop over the result without a null
			// check.
			return new DataInfo[0];
		}
	}

	/**
	 * 返回许可状态代码, 范围是 {@link Error}
	 * 
	 * @return 获取许可的状态码
	 */
	public int checkLicense() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			int state = nativeCheckLicense();
			Logger.d(1, TAG, "[checkLicense] -> state = " + state);
			return state;
		} else {
			Logger.e(TAG, "[checkLicense] -> Uninitialized!");
			// The data queries fall back to noPermission (8), but the license check falls back to
			// otherError (9).
			return Error.otherError;
		}
	}

	/**
	 * 立刻重新加载许可文件
	 * 
	 * @param licenseFileFullName native许可文件名包含绝对路径的字符串
	 * @return 是否加载成功
	 */
	public boolean reloadLicense(final String licenseFileFullName) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			boolean result = nativeReloadLicense(licenseFileFullName);
			Logger.d(1, TAG, "[reloadLicense] -> path " + licenseFileFullName + " reload " + result);
			return result;
		} else {
			Logger.e(TAG, "[reloadLicense] -> Uninitialized!");
			return false;
		}
	}

	/**
	 * 返回许可更新时间
	 *  如果未曾有,将返回""
	 */
	public String getLicenseUpdateTime() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			String time = nativeGetLicenseUpdateTIme();
			// A null or empty native result is normalized to "", so this method never returns
			// null.
			if (TextUtils.isEmpty(time)) {
				time = "";
			}
			Logger.d(1, TAG, "[getLicenseUpdateTIme] -> time = " + time);
			return time;
		} else {
			Logger.e(TAG, "[getLicenseUpdateTIme] -> Uninitialized!");
			return "";
		}
	}

	/**
	 * 鉴权开关
	 * @param bitsFlag 开关的数值, 见 {@link AuthDisable}
	 */
	public void enable(final int bitsFlag) {
		// There is no initialized check here, so the switches can be set before init. bitsFlag is
		// a bitwise OR of AuthDisable values, for example skipDeviceId | skipAppName = 3. Any
		// value other than none (0) is logged as an error.
		NativeEnv.enforceMainThread();
		nativeEnable(bitsFlag);
		if (bitsFlag != AuthDisable.none) {
			Logger.e(TAG, "[enable] -> Auth is disabled!");
		}
	}

	/**
	 * 返回鉴权信息是否跳过
	 * @return 0 为没有跳过, 否则就返回其他值
	 */
	public int isEnabled() {
		// Like enable, this works before init. It returns the native value, which is 0 when no
		// check is skipped.
		NativeEnv.enforceMainThread();
		int enable = nativeIsEnabled();
		Logger.d(1, TAG, "[isEnabled] -> enable = " + enable);
		return enable;
	}
	
	/**
	 * 该方法将数据限制信息提取出来，获取失败或未初始化时返回null
	 * @return null or {@link Limitations}
	 */
	public Limitations getLimitations() {
		// Unlike the other methods, the main-thread check runs before the initialized check. The
		// zeroed NaviDataVersion is handed to native code to receive the version. A Limitations
		// object is built only when native reports success; otherwise null is returned.
		NativeEnv.enforceMainThread();
		Limitations limitations = null;
		if (mInited) {
			NaviDataVersion version = new NaviDataVersion(null, 0, 0, 0);
			if (nativeGetLimitDataVersion(version)) {
				limitations = new Limitations(version);
			}
		} else {
			Logger.e(TAG, "[getLimitions] -> Uninitialized!");
		}
		return limitations;
	}
	

	/**
	 * 授权、更新许可文件等操作的监听器
	 *
	 */
	public interface Listener {

		/**
		 * 操作成功
		 */
		int SUCC = 0;
		/**
		 * 操作失败
		 */
		int FAILED = 1;

		/**
		 * 操作完成回调
		 * 
		 * @param state 操作状态
		 * @param description
		 */
		void onCompletion(int state, int description);
	}

	/**
	 * 各类授权码或许可文件的状态
	 */
	public class Error {
		/**
		 * 无错误
		 */
		public static final int none = 0;
		/**
		 * 读取设备id出现错误
		 */
		public static final int deviceIdReaderError = 1;
		/**
		 * 许可文件异常
		 */
		public static final int licenseIoError = 2;
		/**
		 * 许可文件格式错误
		 */
		public static final int licenseFormatError = 3;
		/**
		 * 缺少许可文件
		 */
		public static final int licenseMissing = 4;
		/**
		 * 认证文件与应用程序不兼容
		 */
		public static final int licenseIncompatible = 5;
		/**
		 * 许可文件与设备id不匹配
		 */
		public static final int licenseDeviceIdMismatch = 6;
		/**
		 * 过期
		 */
		public static final int expired = 7;
		/**
		 * 无使用权限
		 */
		public static final int noPermission = 8;
		/**
		 * 其他错误
		 */
		public static final int otherError = 9;
		/**
		 * 地图数据版本限制
		 */
		public static final int dataVersionLimit = 10;
		
		/**
		 * 时间过期
		 */
		public static final int datatimeMismatch = 11;
	}

	/**
	 * 鉴权的开关
	 */
	public class AuthDisable {
		/**
		 * 跳过设备id鉴定
		 */
		public static final int skipDeviceId = 1 << 0;
		/**
		 * 跳过app识别码鉴定
		 */
		public static final int skipAppName = 1 << 1;
		/**
		 * 另一个未定
		 */
		public static final int other = 1 << 2;
		/**
		 * 全部跳过
		 */
		public static final int all = skipDeviceId | skipAppName | other;
		/**
		 * 都不跳过
		 */
		public static final int none = 0;
	}
	
	/**
	 *	数据限制信息
	 */
	public class Limitations {
		/**
		 * Limitations is an inner class, so each one is created through an Auth instance, as
		 * getLimitations does.
		 */
		public NaviDataVersion version = null;

		Limitations(NaviDataVersion version) {
			this.version = version;
		}
	}

	
	//////////////////////Java调用C层//////////////////////
	private static native int nativeInit(String authorize, int deviceType, String appName);
	/**
	 * These static native entry points are implemented in the JNI library, and the public methods
	 * above guard and log around each of them.
	 */
	private static native void nativeCleanup();
	private static native void nativeSetListener(Listener listener);
	private static native void nativeUpdateLicense();
	private static native void nativeUpdateLicenseWithParamString(String params);
	private static native void nativeSetServerUrlBase(String url);
	private static native boolean nativeDataIsAvailable(String typeId);

	private static native int nativeGetDataPermissionState(String typeId);
	private static native DataInfo[] nativeGetAllDataInfo();
	private static native int nativeGetDataInfo(String typeId, DataInfo info);
	private static native int nativeCheckLicense();
	private static native boolean nativeReloadLicense(String licenseFileFullName);
	private static native String nativeGetLicenseUpdateTIme();
	private static native void nativeEnable(int bitsFlag);
	private static native int nativeIsEnabled();
	private static native boolean nativeGetLimitDataVersion(NaviDataVersion version);
}
