package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The statistics' stored state (session id, last terminate and event times) and the app's
 * manifest settings (MAPBAR_STAT_APPKEY, MAPBAR_CHANNEL).
 */
public final class Preferences {
	private static final String NAME = "mapbar_statistic";

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The manifest meta-data value under key, as text; null when absent. */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = metaData != null ? metaData.get(key) : null;
			return value != null ? value.toString() : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The statistics may start on their own once the app names its app key. */
	public static boolean canStart(Context context) {
		return !TextUtils.isEmpty(getMetaData(context, "MAPBAR_STAT_APPKEY"));
	}
}
