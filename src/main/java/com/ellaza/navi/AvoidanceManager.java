/*
 * Static facade over native area-avoidance functions. Each public method first checks that the
 * NaviSession singleton reports being initialised, then unpacks Rect, AvoidanceArea or Point
 * objects into plain ints and strings for the native call and logs the outcome. If the session is
 * not initialised, it logs through printLog and returns false, 0, null or nothing. Reads go by
 * index (getArea and getAreas, sized by getAreaNumber), while removal and replacement go by id.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;

/***
 * 区域避让模块
 */
public class AvoidanceManager {

	private final static String TAG = "AvoidanceManager";

	/**
	 * Shared log for every uninitialised-session branch; funName only labels the message.
	 */
	private static void printLog(String funName) {
		Logger.e(TAG, "[" + funName + "] -> NaviSession Uninitialized");
	}

	/**
	 * 区域避让模块，将避让区域信息保存至文件中。
	 * 
	 * @return 保存结果。
	 */
	public static boolean saveAvoidanceInfo2File() {
		// The same gate appears in every public method: the native call is made only once
		// NaviSession reports isInited().
		if (NaviSession.getInstance().isInited()) {
			boolean ret = nativeSaveAvoidanceInfo2File();
			Logger.i(Logger.Package.Navi, TAG,
					"[saveAvoidanceInfo2File] -> " + ret);
			return ret;
		} else {
			printLog("saveAvoidanceInfo2File");
			return false;
		}
	}

	private static native boolean nativeSaveAvoidanceInfo2File();

	/**
	 * 指定一块区域，判断是否能添加为“有效的”避让区域。
	 * 
	 * @param area
	 *            待判断的区域。
	 * @return 区域是否有效。
	 */
	public static boolean isAreaValid(Rect area) {
		if (NaviSession.getInstance().isInited()) {
			// The Rect's edges go across in left, top, right, bottom order; area must be non-null.
			boolean ret = nativeIsAreaValid(area.left, area.top, area.right,
					area.bottom);
			Logger.i(Logger.Package.Navi, TAG,
					"[isAreaValid] -> " + ret);
			return ret;
		} else {
			printLog("isAreaValid");
			return false;
		}
	}

	private static native boolean nativeIsAreaValid(int left, int top,
			int right, int bottom);

	/**
	 * 添加一个新的避让区域。
	 * 
	 * @param area
	 *            要添加的避让区域。
	 * @return 是否添加成功。
	 */
	public static boolean addArea(AvoidanceArea area) {
		if (NaviSession.getInstance().isInited()) {
			// Only the rectangle and name are sent; the AvoidanceArea's id field is not passed, so
			// an area still holding -1 can be added.
			boolean ret = nativeAddArea(area.area.left, area.area.top,
					area.area.right, area.area.bottom, area.name);
			Logger.i(Logger.Package.Navi, TAG,
					"[addArea] -> " + ret);
			return ret;
		} else {
			printLog("addArea");
			return false;
		}
	}

	private static native boolean nativeAddArea(int left, int top, int right,
			int bottom, String name);

	/**
	 * 移除指定ID的避让区域信息。
	 * 
	 * @param id
	 *            区域id。
	 */
	public static void removeAreaById(int id) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(Logger.Package.Navi, TAG,
					"[removeAreaById] -> id = " + id);
			nativeRemoveAreaById(id);
		} else {
			printLog("removeAreaById");
		}
	}

	private static native void nativeRemoveAreaById(int id);

	/**
	 * 清空所有避让区域信息。
	 */
	public static void removeAllAreas() {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(Logger.Package.Navi, TAG, "[removeAllAreas]");
			nativeRemoveAllAreas();
		} else {
			printLog("removeAllAreas");
		}
	}

	private static native void nativeRemoveAllAreas();

	/**
	 * 使能所有避让区域。若设置false，则区域无效。
	 * 
	 * @param enable
	 *            true for enable, false for disable.
	 */
	public static void enableAllAreas(boolean enable) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(Logger.Package.Navi, TAG,
					"[enableAllAreas] -> enable = " + enable);
			nativeEnableAllAreas(enable);
		} else {
			printLog("enableAllAreas");
		}
	}

	private static native void nativeEnableAllAreas(boolean enable);

	/**
	 * 获取用户所设区域的条数。
	 * 
	 * @return 用户设定的避让区域图元个数。
	 */
	public static int getAreaNumber() {
		// An uninitialised session also yields 0, so the return value alone cannot tell that case
		// apart from an empty list.
		if (NaviSession.getInstance().isInited()) {
			int areaNumber = nativeGetAreaNumber();
			Logger.i(Logger.Package.Navi, TAG,
					"[getAreaNumber] -> number = " + areaNumber);
			return areaNumber;
		} else {
			printLog("getAreaNumber");
			return 0;
		}
	}

	private static native int nativeGetAreaNumber();

	/**
	 * 获取某一项被避让区域的信息。
	 * 
	 * @param index
	 *            请输入有效的值。
	 * @return 一项被避让区域的图元信息。
	 * @see #getAreaNumber()
	 */
	public static AvoidanceArea getArea(int index) {
		AvoidanceArea area = null;
		if (NaviSession.getInstance().isInited()) {
			// Reuses the range query with a count of 1.
			AvoidanceArea[] ret = nativeGetArea(index, 1);
			Logger.i(Logger.Package.Navi, TAG,
					"[getArea] -> index = " + index);
			// Only the length is checked; an empty array leaves area null, so null means either no
			// session or no entry at that index.
			if (ret.length != 0) {
				area = ret[0];
			}
		} else {
			printLog("getArea");
		}
		return area;
	}

	private static native AvoidanceArea[] nativeGetArea(int start, int number);

	/**
	 * 获取某几项被避让区域的信息。
	 * 
	 * @param start
	 *            序号，表示第几项被避让区域。请输入有效的值。
	 * @param end
	 *            序号，表示第几项被避让区域。请输入有效的值。
	 * @return 被避让区域的属性及区域范围，包含start和end。
	 */
	public static AvoidanceArea[] getArea(int start, int end) {
		// Unlike getArea(int), this returns null rather than an empty array when the session is
		// not initialised.
		AvoidanceArea[] ret = null;
		if (NaviSession.getInstance().isInited()) {
			// end is inclusive: start 2 and end 4 request 4 - 2 + 1 = 3 areas. If end is below
			// start, the resulting count of 0 or less goes straight to native.
			ret = nativeGetArea(start, end - start + 1);
			Logger.i(Logger.Package.Navi, TAG,
					"[getArea] -> start = " + start + ", end = " + end);
		} else {
			printLog("getArea");

		}
		return ret;
	}

	/**
	 * 获取某几项被避让区域的信息。
	 * 
	 * @param start
	 *            序号，表示从第几项被避让区域。请输入有效的值。
	 * @param number
	 *            序号，表示共起几项被避让区域。请输入有效的值。
	 * @return 被避让区域的属性及区域范围。
	 */
	public static AvoidanceArea[] getAreas(int start, int number) {
		AvoidanceArea[] ret = null;
		if (NaviSession.getInstance().isInited()) {
			// Same native call, but with the count given directly; getAreas(2, 3) asks for the
			// same range as getArea(2, 4).
			ret = nativeGetArea(start, number);
			Logger.i(Logger.Package.Navi, TAG,
					"[getAreas] -> start = " + start + ", number = "
							+ number);
		} else {
			printLog("getAreas");
		}
		return ret;
	}

	/**
	 * 替换避让区域信息。
	 * 
	 * @param id
	 *            被替换的避让区域id。
	 * @param area
	 *            替换的区域属性及图形信息。
	 */
	public static void replaceAreaById(int id, AvoidanceArea area) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(Logger.Package.Navi, TAG,
					"[replaceAreaById] -> id = " + id);
			// The target is chosen by the id parameter; area.id is not sent.
			nativeReplaceAreaById(id, area.area.left, area.area.top,
					area.area.right, area.area.bottom, area.name);
		} else {
			printLog("replaceAreaById");
		}
	}

	private static native void nativeReplaceAreaById(int id, int left, int top,
			int right, int bottom, String name);

	/**
	 * 清除内部缓存的已进行避让的道路编号。
	 */
	public static void clearAvoidedSegments() {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(Logger.Package.Navi, TAG,
					"[clearAvoidedSegments]");
			nativeClearAvoidedSegments();
		} else {
			printLog("clearAvoidedSegments");
		}
	}

	private static native void nativeClearAvoidedSegments();

	/**
	 * 避让由经纬度及角度唯一确定的一条道路。
	 * 
	 * @param geoPosition
	 *            需要避让的道路的经纬度坐标。
	 * @param geoAngle
	 *            经纬度坐标的角度。
	 * @return true表示输入的经纬度附近确实存在道路，false表示输入的经纬度附近不存在道路。
	 */
	public static boolean avoidSegmentByPos(Point geoPosition, int geoAngle) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(Logger.Package.Navi, TAG,
					"[avoidSegmentByPos] pos = " + geoPosition + ", angle = "
							+ geoAngle);
			// The native boolean is returned as-is, after logging the position and angle.
			return nativeAvoidSegmentByPos(geoPosition.x, geoPosition.y,
					geoAngle);
		} else {
			printLog("avoidSegmentByPos");
			return false;
		}
	}

	private static native boolean nativeAvoidSegmentByPos(int x, int y,
			int geoAngle);

	/**
	 * Private constructor: every member is static.
	 */
	private AvoidanceManager() {
	}
}
