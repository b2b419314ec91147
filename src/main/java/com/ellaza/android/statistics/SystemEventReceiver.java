/*
 * Passes outside events into the clock and sync code. As the HTTP callback, applyServerTime hands
 * a server time to the ServerClock singleton, while the static onReceive dispatches broadcast
 * intents. Each non-null intent first makes sure ServerClock is loaded and crash monitoring is
 * started, then selects a SyncScheduler action by intent action.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * 系统事件监听器，同时作为服务器时间请求的回调
 *
 */
public class SystemEventReceiver {
    public Context context = null;
    
    SystemEventReceiver(Context context) {
        this.context = context;
    }
    public SystemEventReceiver() {
    }

    public void applyServerTime(HttpRequest2 request) {
        long timestamp = request.getServerTime();

        // A value of -1 means the request yielded no server time, so the clock is left unchanged.
        if (timestamp != -1) {
            ServerClock.getInstance(this.context).setServerTime(timestamp);
        }
    }

    synchronized static void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    bundle.toString();
                }

                // Runs for every intent, so the saved offset is loaded and monitoring is running
                // before any sync is scheduled.
                ServerClock.getInstance(context);
                CrashMonitor.startMonitoring(context);

                if ("android.net.wifi.STATE_CHANGE".equalsIgnoreCase(action)) {
                    NetworkInfo network = intent.getParcelableExtra("networkInfo");
                    // Wi-Fi state changes schedule a sync only once the network is connected.
                    // Exception and Error are both caught below, so nothing thrown here leaves
                    // onReceive.
                    if (network.isConnected()) {
                        SyncScheduler.scheduleSync(context);
                    }
                } else if ("android.intent.action.mapbar.activity.WAKE_UP".equalsIgnoreCase(action)
                                || "android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(action)) {
                    SyncScheduler.scheduleSync(context);
                } else if ("android.intent.action.TIME_SET".equalsIgnoreCase(action)
                        || "android.intent.action.DATE_CHANGED".equalsIgnoreCase(action)) {
                    SyncScheduler.onTimeChanged(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
