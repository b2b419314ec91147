package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.control.AppActivity;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SogouAsrSemEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice core. One recogniser session (SogouAsrSemEngine) listens for a command while the
 * dialogue is open, another one listens for the wake-up phrases while it is closed. Connected to a
 * head unit that records (Configs.isUSBRecordState), both hear the car's microphone, which
 * MainActivity hands to their listeners; otherwise they record the phone's. What they hear goes to
 * the OnAitalkListener as its codes, on the main thread; prompts are spoken through AitalkManager,
 * and after one the dialogue listens again, or closes in an exit scene.
 */
public class SoundRecordManager {

	private static SoundRecordManager mSoundRecordManager;

	/** Samples the engine takes from the car's stream in one read: a second at 16 kHz. */
	private static final int CAR_BUFFER_SIZE = 16000;
	/** The request code of the microphone permission (its dialog title is 104's). */
	private static final int REQUEST_CODE_RECORD_AUDIO = 104;

	/** A chat location question is going on (PopDialogManager); no manual wake-up meanwhile. */
	public boolean isWXLocationScene = false;
	/** No engine holds the microphone. */
	public boolean isRecordReleased = true;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAitalkListener mOnAitalkListener;
	private AudioPermissionListener mAudioPermissionListener;
	private OnRecordReleasedListener mOnRecordReleasedListener;

	private Session mRecordSession;
	private Session mAwakeSession;
	/** The listener of the prompt being spoken; null when none is (or it was stopped). */
	private OnAitalkTTSListener mPlayListener;

	private int mCurScene = 0;
	/** Recordings in a row that heard nothing. */
	private int mNoSoundCount = 0;
	private boolean isClearHistory = false;

	private String mCurModuleName = AitalkConstants.MODULENAME_MeldeZaLAUNCHER;
	private String mCurrPackageName;
	private Location mLocation;
	private String mCity;

	public interface AudioPermissionListener {
		void onDealAudioPermission();
	}

	public interface GuidanceCallback {
		void guidanceDone();
	}

	public interface OnRecordReleasedListener {
		void onRecordReleased();
	}

	public static synchronized SoundRecordManager getSoundRecordManager() {
		if (mSoundRecordManager == null) {
			mSoundRecordManager = new SoundRecordManager();
		}
		return mSoundRecordManager;
	}

	/** The context is MainActivity: it feeds the car's microphone and takes the permission answers. */
	public void init(Context context) {
		mContext = context;
	}

	public void setAitalkListener(OnAitalkListener listener) {
		mOnAitalkListener = listener;
	}

	public void setAudioPermissionListener(AudioPermissionListener listener) {
		mAudioPermissionListener = listener;
	}

	/** Told once, when the microphone is next released. */
	public void setOnReleaseListener(OnRecordReleasedListener listener) {
		mOnRecordReleasedListener = listener;
	}

	private void sendCode(int code, Object obj) {
		if (mOnAitalkListener != null) {
			mOnAitalkListener.onRecordChanged(code, obj);
		}
	}

	private boolean isCarRecording() {
		return Configs.isConnectCar && Configs.isUSBRecordState;
	}

	/*---------------------------------------- wake-up ------------------------------------*/

	/**
	 * Asks for the microphone first (the answer is told to the AudioPermissionListener), then
	 * listens for the wake-up phrases, unless wake-up is off or the microphone is taken by the
	 * dialogue, the chat location question or a session already listening.
	 */
	public void awakeUp() {
		XPermissionManager.getInstance((AppActivity) mContext).requestPermissions(REQUEST_CODE_RECORD_AUDIO,
				new String[]{Manifest.permission.RECORD_AUDIO}, new XPermissionManager.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						dealAudioPermission();
						startAwake();
					}

					@Override
					public void onPermissionDenied(String[] permissions, boolean alwaysDenied, String content) {
						dealAudioPermission();
					}

					@Override
					public void onShowTips(int requestCode, boolean showTips) {
					}
				});
	}

	private void dealAudioPermission() {
		if (mAudioPermissionListener != null) {
			mAudioPermissionListener.onDealAudioPermission();
		}
	}

	private void startAwake() {
		if (!Configs.isOpenArouse || Configs.isShowAitalkView || isWXLocationScene
				|| mAwakeSession != null || mRecordSession != null) {
			return;
		}
		final boolean car = isCarRecording();
		mAwakeSession = new Session(true, car);
		if (car) {
			((MainActivity) mContext).setAwakeListener(new OnAwakeListener() {
				@Override
				public void onReceiveAwakeChange(byte[] data) {
					Session session = mAwakeSession;
					if (session != null) {
						session.engine.feedExAudio(data);
					}
				}
			});
		}
		mAwakeSession.engine.startListening();
	}

	public void cancelAwakeUp() {
		Session session = mAwakeSession;
		if (session != null) {
			mAwakeSession = null;
			if (session.car) {
				((MainActivity) mContext).setAwakeListener(null);
			}
			session.end();
		}
	}

	/**
	 * A wake-up command (zoom the map, go home, next song ...) is carried out by WakeParseData;
	 * any other phrase heard opens the dialogue.
	 */
	private void onAwake(String keyWord) {
		if (!WakeParseData.getInstance().parseWeakUpData(mContext, keyWord)) {
			WmAitalkManager.getInstance(mContext).onButtonSingleTapConfirmed();
		}
	}

	/*---------------------------------------- recording ------------------------------------*/

	/** Listens for one command: code 0 when listening begins, then 17 with the result or an error. */
	public void startRecording() {
		cancelAwakeUp();
		cancelRecording();
		final boolean car = isCarRecording();
		mRecordSession = new Session(false, car);
		isClearHistory = false;
		if (car) {
			((MainActivity) mContext).setRecordListener(new OnRecordListener() {
				@Override
				public void onReceiveRecordChange(byte[] data) {
					Session session = mRecordSession;
					if (session != null) {
						session.engine.feedExAudio(data);
					}
				}
			});
		}
		mRecordSession.engine.startListening();
	}

	/** Stops listening; the result of what was heard still comes. */
	public void stopRecording() {
		if (mRecordSession != null) {
			mRecordSession.engine.stopListening();
		}
	}

	/** Drops the command being listened to; nothing more comes of it. */
	public void cancelRecording() {
		Session session = mRecordSession;
		if (session != null) {
			endRecordSession();
			session.engine.cancelListening();
			session.end();
		}
	}

	private void endRecordSession() {
		if (mRecordSession.car) {
			((MainActivity) mContext).setRecordListener(null);
		}
		mRecordSession = null;
	}

	public boolean isRecording() {
		return mRecordSession != null;
	}

	public void destroyRecording() {
		stopPlay();
		cancelRecording();
		cancelAwakeUp();
	}

	public void setClearHistory(boolean isClearHistory) {
		this.isClearHistory = isClearHistory;
	}

	private void onRecordResult(SpeechSemResult result) {
		endRecordSession();
		mNoSoundCount = 0;
		sendCode(OnAitalkListener.STATUS_SOUGOU_RESULT, result);
	}

	/**
	 * Nothing heard (silence, no text, no match) is code 7 and "say it again", the second time in
	 * a row the dialogue says so and closes; any other error (the service, the network, the
	 * microphone) is code 18 with the engine's error code, and the dialogue closes after saying so.
	 */
	private void onRecordError(SpeechError error) {
		endRecordSession();
		if (error.errorCode == -105 || error.errorCode == -106 || error.errorCode == -107) {
			sendCode(OnAitalkListener.STATUS_DISTINGUISH_ERROR, error.errorCode);
			playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD), null,
					mNoSoundCount++ == 0 ? AitalkConstants.SCENE_RECORD_NOSOUND : AitalkConstants.SCENE_RECORD_NOSOUND_DOUBLE);
		} else {
			sendCode(OnAitalkListener.STATUS_SOUGOU_ERROR, error.errorCode);
			playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NONET), null,
					AitalkConstants.SCENE_RECORD_NONET);
		}
	}

	private void onEngineReleased() {
		if (mRecordSession == null && mAwakeSession == null) {
			isRecordReleased = true;
			OnRecordReleasedListener listener = mOnRecordReleasedListener;
			mOnRecordReleasedListener = null;
			if (listener != null) {
				listener.onRecordReleased();
			}
		}
	}

	/**
	 * One engine's run. Its callbacks come on the engine's threads and are handled on the main
	 * thread, and only while the run is still the current one (a cancelled run tells nothing).
	 */
	private class Session implements SpeechUserListener {
		final SogouAsrSemEngine engine;
		final boolean awake;
		final boolean car;

		Session(boolean awake, boolean car) {
			this.awake = awake;
			this.car = car;
			SogouAsrSemEngine.Builder builder = new SogouAsrSemEngine.Builder(mContext, this)
					.needSemantics(1)
					.needWakeUp(awake)
					.clearHistory(isClearHistory ? 1 : 0);
			if (!TextUtils.isEmpty(mCity)) {
				builder.city(mCity);
			}
			if (mLocation != null) {
				builder.longitudeAndLatitude(mLocation.getLongitude(), mLocation.getLatitude());
			}
			if (car) {
				builder.setAudioSourceType(SogouAsrSemEngine.AudioSourceType.EXTERNAL, CAR_BUFFER_SIZE, null);
			}
			isRecordReleased = false;
			engine = builder.build();
		}

		private boolean isCurrent() {
			return this == (awake ? mAwakeSession : mRecordSession);
		}

		void end() {
			engine.destroy();
		}

		@Override
		public void onReadyForSpeech() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!awake && isCurrent()) {
						sendCode(OnAitalkListener.STATUS_START_RECORD, null);
					}
				}
			});
		}

		@Override
		public void onRawBufferReceived(short[] data) {
		}

		@Override
		public void onVolumeChanged(double volume) {
		}

		/** A phrase heard by the wake-up engine; it goes on listening for the next one. */
		@Override
		public boolean onWakeUpSuccess(final String keyWord) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (awake && isCurrent()) {
						onAwake(keyWord);
					}
				}
			});
			return false;
		}

		@Override
		public void onEndOfSpeech() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!awake && isCurrent()) {
						sendCode(OnAitalkListener.STATUS_START_DISTINGUISH, null);
					}
				}
			});
		}

		@Override
		public void onPartResult(SpeechSemResult result) {
		}

		@Override
		public void onResult(final SpeechSemResult result) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!awake && isCurrent()) {
						onRecordResult(result);
						end();
					}
				}
			});
		}

		@Override
		public void onError(final SpeechError error) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isCurrent()) {
						return;
					}
					if (awake) {
						cancelAwakeUp();
					} else {
						onRecordError(error);
						end();
					}
				}
			});
		}

		@Override
		public void onAudioRecordReleased() {
		}

		@Override
		public void onEngineReleased() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SoundRecordManager.this.onEngineReleased();
				}
			});
		}
	}

	/*---------------------------------------- prompts and scenes ------------------------------------*/

	/**
	 * Speaks the text (codes 12, 13 at its begin and end), then listens again while the dialogue or
	 * the chat location question is open; an exit scene closes the dialogue instead.
	 */
	public void playSceneData(String text, PlayData data, final int scene) {
		cancelRecording();
		OnAitalkTTSListener listener = new OnAitalkTTSListener() {
			@Override
			public void onSoundChanged(int status) {
				if (mPlayListener != this) {
					return;
				}
				if (status == 0) {
					sendCode(OnAitalkListener.STATUS_START_PLAY, null);
					return;
				}
				mPlayListener = null;
				sendCode(OnAitalkListener.STATUS_END_PLAY, null);
				if (scene == AitalkConstants.SCENE_EXITAITALK || scene == AitalkConstants.SCENE_CLOSEAITALK
						|| scene == AitalkConstants.SCENE_RECORD_NOSOUND_DOUBLE || scene == AitalkConstants.SCENE_RECORD_NONET) {
					dismiss();
				} else if (Configs.isShowAitalkView || isWXLocationScene) {
					startRecording();
				}
			}
		};
		mPlayListener = listener;
		AitalkManager.getInstance(mContext).setHeighVoice();
		AitalkManager.getInstance(mContext).playAitalkText(text, listener);
	}

	/** Stops the prompt being spoken; nothing follows it. */
	public void stopPlay() {
		if (mPlayListener != null) {
			mPlayListener = null;
			AitalkManager.getInstance(mContext).stop();
		}
	}

	/** The next recording starts afresh: nothing heard before counts. */
	public void resetSceneData() {
		mNoSoundCount = 0;
	}

	/** Forgets the scene, the chat location question's too. */
	public void releaseSceneData() {
		resetSceneData();
		isWXLocationScene = false;
		mCurScene = 0;
	}

	public void releaseSceneDataWithoutWXControl() {
		resetSceneData();
	}

	/** Stops speaking and listening, and lets the chat messages be read aloud again. */
	public void releaseState() {
		releaseStateWithoutWXControl();
		VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
		VoiceBroadcast.getInstance(mContext).resume();
	}

	/** Stops speaking and listening, and leaves the chat messages' read-aloud alone (a call). */
	public void releaseStateWithoutWXControl() {
		stopPlay();
		cancelRecording();
	}

	/** Ends the chat location question: stops its prompt and listening, then tells the callback. */
	public void stopWXScenePlay(GuidanceCallback callback) {
		isWXLocationScene = false;
		mCurScene = 0;
		stopPlay();
		cancelRecording();
		resetSceneData();
		if (callback != null) {
			callback.guidanceDone();
		}
		awakeUp();
	}

	public void setCurScene(int scene) {
		mCurScene = scene;
	}

	/** 1 while a scene set by setCurScene (the chat location question, 13) goes on, else 0. */
	public int getCurSceneType() {
		return mCurScene == 0 ? 0 : 1;
	}

	public void setCurModuleName(String moduleName) {
		mCurModuleName = moduleName;
	}

	public String getCurModuleName() {
		return mCurModuleName;
	}

	public void setmCurrPackageName(String packageName) {
		mCurrPackageName = packageName;
	}

	public void setLocation(Location location) {
		mLocation = location;
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setCity(String city) {
		mCity = city;
	}

	/*---------------------------------------- commands ------------------------------------*/

	/** Sends a command (startMute, cancelMute) to the app's voice receiver (VoiceReceive). */
	public void sendBroadCast(String method) {
		JSONObject object = new JSONObject();
		try {
			object.put("moduleName", "MeldeZaAitalk");
			object.put("version", 0);
			JSONObject command = new JSONObject();
			command.put("method", method);
			command.put("extData", new JSONObject());
			object.put("command", command);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.meldeza.action.VOICE_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", object.toString());
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Opens the launcher's page for a voice command (OutRecordingManager.showPageByModel): brought
	 * to the front with the index when toFront, else in place.
	 */
	public void startLauncherModel(int index, boolean toFront) {
		if (toFront) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("index", index);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		} else {
			OutRecordingManager.showPageByModel((MainActivity) mContext, index);
		}
	}

	/** Navigates to a place the voice search found. */
	public void toNavi(Poi poi) {
		OutCallNaviManager.goNaviByPoi(mContext, poi, ((MainActivity) mContext).getCurrentPagePosition());
	}

	public void dismiss() {
		WmAitalkManager.getInstance(mContext).dismiss();
	}

	public void dismissWithoutWXControl() {
		WmAitalkManager.getInstance(mContext).dismissWithoutWXControl();
	}

	/** Hands the phone's contacts (name and number) to the voice search's address book. */
	public void upLoadAddressBook() {
		if (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		List<PhoneContact> list = new ArrayList<PhoneContact>();
		Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PhoneContact contact = new PhoneContact();
				contact.setName(cursor.getString(0));
				contact.setNumber(cursor.getString(1));
				list.add(contact);
			}
			cursor.close();
		}
		new SearchProvider(mContext).upLoadAddressBook(list);
	}
}
