/*
 * Static wrappers over native settings for speed-limit announcements: a limit value for each level
 * and an interval between announcements. Each call logs its argument or result under the Navi
 * package. Nothing here checks that native setup has run, and levels and values are passed through
 * unchecked.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

public class SpeedLimitSpeaker {
	private static final String TAG = "[SpeedLimitSpeaker]";
	
	/**
	 * 设置某一等级的限速值
	 */
	public static void setLimit(int level, int Limit) {
		Logger.i(Logger.Package.Navi, TAG, "[setLimit] -> level = " + level + ", limit = " + Limit);
		nativeSetLimit(level, Limit);
	}
	
	/**
	 * 获取某一等级的限速值
	 * return limit
	 */
	public static int getLimit(int level) {
		// The value is read first so the log line shows what native code returned.
		int limit = nativeGetLimit(level);
		Logger.i(Logger.Package.Navi, TAG, "[getLimit] -> level = " + level + ", limit = " + limit);
		return limit;
	}
	
	/**
	 * 设置播报的间隔
	 * interval	限速播报间隔
	 */
	public static void setInterval(int interval) {
		Logger.i(Logger.Package.Navi, TAG, "[setInterval] -> interval = " + interval);
		nativeSetInterval(interval);
	}
	
	/**
	 * 获取播报的间隔
	 * return interval
	 */
	public static int getInterval() {
		int interval = nativeGetInterval();
		Logger.i(Logger.Package.Navi, TAG, "[getInterval] -> interval = " + interval);
		return interval;
	}
	
	private static native void nativeSetLimit(int level, int Limit);
	
	private static native int nativeGetLimit(int level);
	
	private static native void nativeSetInterval(int interval);
	
	private static native int nativeGetInterval();
}
