package com.ellaza.meldeza.launcher;

import android.util.Log;

/**
 * The launcher's log: debug lines only while Configs.isDebug is set, and crashes logged before
 * the default handler runs.
 */
public class LogManager {

	private static final String TAG = "Launcher";

	public static boolean isLoggable() {
		return Configs.isDebug;
	}

	public static void d(String tag, String msg) {
		if (isLoggable()) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void registerUncaughtExceptionHandler() {
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}
}
