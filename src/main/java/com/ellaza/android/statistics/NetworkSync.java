/*
 * Provides the plumbing for clock calibration. Static helpers read and write long values in the
 * app's default SharedPreferences, and syncFromServer runs a two-step HTTP exchange whose second
 * request carries a SystemEventReceiver callback. ServerClock stores its offset and update time
 * through the helpers and calls syncFromServer from requestSync. The static methods here all
 * synchronize on the class, so preference access and sync attempts do not overlap.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 网络校准器，利用HttpRequest来获取服务器时间
 */
public class NetworkSync {
    public Context context = null;
    public ConnectivityManager connectivityManager;
    public static NetworkSync instance = null;

    public NetworkSync() {
    }

    public NetworkSync(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取值 本方法已进行错误吞噬处理
     * 
     * @param context
     * @param key
     * @return null 表示没有此键无对应值
     */
    public static synchronized Long getLongPref(Context context, String key) {
        Long value = null;
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // contains is checked first so that a stored 0 can be told apart from a missing key. A
            // missing key, or any exception, yields null.
            if (prefs.contains(key)) {
                value = prefs.getLong(key, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 保存键值 已进行错误吞噬处理
     * 
     * @param context
     * @param key
     * @param value
     */
    public static synchronized void putLongPref(Context context, String key, long value) {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key, value);
                // commit writes synchronously, so a later getLongPref sees the value; failures are
                // only printed.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * 读取服务器时间校准时钟。请求发出后即返回true，发送阶段出错也同样返回true。
     */
    public static synchronized boolean syncFromServer(Context context) {
        HttpRequest2 request;
        try {
            // If the first GET fails or throws, the method returns false, so ServerClock does not
            // record an attempt.
            request = new HttpRequest2(context, HttpRequest2.MAPBAR_HTTP_GETSTRING, HttpRequest2.MAPBAR_HTTP_GET);
            if (!request.send()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            // The first response is URL-decoded, passed through PayloadEncoder.encode and
            // URL-encoded into d. The r parameter adds a random number so that each URL differs.
            String timestamp = PayloadEncoder.encode(java.net.URLDecoder.decode(
                    request.getResponse(), "utf-8"));
            request.setUrl("http://time.example/?d="
                    + URLEncoder.encode(timestamp, "utf-8") + "&r=" + Math.random());
            request.setCallback(new SystemEventReceiver(context));
            request.start(new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // 忽略任何错误
        }

        // Errors while preparing the second request are swallowed and still return true, so
        // requestSync records the attempt and throttles retries.
        return true;
    }
}
