/*
 * Gates debug and error logging under the "InstaCapture" tag behind a static switch that starts
 * off, so nothing logs until enable is called.
 */
package com.meldeza.android.welink.capture.util;

import android.util.Log;

/**
 * 截屏日志
 */
public final class CaptureLog {

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void debug(CharSequence message) {
        if (enabled) {
            // message must be non-null, since toString is called on it.
            Log.d("InstaCapture", message.toString());
        }
    }

    public static void disable() {
        enabled = false;
    }

    public static void error(CharSequence message) {
        if (enabled) {
            Log.e("InstaCapture", message.toString());
        }
    }

}
