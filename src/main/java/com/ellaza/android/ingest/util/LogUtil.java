package com.ellaza.android.ingest.util;

import android.util.Log;

/**
 * The ingest's log. In debug mode the native library also writes its own log file.
 */
public class LogUtil {
	private static final String TAG = "MapbarIngest";
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	public static void i(String msg) {
		if (debug) {
			Log.i(TAG, msg);
		}
	}
}
