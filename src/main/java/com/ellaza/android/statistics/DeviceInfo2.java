package com.ellaza.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ellaza.android.statistics.api.MapbarStatistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base info every launch record carries: device, system, app, and the ids MapbarMobStat set.
 */
public final class DeviceInfo2 {

	public static String getInfo(Context context) {
		try {
			JSONObject info = new JSONObject().put("os", "android").put("osVersion", Build.VERSION.RELEASE)
					.put("brand", Build.BRAND).put("model", Build.MODEL).put("appKey", MapbarStatistic.appKey)
					.put("channel", MapbarStatistic.channel).put("mac", MapbarStatistic.macAddr)
					.put("deviceId", MapbarStatistic.deviceId).put("engineVersion", MapbarStatistic.engineVersion);
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				info.put("appVersion", pi.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				info.put("appVersion", "");
			}
			return info.toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
