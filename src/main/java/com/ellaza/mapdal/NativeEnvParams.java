package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * Parameters of {@link NativeEnv#init}. NativeEnv may rewrite appPath (trailing slash removed, or
 * emptied when the directory is unusable).
 */
public class NativeEnvParams {
	/** Directory of the engine's data (cn, crash and log folders are made under it). */
	public String appPath;
	public String appName;
	public int dpi;
	/** Where the resource packet lies, see {@link NativeEnv.PacketLocation}. */
	public int packetLoc = NativeEnv.PacketLocation.auto;
	/** SDK key, handed to the device authorisation. */
	public String key;
	/** Receives the SDK and data authorisation results; may be null. */
	public NativeEnv.AuthCallback callback;
	/** Font file for the engine's text; null takes the system font. */
	public String fontFilePath;
	/** Gyroscope installation; null when the device has none to use. */
	public GyroscopeManager.GyroscopeInformation gyroscopeInformation;
	public boolean useAccelerometer;
	/** Audio stream of the engine's voice. */
	public int audioStreamType = AudioManager.STREAM_MUSIC;
	/** Extra data sent with the engine's network requests; null for none. */
	public String wgetAdditionalData;
	public boolean sdkAuthOfflineOnly;

	public NativeEnvParams(String appPath, String appName, int dpi, String key, NativeEnv.AuthCallback callback) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.key = key;
		this.callback = callback;
	}
}
