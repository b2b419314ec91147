package com.ellaza.meldeza.launcher.view.navi.utils;

/**
 * The distance text of the route boards and lists; Utils writes it.
 */
public class Tools {

	public static String formatKMen(int meter) {
		return Utils.formatKMen(meter);
	}
}
