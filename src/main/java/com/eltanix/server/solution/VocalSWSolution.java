/*
 * Records enrollment utterances for a custom wake-up word. Each startSw call with an attempt
 * number from 1 to 5 resets the speech buffer, starts the VAD, opens a timestamped PCM file and
 * starts an 8000 Hz RecordThread on ThreadPool. Recorded chunks go to HawkVAD, and its speech
 * output is cached in memory and written to the file. When the VAD reports speech end, recording
 * stops; for attempts 1 to 3 the cached speech is passed to WakeupJni.apiUserData with a
 * zero-based index, and then the listener gets onRegist. init creates the native instance from a
 * fixed folder.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.jni.WakeupJni;
import com.eltanix.netclient.EventHandler;
import com.eltanix.server.audioRecord.RecordThread;
import com.eltanix.server.utils.ThreadPool;
import com.eltanix.server.vad.HawkVAD;
import com.eltanix.server.vad.VADListener;
import com.eltanix.sw.IVocalSwListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VocalSWSolution {
    private static final String TAG = "VocalSWSolution_HiSpeech_PASS";
    private static VocalSWSolution instance;
    private static Context context;
    private RecordThread wakeupRecord;
    private HawkVAD vadInst;
    /**
     * Holds all speech from one attempt, and startSw resets its length to 0. Chunks are appended
     * at cachevocalDataLen, and speech past the first 320000 bytes of one attempt is not cached.
     */
    private byte[] cacheVocalData = new byte[320000];
    private int cachevocalDataLen = 0;
    private WakeupJni wakeupJni;
    /**
     * Attempt number from the latest accepted startSw, read when speech ends.
     */
    private int num;
    /**
     * Opened anew by each accepted startSw and closed and cleared by stopSw.
     */
    private static FileOutputStream fos;
    private IVocalSwListener listener;
    public static final int sampleRate = 8000;
    /**
     * The VAD runs at 8000 Hz to match sampleRate and the recorder, with a silence timeout of 0.
     */
    public VocalSWSolution(Context context, IVocalSwListener swListener) {
        Log.d("VocalSWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:SWSolution()]");
        wakeupJni = new WakeupJni();
        vadInst = new HawkVAD(8000, new VadListener());
        vadInst.setSilenceTimeout(0);
        this.listener = swListener;
    }
    public int init(){
        // The createInst result is not checked, so init returns 0 in every case.
        wakeupJni.createInst("/mnt/sdcard/eltanix/wake/", sampleRate, 256);
        return 0;
    }
    public void verify() {
    }
    public int startSw(int number){
        Log.d("VocalSWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:startSw] number = "+number);
        // Attempt numbers outside 1..5 return -2 without starting anything.
        if(number <= 5 && number >= 1) {
            cachevocalDataLen = 0;
            num = number;
            if (vadInst != null) {
                vadInst.startVAD();
            }
            try {
                new File("/mnt/sdcard/eltanix/wake0/").mkdirs();
                // If the file cannot be opened, fos is left unchanged and recording still starts.
                fos = new FileOutputStream("/mnt/sdcard/eltanix/wake0/"+ System.currentTimeMillis() + ".pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            wakeupRecord = new RecordThread(context, new RecordListener(), 8000);
            ThreadPool.runSingle(wakeupRecord);
        }else{
            return -2;
        }
        return 0;

    }
    /**
     * Stops the recorder and closes the dump file without any engine call, and returns 0 in every
     * case.
     */
    public int stopSw(){
        Log.d("VocalSWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:stopSw]");
        if(wakeupRecord != null){
            wakeupRecord.stopRecord();
        }
        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("VocalSWSolution_HiSpeech_PASS_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }
        return 0;
    }
    private int appendAudioData(byte[] audioBytes, int audioLength) {
        if (audioBytes == null || audioLength == 0) {
            Log.w("VocalSWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:appendAudioData] audioBytes == null or audioLength == 0");
            return Constant.STATE_ERROR_INVALID_PARAM;
        }
        if (vadInst == null) {
            Log.d("VocalSWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:appendAudioData] vadInst == null");
            return 0;
        }
        // Raw chunks are not cached here; only the speech the VAD passes to onSpeechData is kept.
        vadInst.processData(audioBytes, audioLength);
        return 0;
    }

    private class VadListener implements VADListener {
        public void onVolumeLevel(int volume){
            if (listener != null) {
                listener.onVolumeLevel(volume);
            }
        }
        public void onVadState(int state) {
            if (state == Constant.STATE_SR_MSG_SpeechStart) {
                Log.d("VocalSWSolution_HiSpeech_PASS", "SpeechStart num="+num);
            }
            if (state == Constant.STATE_SR_MSG_SpeechEnd) {
                Log.d("VocalSWSolution_HiSpeech_PASS", "SpeechEnd num="+num);
                // Recording stops and the file is closed before the speech-end state and the
                // registration result are reported.
                stopSw();
                listener.onState(Constant.STATE_SR_MSG_SpeechEnd, "录音结束");
                int ret = 0;
                // Only attempts 1 to 3 are submitted, as indices 0 to 2; attempts 4 and 5 leave
                // ret at 0 and so are reported as successful.
                if (num < 4 && num > 0) {
                    Log.d("VocalSWSolution_HiSpeech_PASS", "apiUserData num=" + (num - 1));

                    ret = wakeupJni.apiUserData(cacheVocalData, cachevocalDataLen, num-1);

                    Log.d("VocalSWSolution_HiSpeech_PASS", "piuserData ret=" + ret);
                }
                // Only -1 from apiUserData counts as failure.
                listener.onRegist(ret != -1, num);
            }
        }
        public void onSpeechData(byte[] data, int dataLen) {
            if (data != null && dataLen > 0) {
                // Copies at most the space left: with 319000 bytes cached and a 2000-byte chunk,
                // 1000 bytes are kept and the length becomes 320000, after which every chunk
                // copies 0.
                int copyLen = Math.min(dataLen, cacheVocalData.length - cachevocalDataLen);
                System.arraycopy(data,0,cacheVocalData,cachevocalDataLen,copyLen);
                cachevocalDataLen += copyLen;
                if (fos != null) {
                    try {
                        // The file receives the full chunk even when the cache is already full.
                        fos.write(data, 0, dataLen);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Passes each recorded chunk to the VAD; on record-finish it only fires EventHandler.onEvent,
     * because stopping happens on speech end in VadListener.
     */
    private class RecordListener implements RecordThread.Listener {

        @Override
        public void onRecordData(byte[] data, int start, int length) {
            appendAudioData(data, length);
        }

        @Override
        public void onStateChange(int state) {
            if(state == Constant.STATE_SPEECH_MSG_RECORD_FINISH){
                EventHandler.onEvent();
                Log.d("VocalSWSolution_HiSpeech_PASS", "RECORD FINISH");
            }
        }

    }
}
