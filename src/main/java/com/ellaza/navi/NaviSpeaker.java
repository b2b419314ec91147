/*
 * Wraps the native speech queue with static calls to queue text, query playback, stop and force
 * playback. enqueue and stop also set the shared TTSManager.isPlaying flag, true before queuing
 * and false before stopping. isPlaying reports the native state, not that flag.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.TTSManager;

public class NaviSpeaker {

	private final static String TAG = "[NaviSpeaker]";

	public static void enqueue(String str) {
		TTSManager.isPlaying = true;
		// Text is cut to at most 499 characters
		if (str.length() > 499) {
			str = str.substring(0, 499);
		}
		Logger.i(Logger.Package.Navi, TAG, "[enqueue] -> str = " + str);
		nativeEnqueue(str);
	}

	public static boolean isPlaying() {
		boolean isPlaying = nativeIsPlaying();
		Logger.i(Logger.Package.Navi, TAG, "[isPlaying] -> " + isPlaying);
		return isPlaying;
	}

	public static void stop() {
		TTSManager.isPlaying = false;
		Logger.i(Logger.Package.Navi, TAG, "[stop]");
		// The Java-side TTSManager is stopped before the native queue, so both sides end up
		// halted.
		TTSManager.forceStop();
		nativeStop();
	}
	
	public static void forcePlay() {
		Logger.i(Logger.Package.Navi, TAG, "[forcePlay]");
		nativeForcePlay();
	}

	private static native void nativeForcePlay();
	private static native void nativeStop();
	private static native void nativeEnqueue(String tts);
	private static native boolean nativeIsPlaying();

}
