package com.ellaza.android.ingest.ntp.util;

public class StringUtil {

	/** Not null and not empty. */
	public static boolean isValid(String s) {
		return s != null && s.length() > 0;
	}
}
