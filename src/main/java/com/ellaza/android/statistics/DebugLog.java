package com.ellaza.android.statistics;

import android.content.Context;
import android.util.Log;

/**
 * The statistics' debug log: off unless MapbarMobStat.enableDebug or the app's settings turn it
 * on (ConfigLoader).
 */
public final class DebugLog {
	private static String tag = "MapbarStatistic";
	private static boolean enabled = false;

	public static void init(Context context) {
		tag = "MapbarStatistic/" + context.getPackageName();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void debug(String msg) {
		Log.d(tag, msg);
	}

	public static void info(String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String msg) {
		Log.w(tag, msg);
	}

	public static void log(String msg) {
		Log.v(tag, msg);
	}
}
