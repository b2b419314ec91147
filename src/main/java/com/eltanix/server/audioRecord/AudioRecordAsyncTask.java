/*
 * Records mono 16-bit PCM from the microphone on an AsyncTask background thread and passes each
 * buffer to a Listener until stopRecord clears the loop flag. execute takes the sample rate and
 * then the Listener. Before opening the device, the task releases any recorder left in its own
 * static field or in RecordThread's static field. State codes go through publishProgress to
 * onProgressUpdate, and every failure path releases the device before returning.
 */
package com.eltanix.server.audioRecord;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import com.eltanix.common.Constant;
import java.io.FileOutputStream;

/**
 * 录音线程
 */
@SuppressLint("SdCardPath")
public class AudioRecordAsyncTask extends AsyncTask<Object, Integer, Void> {
	private static final boolean saveRecordFile = false;
	private static final int sampleDepth = 2;
	private static FileOutputStream fos;
	private static final String TAG = "AudioRecordAsyncTask_PASS_Eltanix";
	private Listener listener;

	private int bufferSize;
	private byte[] audioBuffer;
	/**
	 * The field is static, so all task instances share one recorder; a new task releases whatever
	 * an earlier one left here before opening its own.
	 */
	public static AudioRecord audioRecord;
	private boolean isRecording = true;
	private int totalReadCount = 0;
	private int totalByteSize = 0;

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Only clears the flag: the loop sees it after the current read returns, then releases the
	 * device and publishes the finish state.
	 */
	public void stopRecord() {
		Log.d(TAG, "  stop record=" + audioRecord+"this="+this);
		isRecording = false;
	}

	public interface Listener {
		void onStateChange(int type);

		void onRecordData(byte[] data, int offset, int count);
	}

	@Override
	protected Void doInBackground(Object... params) {
		Log.d(TAG, "args len=" + params.length);
		// params[0] may be any object whose string form parses as an int, such as 16000 or
		// "16000"; params[1] must be a Listener, or the cast throws.
		int sampleRateInHz = Integer.parseInt(String.valueOf(params[0]));
		Listener listener = (Listener) params[1];
		Log.d(TAG, "sampleRate=" + sampleRateInHz + " listener =" + listener);
		this.listener = listener;

		totalReadCount = 0;
		totalByteSize = 0;

		Log.d(TAG, "start to run audiorecord task");
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		int slice = sampleRateInHz * sampleDepth / 100;// 每片为0.01秒的声音数据
		// At 16000 Hz a slice is 16000 * 2 / 100 = 320 bytes. A minimum of 1300 rounds up to (1300
		// + 319) / 320 * 320 = 1600, while 1280 stays 1280.
		bufferSize = (minBufferSize + slice - 1) / slice * slice;// 这么写是为了让bufferSize刚好是slice的整数倍。

		Log.d(TAG, "MinBufferSize=" + minBufferSize + ",sampleRate:" + sampleRateInHz + ",bufferSize:" + bufferSize);

		audioBuffer = new byte[bufferSize];

		if (audioRecord != null) {
			releaseAudioRecord();
		}

		// 释放RecordThread占用的录音设备
		if (RecordThread.audioRecord != null) {
			try {
				// Clears RecordThread's static recorder the same way releaseAudioRecord clears
				// this class's, before a new one is opened.
				RecordThread.audioRecord.stop();
				RecordThread.audioRecord.release();
				RecordThread.audioRecord = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				RecordThread.audioRecord = null;
			}
		}

		try {
			// The internal buffer is fixed at 80000 bytes, which is 2.5 s at 16000 Hz. It does not
			// depend on bufferSize, which only sets the size of each read.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 80000);
		} catch (IllegalArgumentException e) {
			// This path calls the listener directly on the background thread; the other failure
			// paths go through publishProgress.
			listener.onStateChange(Constant.STATE_SPEECH_MSG_RECORD_FAILED);// 录音失败
			e.printStackTrace();
			Log.d(TAG, "IllegalArgumentException");
			closeFileIO();
			return null;
		}

		Log.d(TAG, "new AudioRecord=" + audioRecord+ " this="+this);
		Log.d(TAG, "audioRecord state:" + audioRecord.getState() + " audioRecord:" + audioRecord);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.d(TAG, "audioRecord state is not STate_INITALIZED, record failed,exit");
			publishProgress(Constant.STATE_SPEECH_MSG_RECORD_FAILED);

			if (audioRecord != null) {
				releaseAudioRecord();
			}
			closeFileIO();
			return null;
		}

		try {
			audioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "audioRecord error,the user can't permit record");
			publishProgress(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
			releaseAudioRecord();
			closeFileIO();
			return null;
		}
		publishProgress(Constant.STATE_SPEECH_MSG_RECORD_START);// 正在录音

		while (isRecording) {
			int count = 0;
			// Reads the shared field once, so the null check, the read and the error log all use
			// the same object even if the field is cleared elsewhere.
			AudioRecord record = audioRecord;
			if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				Log.d(TAG, "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING record=" + record);
				publishProgress(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
				if (audioRecord != null) {
					releaseAudioRecord();
				}
				closeFileIO();
				return null;
			}
			count = record.read(audioBuffer, 0, bufferSize);

			// -3 is AudioRecord.ERROR_INVALID_OPERATION. This code and every other negative code
			// end recording with the same cleanup; this branch only adds a state log.
			if (count == -3) {
				Log.d(TAG, "count=-3");
				publishProgress(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
				if (audioRecord != null) {
					Log.d(TAG, " mState=" + audioRecord.getState());
					releaseAudioRecord();
				}
				closeFileIO();
				return null;
			} else if (count < 0) {
				Log.d(TAG, "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING state="
						+ record.getRecordingState());
				publishProgress(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
				if (audioRecord != null) {
					releaseAudioRecord();
				}
				closeFileIO();
				return null;
			}
			totalReadCount++;
			totalByteSize += count;
			if (totalReadCount % 40 == 0) {
				Log.d(TAG, "read count:" + totalReadCount +" AudioRecord:"+audioRecord);
			}

			// 发送给语音引擎
			if (listener != null) {
				// audioBuffer is reused, so the data is valid only until this call returns; the
				// next read overwrites it.
				listener.onRecordData(audioBuffer, 0, count);
			}
		}

		Log.d(TAG, "speech msg record finish:"+audioRecord+" byte:"+totalByteSize+" obj:"+this);

		if (audioRecord != null) {
			releaseAudioRecord();
		}
		closeFileIO();
		// The finish state is published only when the loop ends because stopRecord cleared the
		// flag.
		publishProgress(Constant.STATE_SPEECH_MSG_RECORD_FINISH);// 录音结束
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values.length <= 0) {
			return;
		}
		if (listener != null) {
			// Each update starts its own thread, so listener callbacks run off the main thread and
			// two quick updates may arrive in either order.
			new Thread(new Runnable() {
				public void run() {
					listener.onStateChange(values[0]);
				}
			}).start();
		}
	}

	// 释放设备资源。
	private void releaseAudioRecord() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				// Because finally clears the field, later null checks treat the device as released
				// even if stop or release threw.
				audioRecord = null;
			}
		}
	}

	private void closeFileIO() {
	}

}
