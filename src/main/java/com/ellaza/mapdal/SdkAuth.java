/*
 * Exposes the native SDK's authorization state (granted permissions, update time and expiry time)
 * through a lazily created singleton, and turns permission bit masks and error codes into English
 * text. Each public query first checks NativeEnv.isInited(). If the native environment is not
 * ready, it logs a warning and returns a fixed fallback instead of calling native code. The
 * package-private setters and isEnable skip that check and go straight to native code.
 */
package com.ellaza.mapdal;

public class SdkAuth {
	private static final String TAG = "[SdkAuth]";
	
	private static boolean mInited = false;

	private SdkAuth() {}
	
	/**
	 * The holder class is initialized only on the first call here, and JVM class initialization
	 * creates exactly one instance even when first calls are concurrent.
	 */
	public static SdkAuth getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		public static final SdkAuth instance = new SdkAuth();
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	public DateTime getUpdateTime() {
		DateTime updatetime;
		if (NativeEnv.isInited()) {
			updatetime = nativeGetUpdateTime();
			Logger.d(1, TAG, "[getUpdateTime] -> time is " + updatetime.toString());
		} else {
			Logger.w(TAG, "[getUpdateTime] -> NativeEnv is Uninitialized!");
			// Fallback is a non-null DateTime with all six fields zero, so callers get a value
			// rather than null and should read it as "no time known".
			updatetime = new DateTime((short) 0, (short)0, (short)0, (short)0, (short)0, (short)0);
		}
		return updatetime;
	}
	
	/**
	 * Return the authorized permission,{@link SdkAuth.Permission Permission}
	 * @return The return data is the addition of {@link SdkAuth.Permission Permission}.
	 * e.g. permission = {@link SdkAuth.Permission#map} + {@link SdkAuth.Permission#navi}.
	 */
	public int getPermissions() {
		// Stays 0, with no permission bits set, when the native environment is not ready.
		int permission = 0;
		if (NativeEnv.isInited()) {
			permission = nativeGetPermissions();
			Logger.d(1, TAG, "[getPermissions] -> permission = " + permission);
		} else {
			Logger.w(TAG, "[getPermission] -> NativeEnv is Uninitialized!");
		}
		return permission;
	}
	
	public DateTime getExpiredTime() {
		DateTime time;
		if (NativeEnv.isInited()) {
			time = nativeGetExpiredTime();
			Logger.d(1, TAG, "[getExpiredTime] -> expired time is " + time.toString());
		} else {
			Logger.w(TAG, "[getExpiredTime] -> NativeEnv is Uninitialized!");
			// Same all-zero fallback as getUpdateTime.
			time = new DateTime((short) 0, (short) 0, (short)0, (short)0, (short)0, (short)0);
		}
		return time;
	}
	
	/**
	 * These internal members forward to native code with no NativeEnv check, unlike the public
	 * getters.
	 */
	@Internal
	void setServerUrlBase(String serverUrlBase) {
		nativeSetServerUrlBase(serverUrlBase);
	}
	
	@Internal
	void setTimeServerUrlBase(String serverUrlBase) {
		nativeSetTimeServerUrlBase(serverUrlBase);
	}
	
	@Internal
	void enable(boolean enabled) {
		nativeEnable(enabled);
	}
	
	@Internal
	public boolean isEnable() {
		return nativeIsEnable();
	}
	
	/**
	 * Each permission is a single distinct bit (1, 2, 4, 8, 16), so a mask is their sum or OR, and
	 * the bit tests in permissionsToString need every value to stay a power of two.
	 */
	public class Permission {
		public static final int map = 0x00000001;
		public static final int poiquery = 0x00000002;
		public static final int navi = 0x00000004;
		public static final int location = 0x00000008;
		public static final int bus = 0x00000010;
	}
	
	public String permissionsToString(int permissions) {
		String result;
		if (NativeEnv.isInited()) {
			// Labels are appended in the order location, navi, map, poiquery, bus, not in bit
			// order, and every label except BusQuery carries a trailing comma.
			StringBuilder builder = new StringBuilder();
			if ((permissions & Permission.location) == Permission.location) {
				builder.append("LocationServices,");
			}
			if ((permissions & Permission.navi) == Permission.navi) {
				builder.append("Navigation,");
			}
			if ((permissions & Permission.map) == Permission.map) {
				builder.append("Map,");
			}
			if ((permissions & Permission.poiquery) == Permission.poiquery) {
				builder.append("POIQuery,");
			}
			if ((permissions & Permission.bus) == Permission.bus) {
				builder.append("BusQuery");
			}
			// Example: 5 (map + navi) builds "Navigation,Map," and the trailing comma is trimmed
			// to "Navigation,Map". 16 gives "BusQuery" unchanged. 0, or a mask with only unknown
			// bits such as 32, appends nothing and gives "No Permissions".
			if (builder.length() > 1) {
				if (builder.charAt(builder.length() - 1) == ',') {
					builder.setLength(builder.length() - 1);
				}
			} else {
				builder.append("No Permissions");
			}
			result = builder.toString();
			Logger.d(1, TAG, "[permissionsToString] -> permission = " + permissions + ", string is " + result);
		} else {
			Logger.w(TAG, "[permissionsToString] -> NativeEnv is Uninitialized!");
			// When the native environment is not ready the result is an empty string, not "No
			// Permissions".
			result = "";
		}
		return result;
	}
	
	public class ErrorCode {
		public static final int none = 0;				// 没有错误
		public static final int otherError = 400;		// 其他错误
		public static final int netWorkIsUnavailable = 301;	// 网络不可用
		public static final int expired = 302;			// 时间已过期
		public static final int keyIsInvalid = 303;		// Key无效
		public static final int noPermission = 304;		// 没有权限
		public static final int keyUpLimit = 402;		// Key激活次数上限
		public static final int licenseDeviceIdMismatch = 309;	// License中的设备识别码不匹配
		public static final int deviceIdReaderError = 306;	// 设备识别码读取出错
		public static final int licenseFormatError = 308;	// License格式错误
		public static final int licenseIoError = 307;		// License读写错误
		public static final int licenseMissing = 305;		// 缺少License
		public static final int keyIsMismatch = 201;		// Key不匹配
		public static final int networkContentError = 401;	// 联网获取的内容有错误
	}
	
	public String errorCodeToString(int errorCode) {
		String string;
		if (NativeEnv.isInited()) {
			StringBuilder builder = new StringBuilder();

			// Cases are literal numbers equal to the ErrorCode constants, so a changed or added
			// code must be updated in both places; any unlisted value gives "Unknown Error".
			switch (errorCode) {
			case 0:
				builder.append("None");
				break;
			case 400:
				builder.append("Other error");
				break;
			case 301:
				builder.append("Network is unavaliable");
				break;
			case 302:
				builder.append("License is expired");
				break;
			case 303:
				builder.append("Key is invalid");
				break;
			case 304:
				builder.append("No permission");
				break;
			case 201:
				builder.append("Key is mismatch");
				break;
			case 402:
				builder.append("Activation limit reached");
				break;
			case 309:
				builder.append("Device ID is mismatch");
				break;
			case 305:
				builder.append("License is missing");
				break;
			case 306:
				builder.append("Error on reading device ID");
				break;
			case 308:
				builder.append("The format of license is error");
				break;
			case 307:
				builder.append("Error on reading/writing license");
				break;
			case 401:
				builder.append("Content from internet is error");
				break;
			default:
				builder.append("Unknown Error");
				break;
			}

			string = builder.toString();
			Logger.d(1, TAG, "[errorCodeToString] -> errorCode = " + errorCode + ", string is " + string);
		} else {
			Logger.w(TAG, "[errorCodeToString] -> NativeEnv is Uninitialized!");
			string = "Uninitialized!";
		}
		return string;
	}
	
	/**
	 * The native methods are static and take no instance, so the singleton only serves as an
	 * access point.
	 */
	private static native DateTime nativeGetUpdateTime();
	private static native int nativeGetPermissions();
	private static native DateTime nativeGetExpiredTime();
	private static native void nativeEnable(boolean enable);
	private static native boolean nativeIsEnable();
	private static native void nativeSetServerUrlBase(String ipAndPort);
	private static native void nativeSetTimeServerUrlBase(String ipAndPort);
}
