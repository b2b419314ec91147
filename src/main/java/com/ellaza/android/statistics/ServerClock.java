/*
 * Keeps a calibrated clock as a base value plus SystemClock.elapsedRealtime, so the result is
 * unaffected by later wall-clock changes. The singleton loads a saved offset on creation.
 * refreshIfNeeded and requestSync decide when to ask NetworkSync for server time, and
 * setServerTime fixes the base and persists the offset and update time. getCurrentTime returns -1
 * until a calibration exists.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.os.SystemClock;

/**
 * 时钟校正器
 * <p/>
 * 根据服务器时间校准，并以系统启动以来的时间(elapsedRealtime)为基准计算校准后的当前时间。
 * getCurrentTime返回的时间为毫秒数。
 * 
 * @hide
 */
public final class ServerClock {
    private static String OFFSET_KEY = "com.ellaza.android.clock.OFFSET";
    private static String LAST_UPDATED_KEY = "com.ellaza.android.clock.LAST_UPDATED";
    private static ServerClock instance = null;
    private Context context = null;
    // 上次发起同步的时间(elapsedRealtime)，用于限制sync的请求在指定范围内不能太频繁
    private long lastSyncElapsed = 0;
    // 上次校准成功的时间，用于限制sync的请求在指定范围内不能太频繁
    private long lastUpdated = 0;
    // 以elaspedRealtime为参考的时间起点
    private long elapsedBase = 0;
    // 上次校准的偏移量
    private long offset = 0;
    private ServerClock(Context context) {
        this.context = context;
        Long tempOffset = NetworkSync.getLongPref(context, OFFSET_KEY);

        if (tempOffset != null) {
            offset = tempOffset;
            // Rebuilds the base from the saved offset. For example, offset 5000, wall clock
            // 1,000,000 and elapsed 200,000 give base 805,000, so getCurrentTime returns
            // 1,005,000.
            elapsedBase = offset + System.currentTimeMillis() - SystemClock.elapsedRealtime();
            Long updated = NetworkSync.getLongPref(context, LAST_UPDATED_KEY);
            if (updated != null) {
                lastUpdated = updated;
            }
            // Maps lastUpdated onto the elapsedRealtime scale, giving lastUpdated minus the base
            // (1,004,000 gives 199,000). An update from before this boot goes negative and clamps
            // to 0, which requestSync treats as no earlier attempt.
            lastSyncElapsed = Math.max(0, lastUpdated - offset - System.currentTimeMillis()
                    + SystemClock.elapsedRealtime());
        }
    }

    public static synchronized ServerClock getInstance(Context context) {
        if (instance == null) {
            instance = new ServerClock(context);
        }

        return instance;
    }

    /**
     * 触发服务器同步动作。由于网络IO存在这个方法执行不会立刻获得服务器时间。
     */
    private synchronized void requestSync() {
        // After a successful calibration, at most one attempt per hour is allowed; otherwise one
        // per 10 minutes. A lastSyncElapsed of 0 always proceeds.
        long current = SystemClock.elapsedRealtime();
        // The time since the last accepted request.
        long interval = current - lastSyncElapsed;

        // 1小时校准时间一次
        if (lastUpdated > 0 && lastSyncElapsed != 0 && interval < (60 * 60 * 1000)) {
            return;
        }

        // 如果上次同步不成功则10分钟后重新尝试同步
        if (lastUpdated == 0 && lastSyncElapsed != 0 && interval < (10 * 60 * 1000)) {
            return;
        }

        try {
            if (NetworkSync.syncFromServer(context)) {
                // Only attempts whose first request succeeded are recorded, so a failed send can
                // be retried on the next call.
                lastSyncElapsed = SystemClock.elapsedRealtime();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public final synchronized void refreshIfNeeded() {
        if (lastUpdated == 0) {
            requestSync();
        } else {
            // An interval over 24 hours triggers requestSync, which still applies its one-hour
            // limit.
            long interval = getCurrentTime() - lastUpdated;
            // 24小时校准时间一次
            if (interval > (24 * 60 * 60 * 1000)) {
                requestSync();
            }
        }
    }

    /**
     * 保存时间偏移
     */
    public final synchronized void saveOffset() {
        if (lastUpdated > 0) {
            try {
                // Recomputes the offset against the current wall clock, so the saved value matches
                // the calibrated time even after the wall clock has changed.
                offset = elapsedBase + SystemClock.elapsedRealtime() - System.currentTimeMillis();
                NetworkSync.putLongPref(context, OFFSET_KEY, offset);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * 根据服务器时间来校准ServerClock。
     * 
     * @param millis
     *            服务器的绝对时间，以毫秒为单位
     */
    public final void setServerTime(long millis) {
        // Non-positive times are ignored. lastUpdated ends up equal to millis plus the
        // milliseconds that pass between the two elapsedRealtime reads.
        if (millis > 0) {
            elapsedBase = millis - SystemClock.elapsedRealtime();
            offset = millis - System.currentTimeMillis();
            lastUpdated = elapsedBase + SystemClock.elapsedRealtime();
            NetworkSync.putLongPref(context, OFFSET_KEY, offset);
            NetworkSync.putLongPref(context, LAST_UPDATED_KEY, lastUpdated);
        }
    }

    /**
     * 获取一个校准后的时间
     * 
     * @return 毫秒单位，未校准时返回-1
     */
    public final long getCurrentTime() {
        if (lastUpdated > 0) {
            // 时间起点加上开机累计时间即为校准后的绝对时间
            return elapsedBase + SystemClock.elapsedRealtime();
        }

        return -1;
    }
}
