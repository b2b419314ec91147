package com.ellaza.android.aitalk;

import android.content.Context;
import android.media.AudioManager;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.CacheManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkTTSListener;
import com.ellaza.meldeza.launcher.view.message.MessagePlayerAction;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.navi.NaviSession;

import java.util.LinkedList;

/**
 * The app's speech: texts go to the navigation engine's speaker (TTSManager), a chat voice message
 * to its cached audio (MessagePlayerAction). Each text's listener hears begin (0) and end (1) from
 * the session's events 21 and 22, in the order the texts were handed over. Speech takes the audio
 * focus through mAudioFocusChangeListener.
 */
public class AitalkManager implements OnTTSListener, MessagePlayerAction.PlayerStatusCallback {

	private static AitalkManager sInstance = null;

	private static final float MAX_VOLUME = 10f;
	private static final float LOW_VOLUME = 3f;

	private Context mContext = null;
	private AudioManager mAudioManager = null;
	private TTSManager mTTSManager = null;
	/** Set once TTSManager has joined the navigation's session. */
	private boolean mTTSInited = false;
	/** One listener (or null) per text handed to the speaker and not yet ended, oldest first. */
	private final LinkedList<Object> mListeners = new LinkedList<Object>();
	private MessagePlayerAction mMessagePlayer = null;
	private MessageBroadcastCallback mPlayerCallback = null;

	public interface MessageBroadcastCallback {
		void onStatus(int status);
	}

	/** Another sound that lets speech go on lowers it; speech is loud again when the focus returns. */
	public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				setLowVoice();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				setHeighVoice();
			}
		}
	};

	private AitalkManager(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mTTSManager = new TTSManager(this);
	}

	public static synchronized AitalkManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AitalkManager(context);
		}
		return sInstance;
	}

	/**
	 * The navigation and this speech share one NaviSession, whose first init gives the params:
	 * TTSManager joins it only once NaviManager has started it.
	 */
	private boolean initTTS() {
		if (!mTTSInited && NaviSession.getInstance().isInited()) {
			mTTSManager.init(mContext, Commons.naviPath);
			mTTSInited = true;
		}
		return mTTSInited;
	}

	public void play(String text) {
		speak(text, null);
	}

	public void playAitalkText(String text, OnAitalkTTSListener listener) {
		speak(text, listener);
	}

	/**
	 * A voice message plays its cached audio. A text message is read with its sender's name;
	 * prompts (content type 4) and weather (platform 5) are read as they are.
	 */
	public void play(WeMessage message, MessageBroadcastCallback callback) {
		if (message.getContentType() == 2) {
			requestAudioFocus();
			if (mMessagePlayer == null) {
				mMessagePlayer = new MessagePlayerAction();
				mMessagePlayer.addPlayerStatusCallback(this);
			}
			mPlayerCallback = callback;
			mMessagePlayer.play(CacheManager.getFile(message.getExtra()));
			return;
		}
		String text = message.getContent();
		if (message.getPlatform() == 0 && message.getContentType() != 4) {
			text = message.getSource() + "说：" + text;
		}
		speak(text, callback);
	}

	/**
	 * Without the session no begin or end comes from the engine, so both are told when the text
	 * has been handed over.
	 */
	private void speak(String text, Object listener) {
		boolean inited = initTTS();
		requestAudioFocus();
		mListeners.add(listener);
		mTTSManager.play(text);
		if (!inited) {
			onSoundChanged(0);
			onSoundChanged(1);
		}
	}

	private void requestAudioFocus() {
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
	}

	@Override
	public void onSoundChanged(int status) {
		if (mListeners.isEmpty()) {
			return;
		}
		Object listener = status == 0 ? mListeners.peek() : mListeners.poll();
		if (listener instanceof MessageBroadcastCallback) {
			// the message queue (VoiceBroadcast) gives the focus back itself
			((MessageBroadcastCallback) listener).onStatus(status);
			return;
		}
		if (listener instanceof OnAitalkTTSListener) {
			((OnAitalkTTSListener) listener).onSoundChanged(status);
		}
		if (status == 1 && mListeners.isEmpty()) {
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		}
	}

	@Override
	public void onPlayerStatus(int status) {
		MessageBroadcastCallback callback = mPlayerCallback;
		if (status != MessagePlayerAction.STATUS_START) {
			mPlayerCallback = null;
		}
		if (callback != null) {
			callback.onStatus(status == MessagePlayerAction.STATUS_START ? 0 : 1);
		}
	}

	public boolean isPlaying() {
		return mTTSManager.isPlaying() || (mMessagePlayer != null && mMessagePlayer.isPlaying());
	}

	/** The speaker ends the text it was reading (event 22); a voice message is ended here. */
	public void stop() {
		mTTSManager.stop();
		if (mPlayerCallback != null) {
			mMessagePlayer.interrupt();
		}
	}

	public void setHeighVoice() {
		mTTSManager.setVolume(MAX_VOLUME, MAX_VOLUME);
	}

	public void setLowVoice() {
		mTTSManager.setVolume(LOW_VOLUME, MAX_VOLUME);
	}

	public void release() {
		stop();
		if (mMessagePlayer != null) {
			mMessagePlayer.relesase();
		}
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		mListeners.clear();
		sInstance = null;
	}
}
