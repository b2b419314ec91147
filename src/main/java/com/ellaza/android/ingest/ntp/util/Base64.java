package com.ellaza.android.ingest.ntp.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/** The Base64 text of data, as a string in the given charset. */
	public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
		return new String(java.util.Base64.getEncoder().encode(data), charset);
	}
}
