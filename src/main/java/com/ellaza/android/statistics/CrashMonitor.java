package com.ellaza.android.statistics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

/**
 * Once a process: the crashes CrashLogger wrote in an earlier run become error records of the
 * session that starts now (through PendingCalls, flushed when the statistics have started).
 */
public final class CrashMonitor {
	private static boolean started = false;

	public static synchronized void init(Context context) {
		if (started) {
			return;
		}
		started = true;
		File[] logs = CrashLogger.dir(context).listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			try {
				FileInputStream in = new FileInputStream(logs[i]);
				byte[] data = new byte[(int) logs[i].length()];
				int n = in.read(data);
				in.close();
				PendingCalls.onError(context, new String(data, 0, Math.max(n, 0), "utf-8"));
			} catch (Exception e) {
				if (DebugLog.isEnabled()) {
					DebugLog.warn("崩溃日志无法读取:" + logs[i]);
				}
			}
			logs[i].delete();
		}
	}

	public static void startMonitoring(Context context) {
		init(context);
	}
}
