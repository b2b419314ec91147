package com.ellaza.android.statistics;

import android.content.Context;

/**
 * Loads the app's statistics settings: MAPBAR_STAT_DEBUG "true" in the manifest's meta-data turns
 * the debug log on.
 */
public final class ConfigLoader {

	public static void load(Context context) {
		if ("true".equals(Preferences.getMetaData(context, "MAPBAR_STAT_DEBUG"))) {
			DebugLog.setEnabled(true);
		}
	}
}
