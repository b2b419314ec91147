// Stand-in for a second analytics SDK that MapbarMobStat feeds alongside MapbarStatistic. The
// app always switches it off (MapbarMobStat.prestrain calls setEnabled(false)); off, it records
// nothing, and it has no server to send to here.
package com.ellaza.android.statistics;

import android.content.Context;

import java.util.HashMap;

public final class StatRecorder {

	public static final class LogConfig {
		public LogConfig(Context context, String appId, String mac) {
		}
	}

	public static void setEnabled(boolean enabled) {
	}

	public static void setConfig(LogConfig config) {
	}

	public static void setDebug(boolean debug) {
	}

	public static void setCatchErrors(boolean catchErrors) {
	}

	public static void initContext(Context context) {
	}

	public static void setCurrentPage(String pageName) {
	}

	public static void endPage(String pageName) {
	}

	public static void uploadPending(Context context) {
	}

	public static void saveState(Context context) {
	}

	public static void recordEvent(Context context, String eventId, HashMap<String, String> keyVals) {
	}

	public static void recordEventCount(Context context, String eventId, HashMap<String, String> keyVals, int count) {
	}

	public static void logError(Context context, String error) {
	}

	public static void recordException(Context context, Exception e) {
	}
}
