package com.ellaza.android.statistics;

import com.ellaza.android.ingest.ntp.WifiNameDecoder;

/**
 * The time request's parameter encoding, which the ingest's time request uses too.
 */
public final class PayloadEncoder {

	public static String encode(String in) {
		return WifiNameDecoder.encode(in);
	}
}
