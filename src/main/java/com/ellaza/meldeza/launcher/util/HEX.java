package com.ellaza.meldeza.launcher.util;

/**
 * Bytes as lower-case hexadecimal text.
 */
public class HEX {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String byteToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
