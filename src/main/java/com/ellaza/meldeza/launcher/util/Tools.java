package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ellaza.meldeza.launcher.Configs;

import java.util.Locale;

public class Tools {

	/**
	 * Shows the app in Chinese or English, whatever the system language, and records the choice in
	 * Configs.isZh.
	 */
	public static void setLanguage(Context context, boolean zh) {
		Configs.isZh = zh;
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(zh ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** The system language is Chinese */
	public static boolean isZhlanguage() {
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh");
	}
}
