/*
 * Static helpers that look up a resource id as a pixel size, color, drawable or string on the
 * MainApplication instance. One overload of the pixel-size lookup reads from a Resources object
 * passed in by the caller instead.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ellaza.meldeza.launcher.MainApplication;

public class LayouteUtils {
	private static Context context;

	private LayouteUtils() {
		context = MainApplication.getInstance();
	}

	/**
	 * dimens 转像素
	 */
	public static int getPxByDimens(int id) {
		// getDimensionPixelSize rounds the dimension to whole pixels, and a non-zero size yields
		// at least one pixel.
		return MainApplication.getInstance().getResources().getDimensionPixelSize(id);
	}

	/**
	 * Reads from the given Resources rather than the application's, for callers that already hold
	 * one.
	 */
	public static int getPxByDimens(Resources resources, int id) {
		return resources.getDimensionPixelSize(id);
	}

	/**
	 * 根据id获取color
	 */
	public static int getColorById(int id) {
		return MainApplication.getInstance().getResources().getColor(id);
	}

	public static Drawable getDrawable(int ids) {
		return MainApplication.getInstance().getDrawable(ids);
	}

	public static String getString(int ids) {
		return MainApplication.getInstance().getString(ids);
	}
}
