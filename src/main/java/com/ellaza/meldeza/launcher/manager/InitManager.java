package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

/**
 * Starts what MainActivity asks for once its permissions are granted: the location collection
 * (initCollection), and the statistics once the car has named its serial number (initMobstat);
 * killMobstat ends the statistics' session when the activity pauses.
 */
public class InitManager {

	private static InitManager sInstance;
	private final Context mContext;

	private InitManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized InitManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new InitManager(context);
		}
		return sInstance;
	}

	public void initCollection() {
	}

	public void initMobstat(String sn) {
	}

	public void killMobstat() {
	}
}
