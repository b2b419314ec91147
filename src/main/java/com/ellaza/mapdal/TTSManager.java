package com.ellaza.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * Static facade over the native TTS engine and TTSPlayer. Most calls log and do nothing until
 * init() has run.
 */
public final class TTSManager {
	private static final String TAG = "[TTSManger]";
	private static boolean mInited = false;
	private static long mDelayedDurationBeforePlayTTS;
	private static long mDelayedDurationAfterPlayTTS;
	private static final int TTS_SUCCESS = 0;
	public static volatile boolean isPlaying = false;
	private static TTSRoleDescription mTtsRoleDescription;
	private static final Object mRoleLock = new Object();
	
	/**
	 * Same effect as setStreamVolume.
	 */
	public static void setVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}
	
	public static int getVolume() {
		return TTSPlayer.getStreamVolume();
	}
	
	public class ErrorType {
		public static final int none = 0;
		public static final int fileError = 1;
		public static final int isPlaying = 2;
		public static final int initError = 3;
		public static final int otherError = 4;
	}
	
	public static class FocusLossStrategy {
		/**
		 * 停止播报语音
		 */
		public static final int stopVoice = 0;
		/**
		 * 减弱播报语音音量
		 */
		public static final int weakerVoice = 1;
	}
	
	/**
	 * Set focus loss strategy for AudioFocus. The setting value:
	 * {@link FocusLossStrategy#stopVoice}, {@link FocusLossStrategy#weakerVoice}.
	 * 
	 * @param strategy - Focus loss strategy,{@link FocusLossStrategy FocusLossStrategy}
	 * @see android.media.AudioManager#AUDIOFOCUS_LOSS AudioFocus
	 */
	public static void setFocusLossStrategy(int strategy) {
		TTSPlayer.setFocusLossStrategy(strategy);
	}
	
	/**
	 * Set volume of stream
	 * @param volume
	 */
	public static void setStreamVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}
	
	/**
	 * Get the stream volume
	 * @return Stream volume
	 */
	public static int getStreamVolume() {
		return TTSPlayer.getStreamVolume();
	}
	
	/**
	 * SetVolume of player.
	 * @param leftVolume
	 * @param rightVolume
	 */
	public static void setPlayerVolume(float leftVolume, float rightVolume) {
		TTSPlayer.setPlayerVolume(leftVolume, rightVolume);
	}
	
	/**
	 * Get the player volume
	 * @param volume Array of player volume:left and right
	 */
	public static void getPlayerVolume(float[] volume) {
		TTSPlayer.getPlayerVolume(volume);
	}

	/**
	 * Passed to nativeInit. Each method forwards to mPlayerListener when one is set, otherwise to
	 * TTSPlayer.
	 */
	private interface InternalEventHandler {
		void onPlayTTSText(String ttstext);

		void onPlaySound(String file);

		void onForceStop();

		int onPlaySoundInBackground(String wavFile);
	}

	private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {
		@Override
		public void onPlayTTSText(final String ttstext) {
			// Both sleeps block the thread delivering this callback, not the UI thread, and they
			// delay any further callbacks on it.
			if (0 < mDelayedDurationBeforePlayTTS) {
				try {
					Thread.sleep(mDelayedDurationBeforePlayTTS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Checked after the pre-delay, so a stop issued during that wait skips the text.
			if (isForceStop()) {
				Logger.d(Logger.Package.Mapdal, "[onPlayTTSText] force stop");
				return;
			}
			
			if (null != mTextChangeListener) {
				mTextChangeListener.onTTSTextChange(ttstext);
			}
			
			// A custom listener replaces TTSPlayer completely for playback.
			if (null == mPlayerListener) {
				TTSPlayer.playTTSText(ttstext);
			} else {
				mPlayerListener.onPlayTTSText(ttstext);
			}
			if (0 < mDelayedDurationAfterPlayTTS) {
				try {
					Thread.sleep(mDelayedDurationAfterPlayTTS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPlaySound(final String file) {
			if (isForceStop()) {
				Logger.d(Logger.Package.Mapdal, "[onPlaySound] force stop");
				return;
			}
			if (null == mPlayerListener) {
				TTSPlayer.playSound(file);
			} else {
				mPlayerListener.onPlaySound(file);
			}
		}

		@Override
		public void onForceStop() {
			if (null == mPlayerListener) {
				TTSPlayer.forceStop();
			} else {
				mPlayerListener.onForceStop();
			}
		}

		@Override
		public int onPlaySoundInBackground(String wavFile) {
			// A forced stop reports TTS_SUCCESS (0), so the caller treats the sound as done.
			if (isForceStop()) {
				Logger.d(Logger.Package.Mapdal, "[onPlaySoundInBackground] force stop");
				return TTS_SUCCESS;
			}
			if (null == mPlayerListener) {
				return TTSPlayer.playSoundInBackground(wavFile);
			}
			return mPlayerListener.onPlaySoundInBackground(wavFile);
		}
	};

	private static Handler mHandler = null;

	public static void forceStop() {
		TTSPlayer.forceStop();
	}
	
	public static void setListener(TTSPlayerListener listener) {
		// Must be called on the main thread.
		NativeEnv.enforceMainThread();

		// While audio is still playing, the new listener is parked and only installed by the next
		// handler message. The current playback keeps the old listener.
		if (TTSPlayer.isTTSPlayingCompeleted()) {
			mPlayerListener = listener;
		} else {
			mAttemptPlayerListener = listener;
		}
	}
	
	private static TTSTextChangeListener mTextChangeListener;
	public static interface TTSTextChangeListener {
		void onTTSTextChange(String ttstext);
	}
	
	public static void setTTSTextChangeListener(final TTSTextChangeListener listener) {
		if (mInited) {
			mTextChangeListener = listener;
		} else {
			Logger.d(TAG, "[setTTSTextChangeListener] -> Uninitialized");
		}
	}
	
	public static interface TTSPlayerListener {
		void onPlayTTSText(String tts);

		void onPlaySound(String wavFile);

		int onPlaySoundInBackground(String wavFile);

		void onForceStop();
	}

	/** Attempted TTS Player Listener */
	private static TTSPlayerListener mAttemptPlayerListener;
	private static TTSPlayerListener mPlayerListener;

	protected static void init(final AudioManager audioManager, int streamType) {
		if (!mInited) {
			TTSPlayer.init(audioManager, streamType);

			// The no-argument Handler binds to the Looper of the thread calling init, so messages
			// are handled on that thread.
			mHandler =new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (null != mAttemptPlayerListener) {
						mPlayerListener = mAttemptPlayerListener;
						mAttemptPlayerListener = null;
					}
					nativeCallback();
				};
			};
			// Default role. resetRole restores an equal description.
			mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);

			nativeInit(mInternalEventHandler);
			// Set only after nativeInit, so guarded calls stay no-ops until native init has been
			// done.
			mInited = true;
		} else {
			Logger.e(TAG, "TTS has been initialized somewhere!");
		}
	}

	/**
	 * All messages are handled the same way: each installs a pending listener, if any, then calls
	 * nativeCallback on the handler's thread.
	 */
	private static void sendMessageToMainThread() {	
		if (mInited) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(0);
			}
		} else {
			Logger.e(TAG, "[sendMessageToMainThread] -> Uninitialized!");
		}
	}

	private static void notifyAudioThread(boolean isPlaying) {
		if (mInited) {
			// Only the built-in TTSPlayer is notified. With a custom listener, the call is only
			// logged.
			if (null == mPlayerListener) {
				TTSPlayer.notifyAudioThread(isPlaying);
			} else {
				Logger.w(TAG,"Don't use the default player!");
			}
		} else {
			Logger.e(TAG, "[notifyAudioThread] -> Uninitialized!");
		}
	}

	protected static void cleanup() {
		if (mInited) { 
			// Cleared first, so calls guarded by mInited return early from here on.
			mInited = false;
			nativeCleanup();
			TTSPlayer.cleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	public static TTSRoleDescription[] enumTTSRoles() {
		if (mInited) {
			return nativeEnumTTSRoles();
		} else {
			Logger.e(TAG, "[enumTTSRoles] -> Uninitialized!");
			// Returns an empty array, never null, before init.
			return new TTSRoleDescription[0];
		}
	}
	
	public static TTSRoleDescription getRole() {
		TTSRoleDescription description = null;
		if (mInited) {
			description = mTtsRoleDescription;
		} else {
			Logger.e(TAG, "[getRole] -> Uninitialized!");
		}
		return description;
	}
	
	public static void setRole(TTSRoleDescription role) {
		if (mInited) {
			// role must not be null, since its file name is read. The native role is switched
			// before the cached description is replaced.
			synchronized (mRoleLock) {
				nativeSetTTSRoleByFileName(role.getFileName());
				mTtsRoleDescription = role;
			}
		} else {
			Logger.e(TAG, "[setRole] -> Uninitialized");
		}
	}
	
	public static void resetRole() {
		if (mInited) {
			// A null file name is passed to select the default role.
			synchronized (mRoleLock) {
				nativeSetTTSRoleByFileName(null);
				mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
			}
		} else {
			Logger.e(TAG, "[resetRole] -> Uninitialized");
		}
	}

	public static boolean isForceStop() {
		if (mInited) {
			return nativeIsForceStop();
		} else {
			Logger.e(TAG, "[isForceStop] -> Uninitialized");
			// Before init, this reports "not stopped".
			return false;
		}
	}
	
	/**
	 * Set duration before playing TTS.
	 * <p/>
	 * The delayed duration occurs just when the native-layer calls back to java-layer
	 * to play TTS.
	 * <p/>
	 * The duration is only related to the same thread,not related to the native-layer's
	 * and the UI's.<br/>
	 * If the TTS player cannot play TTS on time,you can set a duration greater 0.
	 *  
	 * @param millis - The duration,the unit is millisecond
	 */
	public static void setDelayedDurationBeforePlayTTS(long millis) {
		mDelayedDurationBeforePlayTTS = millis;
	}
	
	/**
	 * Set duration after playing TTS.
	 * <p/>
	 * The delayed duration occurs just when the native-layer calls back to java-layer
	 * to play TTS.
	 * <p/>
	 * The duration is only related to the same thread,not related to the native-layer's
	 * and the UI's.
	 *  
	 * @param millis - The duration,the unit is millisecond
	 */
	public static void setDelayedDurationAfterPlayTTS(long millis) {
		mDelayedDurationAfterPlayTTS = millis;
	}
	
	/**
	 * Judge this player is playing nor not.
	 * @return True if playing. Else if not.
	 */
	public static boolean isMediaPlaying() {
		return TTSPlayer.isMediaPlaying();
	}
	
	/**
	 * Stop the current playing and hold the pause status.
	 */
	public static void pausePlay() {
		TTSPlayer.pausePlay();
	}
	
	/**
	 * Resume the paused-playing.
	 */
	public static void resumePlay() {
		TTSPlayer.resumePlay();
	}
	
	/**
	 * Set whether request/abandon audio focus.
	 * @param enable - <code>true</code> means request audio focus,or not.
	 */
	public static void enableRequestAudioFocus(boolean enable) {
		if (mInited) {
			TTSPlayer.enableRequestAudioFocus(enable);
		} else {
			Logger.e(TAG, "[enableRequestAudioFocus] -> Uninitialized");
		}
	}
	
	/**
	 * Set the duration hint of request audio focus.
	 * @param hint - The duration hint is the setting value in {@link android.media.AudioManager#requestAudioFocus(OnAudioFocusChangeListener, int, int) AudioManager#requestAudioFocus(OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint)}.<br/>
	 * really is the parameter <code>durationHint</code>.
	 */
	public static void setDurationHint(int hint) {
		if (mInited) {
			TTSPlayer.setDurationHint(hint);
		} else {
			Logger.e(TAG, "[setDurationHint] -> Uninitialized");
		}
	}
	
	/**
	 * Set {@link android.media.AudioManager.OnAudioFocusChangeListener OnAudioFocusChangeListener}
	 * for request/abandon audio focus.
	 * @param l - The OnAudioFocusChangeListener
	 * @see android.media.AudioManager.OnAudioFocusChangeListener#onAudioFocusChange(int) OnAudioFocusChangeListener#onAudioFocusChange(int)
	 */
	public static void setOnAudioFocusChangeListener(
			AudioManager.OnAudioFocusChangeListener l) {
		TTSPlayer.setOnAudioFocusChangeListener(l);
	}
	
	/**
	 * Force to abandon audio focus
	 */
	public static void forceAbandonAudioFocus() {
		if (mInited) {
			TTSPlayer.abandonAllAudioFocus();
		} else {
			Logger.e(TAG, "[forceAbandonAudioFocus] -> Uninitialized");
		}
	}
	
	private native static void nativeInit(InternalEventHandler internalListener);

	private native static void nativeCleanup();

	private native static boolean nativeIsForceStop();
	
	private native static TTSRoleDescription[] nativeEnumTTSRoles();

	private native static void nativeSetTTSRoleByFileName(String fileName);
	
	private native static void nativeCallback();

	private native static void nativePlayTTSText(String ttstext);

	private native static void nativeSetInternalListener(InternalEventHandler internalListener);
}
