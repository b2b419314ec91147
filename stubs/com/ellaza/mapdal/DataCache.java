// Stand-in for the map SDK's disk cache of the engine's downloads (WGet). Entries are files
// under DataCacheEnvironment's root, one folder a tag; each starts with its expiry time.
package com.ellaza.mapdal;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class DataCache {

	static void init(Context context) {
		DataCacheEnvironment.init(new File(context.getCacheDir(), "datacache"));
	}

	static void cleanup() {
	}

	private static File entry(String tag, String url) {
		return new File(DataCacheEnvironment.getCacheRoot() + "/" + tag, Integer.toHexString(url.hashCode()));
	}

	/**
	 * The bytes stored for the url, or null when there are none or they have expired.
	 */
	static byte[] get(String tag, String url) {
		File file = entry(tag, url);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			long limit = in.readLong();
			if (limit < System.currentTimeMillis() / 1000) {
				file.delete();
				return null;
			}
			byte[] data = new byte[(int) file.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Stores the bytes until limit, in seconds since the epoch.
	 */
	static void put(String tag, String url, byte[] data, long limit) {
		File file = entry(tag, url);
		file.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeLong(limit);
			out.write(data);
		} catch (IOException e) {
			file.delete();
		}
	}

	static void remove(String tag, String url) {
		entry(tag, url).delete();
	}

	static void destroy(String tag) {
		File[] files = new File(DataCacheEnvironment.getCacheRoot(), tag).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
