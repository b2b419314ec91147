/*
 * Runs keyword wake-up on the native SW engine through one shared instance. getInstance picks a
 * sample rate from the wake type, initSw creates the engine, and startSw starts the engine, the
 * VAD and, unless audio arrives as a stream, a recorder. Recorded chunks pass through
 * appendAudioData into HawkVAD, and VadListener forwards the detected speech to
 * SW.appendAudioData; with wake type 256 the record listeners bypass the VAD, report a computed
 * volume and feed SW directly. onSWWakeUp stops recording and hands the score to the listener. The
 * sample rate, wake type, context, init flag and dump stream are static, so every caller shares
 * them.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.common.Version;
import com.eltanix.jni.SW;
import com.eltanix.netclient.EventHandler;
import com.eltanix.server.audioRecord.AudioRecordAsyncTask;
import com.eltanix.server.audioRecord.RecordThread;
import com.eltanix.server.vad.HawkVAD;
import com.eltanix.server.vad.VADListener;
import com.eltanix.sw.ISwListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SWSolution {
    private static final String TAG = "SWSolution_HiSpeech_PASS";
    private static SWSolution instance;
    private static Context context;
    private static boolean isInit = false;// 语音唤醒是否已初始化
    private HawkVAD vadInst;
    /**
     * Optional raw-audio dump; appendAudioData and the type-256 record path write to it only when
     * it is non-null, and stopSw closes it and sets it back to null.
     */
    private static FileOutputStream fos;
    /**
     * Shared by all callers: getInstance, the constructor and initSw each rewrite it from a wake
     * type (200 gives 16000, anything else 8000), and startSw hands whatever value is current to
     * the recorder.
     */
    public static int sampleRate = 16000;
    /**
     * Selects where startSw takes audio from; only the exact value value_audio_source_stream skips
     * starting a recorder, and setParam with key audio_source replaces it.
     */
    private String audio_type = "value_audio_source_mic";
    /**
     * Last wake type given to getInstance(Context,int); the record listeners test it for 256 to
     * decide whether to bypass the VAD, and the no-argument getInstance and initSw leave it
     * unchanged.
     */
    private static int wtype = 200;
    private AudioRecordAsyncTask audioRecordTask;
    private RecordThread recordThread;
    private ISwListener iswListener;
    /**
     * A single worker thread runs each RecordThread, so a thread started by a later startSw waits
     * until the previous thread's run returns.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();

    /**
     * vadInst is built only here, so the VAD keeps this constructor's rate for the lifetime of the
     * singleton; the silence timeout passed to HawkVAD is 0.
     */
    private SWSolution(int wtype) {
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:SWSolution()]");
        if (wtype == 200)
        {
            sampleRate = 16000;
        }
        else
        {
            sampleRate = 8000;
        }
        vadInst = new HawkVAD(sampleRate, new VadListener());
        vadInst.setSilenceTimeout(0);
    }

    /**
     * Rewrites the shared rate, wake type and context on every call, but only the first call
     * constructs the instance. Example: a first call with 200 builds a 16000 Hz VAD, and a later
     * call with 256 sets sampleRate to 8000 and wtype to 256 but returns that same instance.
     */
    public static SWSolution getInstance(Context context,int wtype){
        if (wtype == 200)
        {
            sampleRate = 16000;
        }
        else
        {
            sampleRate = 8000;
        }
        SWSolution.wtype = wtype;
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:getInstance]");
        SWSolution.context = context;
        if (instance == null){
            instance = new SWSolution(wtype);
        }
        return instance;
    }
    /**
     * Does not touch context or wtype; when no instance exists it constructs one with -1, which
     * selects 8000 Hz.
     */
    public static SWSolution getInstance(){
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:getInstance]");
        if (instance == null){
            instance = new SWSolution(-1);
        }
        return instance;
    }
    /**
     * 设置唤醒阈值
     *
     * @param param1 传给SW.setThreshold的第一个参数
     * @param param2 传给SW.setThreshold的第二个参数
     * @param threshold 阈值
     */
    public int setThreshold(int param1,int param2,float threshold){
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:setThreshold]");
        return SW.setThreshold(param1, param2, threshold);
    }
    public void setListener(ISwListener swListener) {
        iswListener = swListener;
    }
    /**
     *
     * @param resPath 配置参数
     * @param wtype 唤醒类型，决定采样率
     */
    public int initSw(String resPath,int wtype) {
        int ret;
        Log.d("SWSolution_HiSpeech_PASS", "inited =" + isInit);
        // isInit is set only after SW.create succeeds, so a second call returns 1 once the
        // engine exists.
        if (isInit){
            Log.d(TAG, "has inited");
            return 1;
        }
        // The rate is set before SW.create so that a later startSw records at the rate matching
        // this wtype; this wtype is not stored in the static wtype field the listeners read.
        if (wtype == 200)
        {
            sampleRate = 16000;
        }
        else
        {
            sampleRate = 8000;
        }
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "SW create");
        // Uses the static context set by getInstance(Context,int); any nonzero ret leaves isInit
        // false, so initSw can be called again to retry.
        ret = SW.create(resPath, context, wtype);
        if (ret == 0) {
            isInit = true;
        }
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:initSw] ret="+ret);
        return ret;
    }
    /**
     * Stops whichever recorder startSw launched, closes the dump stream, then stops the engine and
     * returns SW.stop's result; the recorder references are kept, so a repeated call stops them
     * again.
     */
    public int stopSw(){
        Log.d("SWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:stopSw]");
        if(audioRecordTask != null){
            audioRecordTask.stopRecord();
        }
        if(recordThread != null){
            recordThread.stopRecord();
        }
        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SWSolution_HiSpeech_PASS_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }
        return SW.stop();
    }
    /**
     * Stops recording before notifying, so no further chunks are fed after the wake-up; the engine
     * itself is not stopped here and the dump stream stays open.
     */
    public void onSWWakeUp(float score) {
        if(audioRecordTask != null){
            audioRecordTask.stopRecord();
        }
        if(recordThread != null){
            recordThread.stopRecord();
        }
        if (iswListener != null) {
            iswListener.onSwWakeup(score);
        }
    }
    public void onSRMsgProc(long uMsg, long wParam, String lParam) {

    }
    public int verifyResource(String resInfo){
        return 0;
    }
    /**
     * 设置sw相关参数。
     * @param key
     * @param value
     */
    public int setParam(String key, String value) {
        // Only the key audio_source is accepted and returns 0; any other key, including null,
        // returns -1. The value is not checked and takes effect at the next startSw.
        Log.d("SWSolution_HiSpeech_PASSFR", "param:" + key + "...value:" + value);
        if ("audio_source".equals(key)) {
            Log.d(TAG, "setParam PARAM_AUDIO_SOURCEvalue=" + value);
            audio_type = value;
            return 0;
        }
        return -1;
    }
    /**
     * 启动语音唤醒。
     *
     * @param option 未使用
     * @return 启动成功时返回0，失败时返回SW.start的返回值
     */
    public int startSw(int option) {
        int ret = 0;
        // The option argument is ignored and the engine is always started with 0; on failure
        // neither the VAD nor a recorder is started.
        ret = SW.start(0);
        if (ret != 0) {
            return ret;
        }
        if (vadInst != null) {
            // The VAD is started before any recorder so that the first recorded chunks already
            // reach it.
            vadInst.startVAD();
        }
        // 音频以数据流方式传入时不启动录音
        if("value_audio_source_stream".equals(audio_type)){}
        else if(Version.useAsynRecord)
        {
            audioRecordTask = new AudioRecordAsyncTask();
            audioRecordTask.execute(sampleRate, new RecordListener());
        }
        else
        {
            recordThread = new RecordThread(context,new MyRecordListener(),sampleRate);
            threadPool.execute(recordThread);
        }
        return 0;
    }
    /**
     *  释放SW资源
     */
    public int releaseSw(){
        // isInit is cleared whatever SW.destroy returns, so the next initSw calls SW.create again;
        // recorders are not stopped here, only by stopSw.
        Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:releaseSw]");
        int ret = SW.destroy();
        isInit = false;
        return ret;
    }
    /**
     * 音频数据写，交给VAD处理
     *
     * @param audioBytes
     * @param audioLength
     * @return 成功返回0，数据为空时返回105
     */
    public int appendAudioData(byte[] audioBytes, int audioLength) {
        // Null or zero-length input returns Constant.STATE_ERROR_INVALID_PARAM before anything is
        // written or processed.
        if (audioBytes == null || audioLength == 0) {
            Log.w("SWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:appendAudioData] audioBytes == null or audioLength == 0");
            return Constant.STATE_ERROR_INVALID_PARAM;
        }
        if (vadInst == null) {
            Log.d("SWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:appendAudioData] vadInst == null");
            return 0;
        }
        try {
            // The chunk is dumped before VAD filtering, so the file holds all recorded audio, not
            // only speech.
            if (fos != null) {
                fos.write(audioBytes, 0, audioLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SWSolution_HiSpeech_PASS_ASR", "[SRSolution:appendAudioData] write to the voice file failed");
        }
        // Speech reaches SW only through VadListener.onSpeechData, not from this method.
        vadInst.processData(audioBytes, audioLength);
        return 0;
    }
    /**
     * Bridges HawkVAD callbacks: volume goes to the wake-up listener, state codes go to
     * onSRMsgProc as uMsg, and speech data goes to the engine.
     */
    private class VadListener implements VADListener {
        public void onVolumeLevel(int volume){
            if (iswListener != null) {
                iswListener.onVolumeLevel(volume);
            }
        }
        public void onVadState(int state) {
            onSRMsgProc(state, 0, null);
        }
        public void onSpeechData(byte[] data, int dataLen) {
            // Empty speech chunks are dropped so SW.appendAudioData receives only data.
            if (data != null && dataLen > 0) {
                SW.appendAudioData(data, dataLen);
            }
        }
    }

    /**
     * 更新词，用于动态更新唤醒词池
     *
     * @param words
     */
    public int updateWord(String words){
        // SW.updateWord's result is discarded, so 0 is returned in every case.
        SW.updateWord(words);
        return 0;
    }

    /**
     * 取语音录音数据块中16位采样绝对值之和，计算音量的ui大小
     *
     * @param data   语音数据
     * @param offset 偏移量
     * @param length 数据长度
     * @return 音量大小
     */
    private int getLevel(byte[] data, int offset, int length) {
        int sum = 0;
        int level = 0;
        for (int i = offset; i < offset + length; i += 2) {
            int sample = 0;
            // Little-endian 16-bit sample: the low byte is masked to 0..255 and the signed high
            // byte is shifted, e.g. bytes 0x10, 0xFF give 16 + (-256) = -240.
            sample = (data[i] & 0xff) + (data[i + 1] << 8);
            sample = Math.abs(sample);
            sum += sample;
        }
        // Twice the sum divided by the byte count is the mean absolute sample; e.g. 4 bytes
        // holding samples -240 and 100 give sum 340 and level 340*2/4 = 170. Callers pass only
        // positive lengths.
        level = sum * 2 / length;
        return level;
    }
    /**
     * Feeds RecordThread chunks to the engine: for wake type 256 it skips the VAD, reports the
     * getLevel volume, dumps the chunk and hands it to SW directly; otherwise the chunk goes
     * through appendAudioData.
     */
    private class MyRecordListener implements RecordThread.Listener {

        public void onRecordData(byte[] data, int start, int length) {
            if(wtype == 256)
            {
                if (data != null && length > 0) {
                    iswListener.onVolumeLevel(getLevel(data, start, length));
                    try {
                        if (fos != null) {
                            fos.write(data, start, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SW.appendAudioData(data, length);
                }
            }
            else
            {
                appendAudioData(data, length);
            }
        }

        /**
         * States other than record-finish are passed on unchanged; record-finish fires
         * EventHandler.onEvent, is reported once to the listener, and then stopSw stops the
         * recorders and the engine.
         */
        public void onStateChange(int state) {
            if (iswListener != null && state != Constant.STATE_SPEECH_MSG_RECORD_FINISH) {
                iswListener.onSwStatus(state, 0);
            }
            if (state == Constant.STATE_SPEECH_MSG_RECORD_FINISH) {
                Log.v("SWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:onStateChange] state ="+state);
                EventHandler.onEvent();
                if (iswListener != null) {
                    iswListener.onSwStatus(Constant.STATE_SPEECH_MSG_RECORD_FINISH, 0);
                }
                stopSw();
            }
        }
    }
    /**
     * Handles AudioRecordAsyncTask chunks and states the same way MyRecordListener handles
     * RecordThread ones.
     */
    private class RecordListener implements AudioRecordAsyncTask.Listener{
        public void onRecordData(byte[] data, int start, int length) {
            if(wtype == 256)
            {
                if (data != null && length > 0) {
                    iswListener.onVolumeLevel(getLevel(data, start, length));
                    try {
                        if (fos != null) {
                            fos.write(data, start, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SW.appendAudioData(data, length);
                }
            }
            else
            {
                appendAudioData(data, length);
            }
        }

        public void onStateChange(int state) {
            if (iswListener != null && state != Constant.STATE_SPEECH_MSG_RECORD_FINISH) {
                iswListener.onSwStatus(state, 0);
            }
            if (state == Constant.STATE_SPEECH_MSG_RECORD_FINISH) {
                Log.v("SWSolution_HiSpeech_PASS_WAKEUP", "[SWSolution:onStateChange] state ="+state);
                EventHandler.onEvent();
                if (iswListener != null) {
                    iswListener.onSwStatus(Constant.STATE_SPEECH_MSG_RECORD_FINISH, 0);
                }
                stopSw();
            }
        }
    }
}
