/*
 * Builds a query-style string of device id, model, app version name and SDK level, and saves the
 * context and telephony manager that the getters read. init must run before any getter that uses
 * the static context, since that context is null until then. getDeviceId returns ANDROID_ID from
 * API 23 on. Below that it tries the telephony device id, replacing an id made only of '0'
 * characters with ANDROID_ID. If there is no telephony id, it uses the Wi-Fi MAC address, and
 * falls back to ANDROID_ID.
 */
package com.evrovan.speech.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo2 {
	private static Context context;

	public static String init(Context context,
			TelephonyManager telephonyManager) {
		DeviceInfo2.context = context;
		DeviceInfo2.telephonyManager = telephonyManager;
		StringBuilder deviceInfo = new StringBuilder();
		// Produces im=<id>&pt=<model>&pn=<version>&sv=<sdk>. Values are appended as they are, and
		// a null value appears as the text null.
		deviceInfo.append("im=");
		deviceInfo.append(getDeviceId());
		deviceInfo.append("&pt=");
		deviceInfo.append(getModel());
		deviceInfo.append("&pn=");
		deviceInfo.append(getVersionName());
		deviceInfo.append("&sv=");
		deviceInfo.append(getSdkVersion());
		return deviceInfo.toString();
	}

	public static String getVersionName() {
		String versionName = null;
		try {
			// On NameNotFoundException, logMessage does nothing and the method returns null.
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logMessage(e.toString());
		}
		return versionName;
	}

	/**
	 * 得到版本信息
	 */
	public static int getSdkVersion() {
		try {
			String sdkVersionstring = android.os.Build.VERSION.SDK;
			// Parses the older string SDK field; a value that is not a number gives 0.
			return Integer.valueOf(sdkVersionstring);
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static void logMessage(String message) {
	}

	private static TelephonyManager telephonyManager;

	public static String getDeviceId() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		String mDeviceId = null;
		if (telephonyManager != null) {
			mDeviceId = telephonyManager.getDeviceId();
		}
		// A null telephony id falls through to the Wi-Fi lookup, which is reached only below API
		// 23.
		if (mDeviceId != null) {
			if (isAllChar(mDeviceId, '0')) {
				mDeviceId = getAndroidId();
			}
			return mDeviceId;
		}
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo info = wm.getConnectionInfo();
			if (info != null) {
				return info.getMacAddress();
			}
		}
		return getAndroidId();
	}

	public static boolean isAllChar(String source, char c) {
		// A null source counts as matching, and so does an empty string, because the loop never
		// runs.
		if (source == null) {
			return true;
		}
		int length = source.length();
		for (int i = 0; i < length; ++i) {
			if (source.charAt(i) != c) {
				return false;
			}
		}
		return true;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

}
