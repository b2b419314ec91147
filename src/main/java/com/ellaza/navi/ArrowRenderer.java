/*
 * Logs and forwards a route's handle and a description index to native arrow updating, returning
 * nothing to the caller.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

/**
 * 箭头渲染器。渲染引擎给出箭头渲染信息，接口调用者进行渲染。
 */
public class ArrowRenderer {
	private final static String TAG = "[ArrowRenderer]";

	/**
	 * 根据提示信息号更新箭头信息。
	 * 
	 * @param routeBase
	 *            路径基础信息。
	 * @param index
	 *            提示信息号。
	 */
	public static void updateByDescriptionIndex(RouteBase routeBase, int index) {
		Logger
				.i(4, TAG,
						"[updateByDescriptionIndex]");
		// routeBase must be non-null; its getRouteBase() value is what crosses into native code.
		nativeUpdateByDescriptionIndex(routeBase.getRouteBase(),
				index);
	}

	private static native void nativeUpdateByDescriptionIndex(
			long routeBase, int index);
}
