/*
 * Records microphone audio as single-channel 8 kHz AMR-NB into a fixed file on external storage,
 * through one shared instance that is also a Handler. startRecord configures and starts a
 * MediaRecorder, reports onPrepared or an unavailable code to the listener, and then starts a
 * probe. Every 100 ms the handler adds getMaxAmplitude to a set until more than 1000 ms have
 * accumulated. If fewer than two distinct values were seen, it reports E_ERROR and closes. close()
 * stops and frees the recorder and drops the listener, and stopRecord and release both go through
 * it.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MessageRecord extends Handler implements MediaRecorder.OnErrorListener {
    static private MessageRecord sInstance = null;
    private MediaRecorder mMediaRecorder;

    /**
     * Probe length in ms: sampling continues while mDetectTimes, advanced by 100 per tick, is not
     * above this.
     */
    private static final int DETECT_LIMIT = 1000;
    private static final int DETECT_CODE_FAIL = 159;
    private static final int DETECT_CODE_TIME = 160;
    private static final String AUDIO_AMR_FILENAME = "FinalAudio.amr";

    /**
     * These two names only become paths through getAudioTempFilePath and getAudioConvertFilePath;
     * recording itself writes just the AMR file.
     */
    private static final String AUDIO_PCM16_FILENAME = "record_temp.raw";
    private static final String AUDIO_PCM8_FILENAME = "record_convert.raw";
    // 开始录音状态
    private static final int E_STATE_RECODING = 1000;
    // 录音错误
    private static final int E_ERROR = 1001;
    // 录音失败 - 没有SD卡
    private static final int E_NOSDCARD = 1002;
    // 录音失败 - 没权限
    private static final int E_NOPERMISSION = 1003;
    private int mDetectTimes = 0;
    /**
     * Distinct amplitude readings from the probe. Because it is a Set, repeats count once, so a
     * microphone that always reads 0 leaves size 1.
     */
    private Set<Integer> mMaxAmplitudes = new HashSet<Integer>();

    private boolean mIsRecord = false;

    /**
     * Set true only after the probe saw varying amplitude; decides whether a recorder error goes
     * to unavailable or to onError.
     */
    private boolean mDetectConfirm = false;

    private OnRecordListener mOnRecordListener = null;

    /**
     * Lazily creates the shared instance, which release() nulls. The no-arg Handler constructor
     * binds to the calling thread's Looper, so the first caller's thread must have one.
     */
    public static MessageRecord getInstance() {
        if (sInstance == null) {
            synchronized (MessageRecord.class) {
                if (sInstance == null) {
                    sInstance = new MessageRecord();
                }
            }
        }
        return sInstance;
    }

    private MessageRecord() {

    }

    /**
     * Returns an empty string when external storage is not mounted; callers get no other signal.
     */
    public String getAMRFilePath() {
        String audioAMRFilePath = "";
        if (isSdcardExit()) {
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            audioAMRFilePath = fileBasePath + "/" + AUDIO_AMR_FILENAME;
        }
        return audioAMRFilePath;
    }

    public String getAudioConvertFilePath() {
        String audio8PCMFilePath = "";
        if (isSdcardExit()) {
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            audio8PCMFilePath = fileBasePath + "/" + AUDIO_PCM8_FILENAME;
        }
        return audio8PCMFilePath;
    }

    public String getAudioTempFilePath() {
        String audio16PCMFilePath = "";
        if (isSdcardExit()) {
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            audio16PCMFilePath = fileBasePath + "/" + AUDIO_PCM16_FILENAME;
        }
        return audio16PCMFilePath;
    }

    /**
     * True only for MEDIA_MOUNTED; read-only mounts and every other state count as absent.
     */
    private boolean isSdcardExit() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case DETECT_CODE_FAIL:
                mDetectConfirm = false;
                if (mOnRecordListener != null) {
                    mOnRecordListener.unavailable(E_ERROR);
                }
                close();
                break;
            case DETECT_CODE_TIME:
                // Example: samples are taken at counts 0 through 1000, eleven in all, leaving
                // mDetectTimes at 1100, so the next tick judges the set. Readings {0, 312} pass
                // and stop the probe; {0} fails.
                if (mDetectTimes > DETECT_LIMIT) {
                    mDetectConfirm = mMaxAmplitudes.size() > 1;
                    if (!mDetectConfirm) {
                        // Failure goes through a message so the DETECT_CODE_FAIL branch reports
                        // E_ERROR and closes.
                        sendEmptyMessage(DETECT_CODE_FAIL);
                    }
                } else {
                    mDetectTimes += 100;

                    int volume = 0;

                    // If the recorder is already gone, 0 is added instead of a reading.
                    if (mMediaRecorder != null) {
                        volume = mMediaRecorder.getMaxAmplitude();
                    }

                    mMaxAmplitudes.add(volume);
                    sendEmptyMessageDelayed(DETECT_CODE_TIME, 100);
                }
                break;
            default:
                break;
        }
    }

    public void startRecord(OnRecordListener onRecordListener) {
        boolean mounted =
                Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
        // While a recording is active, the call is refused with E_STATE_RECODING to the existing
        // listener, and the new listener is ignored.
        if (mIsRecord) {
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_STATE_RECODING);
            }
            return;
        }
        // Stored before the remaining checks, so every later failure in this call is reported to
        // this listener.
        this.mOnRecordListener = onRecordListener;

        if (!mounted) {
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_NOSDCARD);
            }
            return;
        }

        String amrFilePath = getAMRFilePath();
        try {
            // An IllegalAccessException here means setting the microphone source failed, and it is
            // reported as E_NOPERMISSION.
            createMediaRecord(amrFilePath);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_NOPERMISSION);
            }
            return;
        }

        try {
            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // 开始录音标示符 -联系检测录音音强情况
            mIsRecord = true;
            mDetectConfirm = false;
            if (mOnRecordListener != null) {
                mOnRecordListener.onPrepared();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_ERROR);
            }
            // close() stops and releases the half-started recorder and clears the listener after
            // it has been told.
            close();
            return;
        }

        // Checked after onPrepared has already fired: a missing output file is reported as
        // E_NOPERMISSION and the recording is closed.
        File amrFile = new File(amrFilePath);
        if (!amrFile.exists()) {
            if (mOnRecordListener != null) {
                mOnRecordListener.unavailable(E_NOPERMISSION);
            }
            close();
            return;
        }

        // Probe state is reset only after a successful start, and the first sample is taken
        // immediately.
        mMaxAmplitudes.clear();
        mDetectTimes = 0;
        sendEmptyMessage(DETECT_CODE_TIME);

    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // Ignored when not recording. Before the probe confirms input, an error goes to
        // unavailable(E_ERROR); afterwards it goes to onError.
        if (mIsRecord) {
            if (mOnRecordListener != null) {
                if (!mDetectConfirm) {
                    mOnRecordListener.unavailable(E_ERROR);
                } else {
                    mOnRecordListener.onError();
                }
            }
            close();
        }
    }

    public void stopRecord() {
        close();
    }

    /**
     * Any failure in setAudioSource is treated as missing microphone permission: the recorder is
     * released and nulled, and IllegalAccessException is thrown for startRecord to map.
     */
    private void createMediaRecord(String amrFilePath) throws IllegalAccessException {
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception ex) {
            ex.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            throw new IllegalAccessException("No Permission");
        }
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setAudioSamplingRate(8000);
        File file = new File(amrFilePath);
        // Deletes an earlier recording at the same path, so the existence check after start
        // reflects this session.
        if (file.exists()) {
            file.delete();
        }
        mMediaRecorder.setOutputFile(amrFilePath);
    }

    private void close() {
        // Pending probe messages are removed first, so no tick or failure runs against a closed
        // recorder.
        removeMessages(DETECT_CODE_TIME);
        removeMessages(DETECT_CODE_FAIL);
        if (mMediaRecorder != null) {
            mIsRecord = false;
            try {
                // stop can throw, for instance when recording never started, so it has its own try
                // and release still runs.
                mMediaRecorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                mMediaRecorder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mMediaRecorder = null;
            // With mIsRecord false and the listener dropped, a late recorder error is ignored and
            // no callback from this session arrives.
            mOnRecordListener = null;
        }
    }

    /**
     * Also nulls the singleton so getInstance builds a new one; a caller still holding the old
     * reference keeps a closed instance.
     */
    public void release() {
        close();
        sInstance = null;
    }

    /**
     * unavailable receives E_STATE_RECODING, E_ERROR, E_NOSDCARD or E_NOPERMISSION; onError only
     * comes after the probe has confirmed input.
     */
    public interface OnRecordListener {
        void onPrepared();

        void unavailable(int error);

        void onError();
    }
}
