package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's settings, kept in one SharedPreferences file.
 */
public class MyPreferenceManager {

	private static MyPreferenceManager instance;

	private SharedPreferences mPreferences;

	private MyPreferenceManager(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("launcher_preference", Context.MODE_PRIVATE);
	}

	public static synchronized MyPreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyPreferenceManager(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void commitBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void commitString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void commitInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void removeKey(String key) {
		mPreferences.edit().remove(key).commit();
	}

	/** Brightness control shown; on until switched off */
	public boolean getBrightnessShow() {
		return getBoolean("brightnessShow", true);
	}

	public void setBrightnessShow(boolean show) {
		commitBoolean("brightnessShow", show);
	}

	/** Messages arrive silently (no read-aloud); off until switched on */
	public boolean getHintVoiceMode() {
		return getBoolean("hintVoiceMode", false);
	}

	public void setHintVoiceMode(boolean mode) {
		commitBoolean("hintVoiceMode", mode);
	}
}
