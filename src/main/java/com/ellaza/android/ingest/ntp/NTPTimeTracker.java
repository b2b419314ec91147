package com.ellaza.android.ingest.ntp;

import android.content.Context;

/**
 * Lazily binds the shared NTPTrustedTime. With a null context nothing is bound, so wakeup and save
 * do nothing.
 */
public class NTPTimeTracker {

	public synchronized static void start(Context context) {
		if (_instance == null) {
			if (context != null) {
				_instance = NTPTrustedTime.getInstance(context);
				_instance.wakeup();
			}
		}
	}
	
	public static void wakeup(Context context) {
		// On the first call start already wakes the instance, so wakeup runs twice.
		start(context);
		if (_instance != null) {
			_instance.wakeup();
		}
	}
	
	public static void save(Context context) {
		start(context);
		if (_instance != null) {
			_instance.save();
		}
	}
	
	private static NTPTrustedTime _instance = null;
}
