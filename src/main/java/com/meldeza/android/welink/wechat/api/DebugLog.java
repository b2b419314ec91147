package com.meldeza.android.welink.wechat.api;

import android.util.Log;

/**
 * Debug log of the chat client, written to the system log when its tag is loggable at DEBUG
 * (adb shell setprop log.tag.WechatSDK DEBUG).
 */
public final class DebugLog {
    private static final String TAG = "WechatSDK";

    private DebugLog() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }
}
