/*
 * Wraps a native navigation speech engine so that the app can speak text. init sets up the native
 * environment and then a navigation session whose event handler reports playback state. The
 * handler updates mIsPlaying and passes 0 or 1 to the listener when sound begins or ends. play and
 * stop go through the native speaker queue, while volume, pause and resume go through the native
 * TTS manager.
 */
package com.ellaza.android.aitalk;

import android.content.Context;
import android.media.AudioManager;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.meldeza.launcher.util.AppUtils;

public class TTSManager {
	/**
	 * Volatile, because this flag is written in the session event callback and read by isPlaying,
	 * which may run on another thread.
	 */
	private volatile boolean mIsPlaying = false;
	private OnTTSListener listener;

	public TTSManager(OnTTSListener listener) {
		this.listener = listener;
	}

	private class NaviSessionEventHandler implements NaviSession.EventHandler {

		@Override
		public void onNaviSessionEvent(int event, Object obj) {
			// Only the two event codes logged as sound begin and sound end are handled, and every
			// other event is ignored; the listener gets 0 at begin and 1 at end.
			switch (event) {
			case 21:
				mIsPlaying = true;
				AppUtils.writeTxtToFile("**********TTS**********NaviSession.Event.soundBegin");
				if(listener!=null)
				listener.onSoundChanged(0);
				break;
			case 22:
				mIsPlaying = false;
				AppUtils.writeTxtToFile("**********TTS**********NaviSession.Event.soundEnd");
				if(listener!=null)
				listener.onSoundChanged(1);
				break;
			}
		}
	}

	/**
	 * Must run before play, and the native environment is set up before the session; a session
	 * init exception is only printed, so init still returns normally and goes on to set the
	 * duration hint.
	 */
	public void init(Context context, String dataPath) {
		// 初始化 NativeEnv
		NativeEnvParams params = new NativeEnvParams(dataPath, "mapbar_carnavi",
				1, "",null);
		NativeEnv.init(context, params);

		// 初始化 Session
		NaviSessionParams naviSessionParams = new NaviSessionParams();
		naviSessionParams.modules = 0;
		NaviSessionEventHandler eventHandler = new NaviSessionEventHandler();
		try {
			NaviSession.getInstance().init(context, eventHandler,
					naviSessionParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		com.ellaza.mapdal.TTSManager.setDurationHint(AudioManager.STREAM_MUSIC);
	}

	public void play(String text) {
		AppUtils.writeTxtToFile("**********TTS**********NaviSpeaker start play");
		NaviSpeaker.enqueue(text);
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	public void stop() {
		AppUtils.writeTxtToFile("**********TTS**********NaviSpeaker stop play");
		NaviSpeaker.stop();
	}

	public void setVolume(float cur, float max) {
		// Both channels get the same ratio: for example, cur 5 and max 10 give 0.5 left and 0.5
		// right.
		com.ellaza.mapdal.TTSManager.setPlayerVolume(cur / max, cur / max);
	}

	public void pausePlay() {
		com.ellaza.mapdal.TTSManager.pausePlay();
	}

	public void resumePlay() {
		com.ellaza.mapdal.TTSManager.resumePlay();
	}
}
