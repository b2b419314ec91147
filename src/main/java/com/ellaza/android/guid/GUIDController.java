package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * The device's random GUID, made once and kept in the preferences and in a file in each of the
 * GuidDirectories, so that a reinstall finds it again; and first-use markers by key.
 */
public final class GUIDController {
	private static final String PREFS = "mapbar_guid";
	private static final String KEY_GUID = "guid";
	private static final String FILE_NAME = "guid";

	public static synchronized String getRandomGUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String guid = prefs.getString(KEY_GUID, null);
		String[] dirs = { GuidDirectories.getInternalGuidDir(context), GuidDirectories.getExternalGuidDir(context) };
		for (int i = 0; TextUtils.isEmpty(guid) && i < dirs.length && dirs[i] != null; i++) {
			guid = readFile(new File(dirs[i], FILE_NAME));
		}
		if (TextUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString();
			if (GuidLog.isEnabled()) {
				GuidLog.log("新GUID=" + guid);
			}
		}
		prefs.edit().putString(KEY_GUID, guid).commit();
		for (String dir : dirs) {
			writeFile(dir, guid);
		}
		return guid;
	}

	/** True until firstUse marks the key. */
	public static boolean isFirstUsed(Context context, String key) {
		return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("used_" + key, false);
	}

	public static void firstUse(Context context, String key) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("used_" + key, true).commit();
	}

	private static String readFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int n = in.read(data);
				return n > 0 ? new String(data, 0, n, "utf-8").trim() : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** GuidDirectories gives no external folder (null) when it found no card. */
	private static void writeFile(String dir, String guid) {
		if (dir == null) {
			return;
		}
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, FILE_NAME));
			try {
				out.write(guid.getBytes("utf-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			if (GuidLog.isEnabled()) {
				GuidLog.log("GUID写入失败:" + dir);
			}
		}
	}
}
