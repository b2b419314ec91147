/*
 * Captures 16-bit mono PCM from the microphone on its own thread and hands each read chunk to a
 * Listener. The constructor sizes the read buffer and opens a recorder. run() opens one again,
 * starts it, reads in a loop until isRunning is cleared, then releases the recorder and marks the
 * pass finished. The AudioRecord sits in a public static field, and initRecord also stops and
 * releases the one in AudioRecordAsyncTask.audioRecord. stopRecord may be called from another
 * thread: it releases the recorder and clears the volatile flag that ends the loop.
 */
package com.eltanix.server.audioRecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.common.DebugFileUtils;

import java.io.FileOutputStream;

public class RecordThread extends Thread {
    private Listener listener;
    /**
     * Static, so every RecordThread shares one recorder, and each instance's initRecord and
     * stopRecord release whatever another instance put there.
     */
    public static AudioRecord audioRecord = null;
    private byte[] audioBuffer;
    /**
     * Volatile because stopRecord clears it from a caller's thread while run() polls it on the
     * recording thread.
     */
    private volatile boolean isRunning;
    /**
     * Set true only after run() has left its loop and released the recorder; it stays false when
     * run() takes the not-initialized branch.
     */
    private boolean isRecordingOver;

    private int sampleRate = 16000;
    /**
     * Bytes per sample for ENCODING_PCM_16BIT, used only to size the 10 ms unit.
     */
    private int sampleDepth = 2;
    private int bufferSize;
    private final static String TAG = "RecorderThread_HiSpeech_PASS";
    private final static boolean saveRecordFile = false;
    private static FileOutputStream fos = null;

        public RecordThread(Context context, Listener listener, int nSampleRate) {
            super();

            //传入listener回调
            this.listener = listener;

            isRunning = true;

            sampleRate = nSampleRate;
            //设置线程名称
            setName("RecordThread");

            //计算最小缓冲大小，AudioRecord属性，即每次onRecordData返回的数据大小
            bufferSize = AudioRecord
                    .getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
            //按10ms的数据长度向上对齐
            int nUnitWin = sampleDepth * sampleRate / 100;
            // Rounds up to a whole number of 10 ms units. At 16000 Hz the unit is 2 * 16000 / 100
            // = 320 bytes, so a minimum of 1300 becomes (1300 + 319) / 320 * 320 = 1600, while
            // 1280 stays 1280.
            bufferSize = (bufferSize + (nUnitWin - 1)) / nUnitWin * nUnitWin;
            Log.d(TAG, "MinBufferSize=" + bufferSize + ",sampleRate:" + sampleRate +",bufferSize:"+ bufferSize);

            // run() calls initRecord again, which releases this recorder and creates a new one, so
            // the recorder opened here serves only until the thread starts.
            initRecord();

            // Every read fills this same array and it is passed to every onRecordData call, so a
            // listener that keeps data must copy it before the next read overwrites it.
            audioBuffer = new byte[bufferSize];

        }

    /**
     * True only once run() has finished its loop and its release (isRunning false and
     * isRecordingOver true); false while recording and before run() starts.
     */
    public boolean isRecording() {
        if (!isRunning && isRecordingOver) {
            return true;
        } else {
            return false;
        }
    }

    private void initRecord() {
        if (audioRecord != null) {
            releaseAudioRecord();
        }

        // The finally nulls the other holder's field even when stop() throws, so that reference is
        // gone after init.
        if (AudioRecordAsyncTask.audioRecord != null) {
            try {
                AudioRecordAsyncTask.audioRecord.stop();
                AudioRecordAsyncTask.audioRecord.release();
                AudioRecordAsyncTask.audioRecord = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                AudioRecordAsyncTask.audioRecord = null;
            }
        }

        try {
            if (audioRecord == null) {
                // The internal buffer is fixed at 80000 bytes rather than bufferSize; at 16000 Hz
                // mono 16-bit that is 2.5 s of audio.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, 80000);
            }
        } catch (IllegalArgumentException e) {
            // A rejected parameter leaves audioRecord null, and run() still enters its recording
            // branch for null: the listener then gets RECORD_FAILED, RECORD_START and
            // RECORD_FAILED again.
            listener.onStateChange(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
            e.printStackTrace();
            Log.d(TAG,"IllegalArgumentException");
        }
        Log.d(TAG, "initaudioRecord ok");
}

    public void stopRecord() {
        Log.d("RecorderThread_HiSpeech_PASS_ASR", " Reord Thread stop record");

        try {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
            // Cleared even when stop() or release() threw, so the run() loop ends at its next
            // check of isRunning.
            isRunning = false;
    }

    @SuppressLint("SdCardPath")
    public void run() {
            isRecordingOver = false;
            int count = 0;

        Log.d("RecorderThread_HiSpeech_PASS_ASR", "[RecordThread:run] start record");

        //初始化
        initRecord();

            // A null recorder also takes this branch: it skips startRecording and sends
            // RECORD_START, and the first loop pass sees null, stops and sends RECORD_FAILED.
            if(audioRecord == null || audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                // 开始录制
                isRunning = true;

                DebugFileUtils.writeLog("startRecording");

                Log.d(TAG, "start recording ");

                if (null != audioRecord) {
                    try {
                        audioRecord.startRecording();
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                        Log.d(TAG, "开始录音异常");
                    }
                }

                //通知已进入录音状态
                listener.onStateChange(Constant.STATE_SPEECH_MSG_RECORD_START);

                while (isRunning) {
                    // The static field is read once into a local, so the null check, the state
                    // check and the read all use the same object even if stopRecord nulls the
                    // field from another thread meanwhile.
                    AudioRecord record = audioRecord;
                    if (null == record || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        Log.d(TAG, "audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING STATE_SPEECH_MSG_RECORD_FAILED");
                        // stopRecord clears isRunning, so this is the loop's last pass.
                        stopRecord();
                        listener.onStateChange(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
                    }
                    else {
                        //从audioRecord读取buffer，返回的是数据长度
                        count = record.read(audioBuffer, 0, bufferSize);
                        DebugFileUtils.writeLog("read size=" + count);

                        // A count of 0 delivers nothing and does not stop the loop, so the next
                        // pass reads again.
                        if (count > 0) {
                            //onRecordData返回封装好的audioBuffer
                            listener.onRecordData(audioBuffer, 0, count);
                        } else if (count < 0) {
                            //当AudioRecord未进入录音状态时的返回值
                            DebugFileUtils.writeLog("Record ERROR_INVALID_OPERATION");
                            Log.d(TAG, "count=" + count + " " + "mState=" + record.getState());
                            // Negative counts are AudioRecord error codes; stopRecord ends the
                            // loop before the failure is reported.
                            stopRecord();

                            listener.onStateChange(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
                        }
                    }

                }

               Log.d("RecorderThread_HiSpeech_PASS_ASR", "[RecordThread:run] record end");

                DebugFileUtils.writeLog("Record finish");

                // Usually already null when stopRecord ended the loop; this handles a recorder
                // that is still present.
                if (audioRecord != null) {
                    releaseAudioRecord();
                }

                isRecordingOver = true;
            } else {
                //未初始化状态
                Log.d(TAG, "audioRecord state is not STate_INITALIZED, record failed");
                // Releases the uninitialized recorder; isRecordingOver stays false on this path.
                stopRecord();
                listener.onStateChange(Constant.STATE_SPEECH_MSG_RECORD_FAILED);
            }
        }

        /**
         * 释放AudioRecord
         */
        private void releaseAudioRecord() {
            // The finally clears the static field even if stop() throws, so later callers see no
            // recorder.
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
                    audioRecord = null;
                }
            }
        }

        /**
         * onRecordData runs on the recording thread for each positive read; onStateChange also
         * runs on the constructing thread when initRecord fails there.
         */
        public interface Listener {

            /**
             * 通知主线程录音数据可用
             *
             * @param buffer 录音得到的数据
             * @param offset 偏移量
             * @param length data长度
             */
            void onRecordData(byte[] buffer, int offset, int length);

            /**
             * Record之状态变更变更
             *
             * @param state 新的状态
             */
            void onStateChange(int state);
    }
}
