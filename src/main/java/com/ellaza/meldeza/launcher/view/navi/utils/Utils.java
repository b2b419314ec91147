package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;

/**
 * Navigation helpers: empty checks, distance, time, size and speed texts, directions, network and
 * GPS settings. Distances are in metres, times in seconds, points in 1e-5 degrees (x longitude).
 */
public class Utils {

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** "500m" below a kilometre, else kilometres with one decimal, e.g. "1.2km". */
	public static String formatKMen(int meter) {
		if (meter < 1000) {
			return meter + "m";
		}
		return String.format("%.1fkm", meter / 1000f);
	}

	/** The distance to the next turn, as formatKMen writes it. */
	public static String getTurnDis(int meter) {
		return formatKMen(meter);
	}

	/** "500米" below a kilometre, else "1.2公里". */
	public static String formatDis(int meter) {
		if (meter < 1000) {
			return meter + "米";
		}
		return String.format("%.1f公里", meter / 1000f);
	}

	/** Whole minutes, rounded up: 4800 s gives {1, 20}. */
	private static int[] hoursMinutes(int second) {
		int minutes = (second + 59) / 60;
		return new int[] { minutes / 60, minutes % 60 };
	}

	/** "1h20min", "2h" or "20min". */
	public static String formatTimeEN(int second) {
		int[] hm = hoursMinutes(second);
		if (hm[0] == 0) {
			return hm[1] + "min";
		}
		return hm[0] + "h" + (hm[1] == 0 ? "" : hm[1] + "min");
	}

	/** "1小时20分钟", "2小时" or "20分钟". */
	public static String formatTimeCN(int second) {
		int[] hm = hoursMinutes(second);
		if (hm[0] == 0) {
			return hm[1] + "分钟";
		}
		return hm[0] + "小时" + (hm[1] == 0 ? "" : hm[1] + "分钟");
	}

	/** Bytes as "12.34M", or "0.50K" below a megabyte. */
	public static String formatDataSize(long size) {
		if (size < 1024 * 1024) {
			return String.format("%.2fK", size / 1024f);
		}
		return String.format("%.2fM", size / 1024f / 1024f);
	}

	/** A speed in metres a second as "50km/h". */
	public static String formatKMH(float speed) {
		return (int) (speed * 3.6) + "km/h";
	}

	/** An angle in degrees brought into 0..359. */
	public static int getHeading(int angle) {
		return (angle % 360 + 360) % 360;
	}

	private static final String[] DIRECTIONS = { "东", "东北", "北", "西北", "西", "西南", "南", "东南" };

	/** The direction in which b lies from a, as one of eight compass words, e.g. "东北". */
	public static String getAngleABStr(Point a, Point b) {
		double angle = Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
		int sector = (int) Math.round((angle + 360) % 360 / 45) % 8;
		return DIRECTIONS[sector];
	}

	/** A mainland mobile number: eleven digits starting 13 to 19. */
	public static boolean isMobileNO(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	public static boolean checkNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Opens the system's location settings. */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The bytes free for the app at the path; 0 when the path does not exist. */
	public static long getSdcardAvailableSize(String path) {
		return new File(path).getUsableSpace();
	}
}
