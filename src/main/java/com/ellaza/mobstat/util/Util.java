package com.ellaza.mobstat.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/** The phone's id (Android id). */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Appends a line with the time to mapbar/mobstat/log.txt on the storage (debug use). */
	public static void writeTxtToFile(String content) {
		File file = new File(Environment.getExternalStorageDirectory(), "mapbar/mobstat/log.txt");
		try {
			file.getParentFile().mkdirs();
			FileWriter w = new FileWriter(file, true);
			try {
				w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\t" + content + "\r\n");
			} finally {
				w.close();
			}
		} catch (Exception e) {
		}
	}
}
