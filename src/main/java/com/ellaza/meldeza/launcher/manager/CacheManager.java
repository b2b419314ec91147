package com.ellaza.meldeza.launcher.manager;

import android.os.Environment;

import com.ellaza.meldeza.launcher.util.MD5;

import java.io.File;

/**
 * Files downloaded for voice messages, one per URL, named by the URL's MD5.
 */
public class CacheManager {

	public static File getFile(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), "MeldeZa/cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, MD5.MD5Encode(url));
	}
}
