/*
 * Exposes highway guidance from the native navigation engine through static calls: the list of
 * upcoming highway facilities, the guidance mode, and the next service area. Each method forwards
 * to a private native function and logs its input or result through Logger under the Navi package.
 * No state is kept on the Java side.
 */
package com.ellaza.navi;

import android.text.TextUtils;

import com.ellaza.mapdal.Logger;

public class HighwayGuide {
	
	private final static String TAG = "[HighwayGuide]";

	/**
	 * Values for HighwayGuideItem.type; getNextServiceArea reads invalid (0) together with an
	 * empty or null name as meaning nothing was found.
	 */
	public class Type {
		/** Invalid */
		public final static int invalid = 0;
		/** Interchanges */
		public final static int IC		= 1;
		/** Intersections */
		public final static int JC		= 2;
		/** Service Area */
		public final static int SA		= 3;
		/** Parking Area */
		public final static int PA		= 4;
		/** Toll gate */
		public final static int TG		= 5;
	}
	
	/**
	 * Values for getMode and setMode; setMode hands any int to native code without checking it
	 * against this list.
	 */
	public class Mode {
		/** Standard mode */
		public final static int stardard				= 0;
		/** Service areas are excluded */
		public final static int excludeServiceArea		= 1;
		/** Service areas are preferred */
		public final static int preferServiceArea		= 2;
		/** Complete mode */
		public final static int complete				= 3;
	}
	
	private static native int nativeGetMode();
	private static native void nativeSetMode(int mode);
	private static native HighwayGuideItem[] nativeGetItems();
	private static native HighwayGuideItem nativeGetNextServiceArea();
	
	public static HighwayGuideItem[] getItems() {
		HighwayGuideItem[] items = HighwayGuide.nativeGetItems();
		Logger.i(Logger.Package.Navi, TAG, "[getItems] -> items size = " + items.length);
		return items;
	}

	public static int getMode() {
		int mode = HighwayGuide.nativeGetMode();
		Logger.i(Logger.Package.Navi, TAG, "[getMode] -> mode = " + mode);
		return mode;
	}

	public static void setMode(int mode) {
		Logger.i(Logger.Package.Navi, TAG, "[setMode] -> mode = " + mode);
		HighwayGuide.nativeSetMode(mode);
	}
	
	public static HighwayGuideItem getNextServiceArea() {
		Logger.i(Logger.Package.Navi, TAG, "[getNextServiceArea]");
		HighwayGuideItem item = HighwayGuide.nativeGetNextServiceArea();
		// An item without name and type means there is no next service area
		return (TextUtils.isEmpty(item.name) && item.type == 0) ? null : item;
	}

}
