package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.ellaza.android.statistics.DeviceHelper;
import com.ellaza.android.statistics.Preferences;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.mobstat.MobstatInterface;

/**
 * Starts what MainActivity asks for once its permissions are granted: the location collection
 * (initCollection), and the statistics once the car has named its serial number (initMobstat);
 * killMobstat ends the statistics' session when the activity is destroyed.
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

	/** The ingest and the mobstat service, which take the car's positions and location files. */
	public void initCollection() {
		MobstatInterface.init(mContext);
	}

	/** The car's serial number goes with the statistics as the device id. */
	public void initMobstat(String sn) {
		MapbarMobStat.prestrain(mContext, Preferences.getMetaData(mContext, "MAPBAR_STAT_APPKEY"),
				DeviceHelper.DeviceIds.getMac(mContext), sn);
		MapbarMobStat.readyToStatistic(mContext);
		MainApplication.isInitMobstat = true;
	}

	public void killMobstat() {
		MapbarMobStat.onKill(mContext);
	}
}
