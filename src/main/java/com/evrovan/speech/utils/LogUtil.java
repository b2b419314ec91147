package com.evrovan.speech.utils;

import android.util.Log;

/**
 * The speech SDK's log: every line goes to android.util.Log under one tag unless a tag is given.
 */
public class LogUtil {
    private static final String TAG = "SpeechSDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }
}
