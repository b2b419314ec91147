/*
 * Holds the fixed network ports and decoded strings the app uses, behind one lazily created shared
 * instance. Port getters return hard-coded field values, and string getters run a literal through
 * decode on each call. The exception is the storage path, which is built once when the class
 * loads. Every getter first checks enabled; when it is false, port getters return 0 and string
 * getters return an empty string.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Environment;

public final class AppConfig {

	private static AppConfig mInstance;
	/**
	 * Computed once at class initialisation by appending a decoded suffix to the external storage
	 * root, so every getStoragePath call returns this same string.
	 */
	private static final String storagePath = Environment.getExternalStorageDirectory() + decode("");
	private int commandPort = 6805;
	private int heartbeatPort = 6802;
	private int mediaPort = 6831;
	private int pcmPort = 6833;
	private int photoPort = 6821;
	private int streamPort = 6823;
	private int otherPort = 6840;
	/**
	 * Gate checked by every getter; it starts true and nothing in this class assigns it again.
	 */
	private boolean enabled = true;

	private AppConfig() {
		decode("");
	}

	// 单例模式
	public static final AppConfig getInstance(Context paramContext) {
		// The first call creates the instance, and every later call returns that same object.
		if (mInstance == null) {
			mInstance = new AppConfig();
		}
		return mInstance;
	}

	public final int getCommandPort() {
		if (!enabled)
			return 0;
		return this.commandPort;
	}

	public final int getHeartbeatPort() {
		if (!enabled)
			return 0;
		return this.heartbeatPort;
	}

	public final String getHostName() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getUserAgent() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getAuthToken() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getDeviceId() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getAppKey() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getStoragePath() {
		if (!enabled)
			return "";
		return storagePath;
	}

	public final String getLocale() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final String getVersionName() {
		if (!enabled)
			return "";
		return decode("");
	}

	public final int getMediaPort() {
		if (!enabled)
			return 0;
		return this.mediaPort;
	}

	/**
	 * PcmDataChannelMuController binds its server socket to the port returned here.
	 */
	public final int getPcmPort() {
		if (!enabled)
			return 0;
		return this.pcmPort;
	}

	public final int getPhotoPort() {
		if (!enabled)
			return 0;
		return this.photoPort;
	}

	public final int getStreamPort() {
		if (!enabled)
			return 0;
		return this.streamPort;
	}

	public final int getOtherPort() {
		if (!enabled)
			return 0;
		return this.otherPort;
	}

	// XOR-decodes an obfuscated string with a key that rotates over five positions
	private static String decode(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		int length = arrayOfChar.length;
		int index = 0;
		if (index < length) {
			do {
				int position = index;
				while (true) {
					char c = arrayOfChar[index];
					int key;
					// Example: position 7 gives 7 % 5 = 2, which shares its key with position 3,
					// while positions 4, 9, 14 fall through to default.
					switch (position % 5) {
					case 0:
						key = 0x28;
						break;
					case 1:
						key = 0x69;
						break;
					case 2:
					case 3:
						key = 0x7F;
						break;
					default:
						key = 0x34;
						break;
					}
					arrayOfChar[index] = (char) (c ^ key);
					position++;
					// Inside the outer loop length is at least 1, so this break always fires and
					// the inner loop handles exactly one character. index then advances to
					// position, and the output keeps the input's length.
					if (length != 0)
						break;
					index = length;
				}
				index = position;
			} while (index < length);
		}
		return new String(arrayOfChar);
	}
}
