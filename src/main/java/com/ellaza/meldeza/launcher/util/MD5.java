/*
 * Returns the MD5 digest of a string or byte array as text from HEX.byteToString, or an empty
 * string if MD5 is unavailable.
 */
package com.ellaza.meldeza.launcher.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * java 标准加密算法MD5
 */
public class MD5 {
	public static String MD5Encode(String origin) {
		// Encodes with the platform default charset.
		return MD5Encode(origin.getBytes());
	}

	public static String MD5Encode(byte[] origin) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(origin);
			return HEX.byteToString(md5.digest());
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
