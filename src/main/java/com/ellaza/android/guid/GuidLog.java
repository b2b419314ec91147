package com.ellaza.android.guid;

import android.util.Log;

/**
 * Debug log of the GUID lookup (GuidDirectories); off unless switched on.
 */
public final class GuidLog {
	private static final String TAG = "GUID";
	private static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
