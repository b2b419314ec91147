package com.ellaza.android.ingest.ntp;

import com.ellaza.android.ingest.ntp.util.Base64;
import com.ellaza.android.ingest.ntp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class WifiNameDecoder {
	
	private static String EMPTY_STRING = new String();

	/**
	 * Deflates with a 4 KB buffer using the platform default charset, and returns null on any
	 * failure.
	 */
	private static byte[] compress(String string)  {
		byte[] rst = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Deflater deflater = new Deflater();
			DeflaterOutputStream deflaterStream = new DeflaterOutputStream(out, deflater, 1024 * 4);
			deflaterStream.write(string.getBytes());
			deflaterStream.close();
			try {
				out.close();
			} catch (IOException e) {
			}
			rst = out.toByteArray();
		} catch (Exception e) {
		}
		return rst;
	}
	
	public static String encode(String in) {
		// Invalid input yields an empty string without compressing.
		if (!StringUtil.isValid(in)) {
			return EMPTY_STRING;
		}
		String rst = EMPTY_STRING;
		try {
			byte [] data = compress(in);
			if (data != null) {
			    // The first two bytes of the deflate output, its zlib header, are overwritten with
			    // fixed values before Base64 encoding.
			    data[0] = 'H';
			    data[1] = (byte)'\211';
			    rst = Base64.encode(data, "iso-8859-1");
			    // Line breaks are removed so the result fits in one query parameter.
			    rst = rst.replaceAll("\n", "").replaceAll("\r", "");
			}
		} catch (Exception e) {
		}
		return rst;
	}
	
	public static int hashcode(String mac) {
		// Keeps the low 16 bits, so the result is in 0..65535.
		return mac.hashCode() & 0x0000FFFF;
	}
}
