package com.evrovan.speech.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in the app's preferences, so it stays the same for the
 * device until the app's data is cleared.
 */
public class SogouSpeechUUID {
    private static final String PREFS = "sogou_speech_uuid";
    private static final String KEY = "uuid";

    public static synchronized String id(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
