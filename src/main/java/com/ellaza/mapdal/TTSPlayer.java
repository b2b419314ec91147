package com.ellaza.mapdal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音播放类
 */
@Internal
public final class TTSPlayer {
	private static final String TAG = "[TTSPlayer]";

	/**
	 * Monitor shared by playSound, which waits on it, and by onCompletion, onError, forceStop and
	 * notifyAudioThread, which wake it. mNotifyThread is false only while a playSound call is
	 * waiting or about to wait.
	 */
	private static final Object mSynObject = new Object();
	private static final int FREQUENCE = 16000;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;
	private static boolean mInited = false;
	private static AudioTrack mAudioTrack = null;
	private static MediaPlayer mMediaPlayer = null;
	private static MediaPlayer mBackgroundMediaPlayer = null;
	private static OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
	private static AudioManager mAudioManager = null;
	private static int mBufferSize = 0;
	private static int mStreamType = AudioManager.STREAM_MUSIC;
	private static boolean mBackgroundSoundPrepared = false;
	private static boolean mMediaPlayerPaused = false;
	private static boolean mBackgroundPlayerPaused = false;
	private static volatile boolean mNeedPlaySound = true;
	private static volatile boolean mNotifyThread = true;
	private static volatile boolean mIsTTSPlayingCompleted = true;
	private static final String SUFFIX_PNG = ".png";
	private static final String SUFFIX_OGG = ".ogg";

	private static OnCompletionListener mOnCompletionListener = null;// 语音播放完毕的回调
	private static OnErrorListener mOnErrorListener = null;

	private static boolean mEnableRequestAudioFocus = true;
	/**
	 * Counts granted focus requests that have not yet been abandoned. Focus goes back to
	 * AudioManager only when this drops to zero.
	 */
	private static int mAudioFocusCounter = 0;
	private static float mLeftVolume = 1.0f;
	private static float mRightVolume = 1.0f;

	/**
	 * 0 calls forceStop on loss, 1 halves player volume until focus returns, and any other value
	 * ignores focus changes.
	 */
	private static int mFocusLossStrategy = TTSManager.FocusLossStrategy.stopVoice; // 失去焦点时停止引导

	private static int mDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;

	private static AssetFileDescriptor openAssetFile(AssetManager assets,
			String path) {
		AssetFileDescriptor afd = null;
		try {
			afd = assets.openFd(path);
		} catch (IOException e) {
			e.printStackTrace();
			afd = null;
		}
		return afd;
	}

	/**
	 * Paths ending in .png or .ogg are opened as given. Any other path tries navicore/<path>.png
	 * and then navicore/<path>.ogg, so "abc" becomes "navicore/abc.png" and then
	 * "navicore/abc.ogg". Returns null if none opens.
	 */
	private static AssetFileDescriptor getAssetFile(String path) {
		AssetManager assets = NativeEnv.getContext().getAssets();
		AssetFileDescriptor afd = null;
		try {
			if (path.endsWith(SUFFIX_PNG) || path.endsWith(SUFFIX_OGG)) {
				afd = assets.openFd(path);
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("navicore");
				sb.append("/");
				sb.append(path);
				sb.append(SUFFIX_PNG);
				afd = openAssetFile(assets, sb.toString());
				if (null == afd) {
					// Cut ".png" back off so ".ogg" replaces it instead of being appended after
					// it.
					sb.setLength(sb.length() - SUFFIX_PNG.length());
					afd = openAssetFile(assets, sb.append(SUFFIX_OGG)
							.toString());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			afd = null;
		}
		return afd;
	}

	/**
	 * 根据缓存中的二进制数据播放语音 该方法主要由JNI调用
	 * 
	 * @param data
	 *            保存语音流的缓存数据
	 */
	private static void play(byte[] data) {
		// isPlaying false means this request was cancelled before it ran. Each play path sets it
		// back to false when it finishes.
		if (!TTSManager.isPlaying) {
			return;
		}

		if (mInited) {
			// Focus is requested before the track state is checked. If focus is refused, the PCM
			// data is dropped.
			int focusResult = requestAudioFocus();
			if (null != mAudioTrack
					&& mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					try {
						// play() comes before write(). In stream mode, write() blocks until all
						// bytes are queued, so the call returns near the end of the clip.
						mAudioTrack.play();
						mAudioTrack.write(data, 0, data.length);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} finally {
						// Releases the focus granted above even when play or write throws.
						abandonAudioFocus();
					}
				}
			} else if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				abandonAudioFocus();
			}
		} else {
			Logger.e(TAG, "[play] -> Uninitialized!");
		}
		TTSManager.isPlaying = false; // 此语音播放完毕
	}

	private static void writeFile(byte[] data) {
		byte[] head = new byte[44];
		int len = data.length;
		// RIFF/WAVE
		head[0] = 82;
		head[1] = 73;
		head[2] = 70;
		head[3] = 70;
		int total = len + 36;
		head[4] = (byte) (total & 255);
		head[5] = (byte) (total >> 8 & 255);
		head[6] = (byte) (total >> 16 & 255);
		head[7] = (byte) (total >> 24 & 255);
		head[8] = 87;
		head[9] = 65;
		head[10] = 86;
		head[11] = 69;

		head[12] = 102;
		head[13] = 109;
		head[14] = 116;
		head[15] = 32;
		head[16] = 16;
		head[17] = 0;
		head[18] = 0;
		head[19] = 0;

		head[20] = 1;
		head[21] = 0;
		head[22] = 1;
		head[23] = 0;
		head[24] = (byte) 128;
		head[25] = (byte) 62;
		head[26] = 0;
		head[27] = 0;

		head[28] = 64;
		head[29] = (byte) 31;
		head[30] = 0;
		head[31] = 0;
		head[32] = 4;
		head[33] = 0;
		head[34] = 16;
		head[35] = 0;

		head[36] = 100;
		head[37] = 97;
		head[38] = 116;
		head[39] = 97;
		head[40] = (byte) (len & 255);
		head[41] = (byte) (len >> 8 & 255);
		head[42] = (byte) (len >> 16 & 255);
		head[43] = (byte) (len >> 24 & 255);

		String audioFile = NativeEnv.getRootDirectory() + "/" + "welcome.wav";
		File f = new File(audioFile);

		try {
			FileOutputStream mfileout = new FileOutputStream(f);
			mfileout.write(head);
			mfileout.write(data);
			mfileout.flush();
			mfileout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 利用MediaPlayer在后台播放指定的语音
	 * 
	 * @param fileName
	 *            指定语音路径
	 */
	protected static int playSoundInBackground(String fileName) {

		// Return codes: 0 started or force-stopped, 1 file missing or bad argument, 2 player busy
		// or focus refused, 3 not initialized, 4 cancelled or I/O error.
		if (!TTSManager.isPlaying) {
			return 4;
		}

		if (mInited) {
			int focusResult = requestAudioFocus();
			// mBackgroundSoundPrepared is set after prepareAsync and cleared in onPrepared or
			// onError. A second call while a clip is still preparing therefore returns 2.
			if (!mBackgroundMediaPlayer.isPlaying() && !mBackgroundSoundPrepared
					&& focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				try {
					mBackgroundMediaPlayer.reset();
					mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
					mBackgroundMediaPlayer.setAudioStreamType(mStreamType);
					if (fileName.startsWith("/")) {
						FileInputStream inputStream = new FileInputStream(
								fileName);
						try {
							mBackgroundMediaPlayer.setDataSource(inputStream
									.getFD());
						} finally {
							inputStream.close();
						}
					} else {
						AssetFileDescriptor afd = getAssetFile(fileName);
						if (null != afd) {
							try {
								mBackgroundMediaPlayer.setDataSource(
										afd.getFileDescriptor(),
										afd.getStartOffset(), afd.getLength());
							} finally {
								afd.close();
							}
						} else {
							throw new FileNotFoundException(fileName);
						}
					}
					// Checked after the data source is set and before preparing, so a stop issued
					// during setup never starts playback.
					if (TTSManager.isForceStop()) {
						Logger.d(Logger.Package.Mapdal,
								"[playSoundInBackground] force stop");
						return 0;
					}
					mBackgroundMediaPlayer.prepareAsync();
					mBackgroundSoundPrepared = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					abandonAudioFocus();
					TTSManager.isPlaying = false; // 此语音播放完毕
					return 1;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					abandonAudioFocus();
					TTSManager.isPlaying = false; // 此语音播放完毕
					return 1;
				} catch (IOException e) {
					e.printStackTrace();
					abandonAudioFocus();
					TTSManager.isPlaying = false; // 此语音播放完毕
					return 4;
				}

			} else {
				if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					abandonAudioFocus();
				}
				return 2;
			}
		} else {
			Logger.e(TAG, "[playSoundInBackground] -> Uninitialized");
			TTSManager.isPlaying = false; // 此语音播放完毕
			return 3;
		}

		// Cleared right away because background playback continues asynchronously and the caller
		// does not wait for it.
		TTSManager.isPlaying = false; // 此语音播放完毕

		return 0;
	}

	protected static boolean isTTSPlayingCompeleted() {
		Logger.d(Logger.Package.Mapdal, TAG, "[isTTSPlayingCompeleted] "
				+ mIsTTSPlayingCompleted);
		return mIsTTSPlayingCompleted;
	}

	/**
	 * 利用MediaPlayer播放指定的语音，并等待播放结束
	 * 
	 * @param fileName
	 *            指定语音名称
	 */
	protected static void playSound(String fileName) {
		// Blocks the calling thread until the clip completes or errors, or until forceStop or
		// notifyAudioThread(false) wakes it.
		if (!TTSManager.isPlaying) {
			return;
		}
		if (mInited) {
			Logger.d(TAG, "[playSound] before" + fileName);
			int focusResult = requestAudioFocus();
			if (null == mMediaPlayer || !mNeedPlaySound
					|| focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				Logger.d(TAG, "[playSound] -> mediaPlayer is null");
				if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					abandonAudioFocus();
				}
				return;
			}
			try {
				Logger.d(Logger.Package.Mapdal, TAG, "[playSound] -> before prepare");
				// reset() returns the player to idle, so setDataSource is legal whatever state the
				// previous clip left it in.
				mMediaPlayer.reset();
				// Listeners are attached again on every call, right after reset().
				mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
				mMediaPlayer.setOnErrorListener(mOnErrorListener);
				mMediaPlayer.setAudioStreamType(mStreamType);
				mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
				if (fileName.startsWith("/")) {
					FileInputStream inputStream = new FileInputStream(fileName);
					try {
						mMediaPlayer.setDataSource(inputStream.getFD());
					} finally {
						inputStream.close();
					}
				} else {
					AssetFileDescriptor afd = getAssetFile(fileName);
					if (null != afd) {
						try {
							mMediaPlayer.setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(), afd.getLength());
						} finally {
							afd.close();
						}
					} else {
						throw new FileNotFoundException(fileName);
					}
				}

				if (TTSManager.isForceStop()) {
					Logger.d(Logger.Package.Mapdal, TAG,
							"[playSound] -> force stop prepare");
					return;
				}
				mMediaPlayer.prepare();
				// prepare() is synchronous and can take a while, so force-stop is checked again
				// before start().
				if (TTSManager.isForceStop()) {
					Logger.d(Logger.Package.Mapdal, TAG,
							"[playSound] -> force stop start");
					return;
				}
				Logger.d(Logger.Package.Mapdal, TAG, "[playSound] -> after prepare");
				try {
					synchronized (mSynObject) {
						// Started under the lock so onCompletion and onError cannot run before
						// mNotifyThread is cleared below.
						mMediaPlayer.start();
						Logger.d(TAG,
								"[playSound] -> enter " + mNeedPlaySound);
						// mNeedPlaySound is read under the same lock notifyAudioThread takes.
						// Either the stop came first and the wait is skipped, or it comes later,
						// sees mNotifyThread false and notifies.
						if (mNeedPlaySound) {
							mIsTTSPlayingCompleted = false;
							mNotifyThread = false;

							Logger.d(TAG, "[playSound] -> before wait");
							// Loop guards against spurious wakeups. Only a notifier setting
							// mNotifyThread ends the wait.
							while (!mNotifyThread) {
								mSynObject.wait();
							}

							Logger.d(TAG, "[playSound] -> After wait");
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
				abandonAudioFocus();
			}

			Logger.d(TAG, "[playSound] after");
		} else {
			Logger.e(TAG, "[playSound] -> Uninitialized!");
		}
		mIsTTSPlayingCompleted = true;
		TTSManager.isPlaying = false;// 此语音播放完毕
	}

	protected static void playTTSText(String text) {
		if (!TTSManager.isPlaying) {
			return;
		}
		Logger.d(TAG, "[playTTSText] -> before " + text);
		nativePlayTTSText(text);
		Logger.d(TAG, "[playTTSText] -> after");
		TTSManager.isPlaying = false; // 此语音播放完毕

	}

	/**
	 * 将流音量向目标值调整一级
	 * 
	 * @param streamVolume
	 *            目标音量
	 */
	protected static void setStreamVolume(int streamVolume) {
		// Moves the volume by one step per call, so repeated calls are needed to reach the target.
		// With volume 5 and target 8, one call raises it to 6.
		int nowVolume = getStreamVolume();
		if (streamVolume != nowVolume) {
			int direction = AudioManager.ADJUST_SAME;
			if (nowVolume > streamVolume) {
				direction = AudioManager.ADJUST_LOWER;
			} else if (nowVolume < streamVolume) {
				direction = AudioManager.ADJUST_RAISE;
			}
			if (mAudioManager != null) {
				mAudioManager.adjustStreamVolume(mStreamType, direction,
						AudioManager.FLAG_SHOW_UI);
			}
		}

	}

	protected static int getStreamVolume() {
		if (mAudioManager != null) {
			return mAudioManager.getStreamVolume(mStreamType);
		}
		// -1 means init has not supplied an AudioManager.
		return -1;
	}

	/**
	 * 设置MediaPlayer音量
	 */
	protected static void setPlayerVolume(float leftVolume, float rightVolume) {
		if (null != mMediaPlayer) {
			Logger.d(TAG, "[setVolume]" + " leftVolume = " + leftVolume
					+ ", rightVolume = " + rightVolume);
			// Values are clamped to [0, 1], so 1.5 becomes 1 and -0.2 becomes 0. Nothing is stored
			// while mMediaPlayer is null.
			mLeftVolume = leftVolume > 0f ? leftVolume : 0f;
			mRightVolume = rightVolume > 0f ? rightVolume : 0f;
			mLeftVolume = mLeftVolume > 1f ? 1f : mLeftVolume;
			mRightVolume = mRightVolume > 1f ? 1f : mRightVolume;

			mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
		}
	}

	protected static void getPlayerVolume(float[] volume) {
		volume[0] = mLeftVolume;
		volume[1] = mRightVolume;
	}

	/**
	 * 停
	 */
	protected static void forceStop() {
		Logger.i("sam audioTrack is playing? "
				+ (null != mAudioTrack
						&& mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING));
		Logger.d(TAG, "[forceStop] -> before");

		if (null != mAudioTrack
				&& mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
				// flush() before stop() discards PCM still queued, so playback ends at once
				// instead of draining.
				mAudioTrack.flush();
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
		if (null != mMediaPlayer) {
			try {
				if (mMediaPlayer.isPlaying()) {
					Logger.d(TAG, "[forceStop] before stop mediaplayer");

					mMediaPlayer.stop();

					Logger.d(TAG, "[forceStop] after stop mediaplay");
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error on operating the MediaPlayer!");
				e.printStackTrace();
			}

			// Wakes a playSound thread blocked in wait. Completion is marked even when nothing is
			// waiting.
			synchronized (mSynObject) {
				if (!mNotifyThread) {
					Logger.d(TAG, "[forceStop] notify before");
					mSynObject.notifyAll();
					mNotifyThread = true;
					Logger.d(TAG, "[forceStop] notify after");
				}
				mIsTTSPlayingCompleted = true;
			}

		}
		if (null != mBackgroundMediaPlayer) {
			try {
				if (mBackgroundMediaPlayer.isPlaying()) {
					mBackgroundMediaPlayer.stop();
				}
			} catch (Exception e) {
				Logger.e(TAG,
						"Error on operating the background MediaPlayer!");
				e.printStackTrace();
			}
		}

		// Drops every outstanding focus request at once and resets the counter to zero.
		abandonAllAudioFocus();
		Logger.d(TAG, "[forceStop] -> after");
	}

	/**
	 * false stops the main player and wakes a waiting playSound. true only allows later playSound
	 * calls to play again.
	 */
	protected static void notifyAudioThread(boolean needPlaySound) {
		if (mInited) {
			Logger.d(TAG, "[notifyAudioThread] -> before " + needPlaySound);
			mNeedPlaySound = needPlaySound;
			if (!mNeedPlaySound) {
				synchronized (mSynObject) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						abandonAudioFocus();
					}

					if (!mNotifyThread) {
						Logger.d(TAG, "[notifyAudioThread] notify before");
						mSynObject.notifyAll();
						mNotifyThread = true;
						Logger.d(TAG, "[notifyAudioThread] notify after");
					}
					mIsTTSPlayingCompleted = true;
				}

			}
			Logger.d(TAG, "[notifyAudioThread] -> after " + needPlaySound);
		} else {
			Logger.e(TAG, "[notifyAudioThread] -> Uninitialized!");
		}
	}

	private static int requestAudioFocus() {
		if (mEnableRequestAudioFocus) {
			int result = mAudioManager.requestAudioFocus(
					mOnAudioFocusChangeListener, mStreamType, mDurationHint);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mAudioFocusCounter++;
			}
			Logger.d(Logger.Package.Mapdal, TAG, "[requestAudioFocus] counter = "
					+ mAudioFocusCounter);
			return result;
		}

		// With focus requests disabled, this reports granted without counting, so
		// abandonAudioFocus then has nothing to release.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	private static void abandonAudioFocus() {
		Logger.d(Logger.Package.Mapdal, TAG, "[abandonAudioFocus] counter = "
				+ mAudioFocusCounter);
		// The guard keeps the counter from going negative when abandon calls outnumber grants.
		if (mAudioFocusCounter > 0) {
			mAudioFocusCounter--;
			if (mAudioFocusCounter == 0) {
				mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
			}
		}
	}

	protected static void abandonAllAudioFocus() {
		Logger.d(Logger.Package.Mapdal, TAG, "[abandonAllAudioFocus] counter = "
				+ mAudioFocusCounter);
		if (mAudioFocusCounter > 0) {
			mAudioFocusCounter = 0;
			mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
	}

	protected static void setOnAudioFocusChangeListener(
			OnAudioFocusChangeListener listener) {
		mOnAudioFocusChangeListener = listener;
	}

	private static void onFocusLoss() {
		switch (mFocusLossStrategy) {
		case TTSManager.FocusLossStrategy.stopVoice: // 停止播放
			forceStop();
			break;

		case TTSManager.FocusLossStrategy.weakerVoice: // 降低音量
			if (null != mMediaPlayer) {
				// Only the players are halved, so mLeftVolume and mRightVolume keep full values
				// for onFocusGain to restore. For example, 0.8 becomes 0.4 and then goes back to
				// 0.8.
				mMediaPlayer.setVolume(mLeftVolume / 2.0f, mRightVolume / 2.0f);
			}
			if (null != mBackgroundMediaPlayer) {
				mBackgroundMediaPlayer.setVolume(mLeftVolume / 2.0f,
						mRightVolume / 2.0f);
			}
			break;

		default:
			break;
		}
	}

	private static void onFocusGain() {
		if (mFocusLossStrategy == TTSManager.FocusLossStrategy.weakerVoice) {
			if (null != mMediaPlayer) {
				mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
			}
			if (null != mBackgroundMediaPlayer) {
				mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
			}
		}
	}

	protected static void init(AudioManager audioManager, int streamType) {
		if (!mInited) {
			Logger.d(TAG, "Before initializing");
			mAudioManager = audioManager;
			mStreamType = streamType;
			// Resets the strategy on every init, so a value set through setFocusLossStrategy
			// before init is overwritten.
			mFocusLossStrategy = TTSManager.FocusLossStrategy.stopVoice;
			mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG,
					AUDIO_ENCODING);
			try {
				// Buffer is the larger of three minimum buffers or 8000 bytes. If the minimum is
				// 1280, 3840 is below 8000, so 8000 is used, which is 0.25 s at 16 kHz mono 16-bit
				// (32000 bytes/s). If construction throws, mAudioTrack stays null and play skips
				// it.
				mAudioTrack = new AudioTrack(mStreamType, FREQUENCE,
						CHANNEL_CONFIG, AUDIO_ENCODING,
						Math.max(mBufferSize * 3, 8000), AUDIO_MODE);
			} catch (Exception e) {
				Logger.e(TAG, "Exception on initializing the TTS!");
				e.printStackTrace();
			}

			mOnAudioFocusChangeListener = new OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						Logger.d(Logger.Package.Mapdal, TAG,
								"[onAudioFocusChange] -> AUDIOFOCUS_GAIN");
						onFocusGain();
						break;

					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
						Logger.d(Logger.Package.Mapdal, TAG,
								"[onAudioFocusChange] -> AUDIOFOCUS_GAIN_TRANSIENT");
						onFocusGain();
						break;

					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
						Logger.d(Logger.Package.Mapdal,
								TAG,
								"[onAudioFocusChange] -> AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
						onFocusGain();
						break;

					case AudioManager.AUDIOFOCUS_LOSS:
						Logger.d(Logger.Package.Mapdal, TAG,
								"[onAudioFocusChange] -> AUDIOFOCUS_LOSS");
						onFocusLoss();
						break;

					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						Logger.d(Logger.Package.Mapdal, TAG,
								"[onAudioFocusChange] -> AUDIOFOCUS_LOSS_TRANSIENT");
						onFocusLoss();
						break;

					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						Logger.d(Logger.Package.Mapdal,
								TAG,
								"[onAudioFocusChange] -> AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
						onFocusLoss();
						break;

					default:
						break;
					}
				}
			};

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(mStreamType);
			mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
			mOnCompletionListener = new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					Logger.d(TAG, "[onCompletion] -> before");
					synchronized (mSynObject) {
						if (!mNotifyThread) {
							Logger.d(TAG, "[onCompletion] -> before notify");
							mSynObject.notifyAll();
							mNotifyThread = true;
							mIsTTSPlayingCompleted = true;
							Logger.d(TAG, "[onCompletion] -> after notify");
						}
					}

					abandonAudioFocus();

					Logger.d(TAG, "[onCompletion] -> after");
				}
			};

			mOnErrorListener = new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what,
						int extra) {
					Logger.e(TAG,
							"[onError] -> before what = " + what + ", extra = "
									+ extra);
					synchronized (mSynObject) {
						if (!mNotifyThread) {
							Logger.d(TAG, "[onError] -> before notify");
							mSynObject.notifyAll();
							mNotifyThread = true;
							mIsTTSPlayingCompleted = true;
							Logger.d(TAG, "[onError] -> after notify");
						}
					}

					abandonAudioFocus();

					Logger.e(TAG, "[onError] -> after");
					// Returning true marks the error handled, so MediaPlayer does not also call
					// the completion listener and release focus a second time.
					return true;
				}
			};

			mBackgroundMediaPlayer = new MediaPlayer();
			mBackgroundMediaPlayer
					.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (TTSManager.isForceStop()) {
								Logger.d(Logger.Package.Mapdal,
										"[onPrepared] background force stop");
								mBackgroundSoundPrepared = false;
								return;
							}
							mp.start();
							// The flag is cleared only after start(), so playSoundInBackground
							// keeps reporting busy until then.
							mBackgroundSoundPrepared = false;
						}
					});

			mBackgroundMediaPlayer.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					abandonAudioFocus();

					mBackgroundSoundPrepared = false;
					Logger.e(TAG,
							"[playSoundInBackground] -> prepareAsync error"
									+ ", what = " + what + ", extra = " + extra);
					return false;
				}
			});

			mBackgroundMediaPlayer
					.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {

							abandonAudioFocus();

							Logger.d(TAG,
									"[onCompletion] -> background complete");
						}
					});

			// Flags are reset so an init after cleanup begins with no pending wait.
			mNeedPlaySound = true;
			mNotifyThread = true;
			mInited = true;
			Logger.d(TAG, "After initializing");
		} else {
			Logger.e(TAG, "TTS has been initialized somewhere!");
		}
	}

	protected static boolean isMediaPlaying() {
		boolean isPlaying1 = false, isPlaying2 = false;
		try {
			if (mMediaPlayer != null) {
				isPlaying1 = mMediaPlayer.isPlaying();
			}
			if (mBackgroundMediaPlayer != null) {
				isPlaying2 = mBackgroundMediaPlayer.isPlaying();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return isPlaying1 || isPlaying2;
	}

	protected static void pausePlay() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mMediaPlayerPaused = true;
			}
			if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
				mBackgroundMediaPlayer.pause();
				mBackgroundPlayerPaused = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	protected static void resumePlay() {
		try {
			if (mMediaPlayer != null && mMediaPlayerPaused) {
				mMediaPlayerPaused = false;
				mMediaPlayer.start();
			}
			if (mBackgroundMediaPlayer != null && mBackgroundPlayerPaused) {
				mBackgroundPlayerPaused = false;
				mBackgroundMediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放播放资源，释放前先调用forceStop停止播放
	 */
	protected static void cleanup() {
		if (mInited) {
			Logger.d(TAG, "Before cleanup");
			// Cleared first so play calls arriving during teardown see the player as
			// uninitialized.
			mInited = false;
			// Stops playback and wakes any waiting playSound thread before the players are
			// released.
			forceStop();
			if (null != mAudioTrack) {
				Logger.d(Logger.Package.Mapdal, TAG, "[cleanup] release AudioTrack");
				mAudioTrack.release();
				mAudioTrack = null;
			}
			if (null != mMediaPlayer) {
				Logger.d(Logger.Package.Mapdal, TAG, "[cleanup] release MediaPlayer");
				try {
					mMediaPlayer.release();
					mMediaPlayer = null;
				} catch (Exception e) {
					Logger.e(TAG, "Error on operating the MediaPlayer!");
					e.printStackTrace();
				}
			}
			if (null != mBackgroundMediaPlayer) {
				Logger.d(Logger.Package.Mapdal, TAG,
						"[cleanup] release BackgroundMediaPlayer");
				try {
					mBackgroundMediaPlayer.release();
					mBackgroundMediaPlayer = null;
				} catch (Exception e) {
					Logger.e(TAG,
							"Error on operating the background MediaPlayer!");
					e.printStackTrace();
				}
			}
			Logger.d(TAG, "After cleanup");
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	public static void setFocusLossStrategy(int focusLossStrategy) {
		mFocusLossStrategy = focusLossStrategy;
	}

	public static void enableRequestAudioFocus(boolean request) {
		// Ignored before init, so this must be called after init.
		if (mInited) {
			mEnableRequestAudioFocus = request;
		} else {
			Logger.e(TAG, "[enableRequestAudioFocus] -> Uninitialized");
		}
	}

	public static void setDurationHint(int durationHint) {
		// Ignored before init, so this must be called after init. It takes effect on the next
		// focus request.
		if (mInited) {
			mDurationHint = durationHint;
		} else {
			Logger.e(TAG, "[setDurationHint] -> Uninitialized");
		}

	}

	private static native void nativePlayTTSText(String text);
}
