package com.ellaza.android.statistics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a crash's stack trace to a file of its own (files/mapbar_crash/), for CrashMonitor to
 * report when the app next starts.
 */
public final class CrashLogger {

	static File dir(Context context) {
		return new File(context.getFilesDir(), "mapbar_crash");
	}

	public static void save(Context context, String log) throws IOException {
		File dir = dir(context);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log"));
		try {
			out.write(log.getBytes("utf-8"));
		} finally {
			out.close();
		}
	}
}
