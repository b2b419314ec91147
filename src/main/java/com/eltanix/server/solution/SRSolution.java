/*
 * Runs one speech recognition session at a time for a client ISrListener, as a process-wide
 * singleton. create() issues a session id and initializes the HybridSR engine. start() checks the
 * id and the state, then either launches AudioRecordAsyncTask for the microphone or, in stream
 * mode, waits for audio pushed through appendAudioData under a 5 s silence timer. Audio passes
 * through HawkVAD, whose speech chunks go to the engine and the client. VAD events, recorder
 * events, timers and engine results all go through onSRMsgProc, which moves mState and calls stop.
 * While mState is SR_STATE_INIT most callbacks are dropped, so setting that state ends a session.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.nlu.HybridSR;
import com.eltanix.nlu.HybridSRListener;
import com.eltanix.nlu.utils.NetUtils;
import com.eltanix.server.audioRecord.AudioRecordAsyncTask;
import com.eltanix.server.vad.HawkVAD;
import com.eltanix.server.vad.VADListener;
import com.eltanix.sr.ISrListener;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SRSolution {
    private final static String TAG = "SRSolution_HiSpeech_PASS";
    /**
     * start() and stop() read this. "value_audio_source_stream" selects client-pushed audio and
     * any other value selects the microphone task. A setParam change also alters how stop() ends a
     * session that is already running.
     */
    public static String audio_type = "value_audio_source_mic";
    private static SRSolution instance;
    /**
     * Replaced on every getInstance(Context) call, and start() uses the latest one for its network
     * check.
     */
    private static Context context;
    /**
     * Created only with the first instance, so create() needs getInstance(Context) to have run;
     * getInstance() returns null until then.
     */
    private static Random random;

    private String sessionID;
    /**
     * Incremented by each start() that passes its checks and the network test, and passed to
     * hybridSR.startSR when speech begins.
     */
    private int mSessionId;
    private ISrListener mSRListener;
    private AudioRecordAsyncTask audioRecordTask;
    private HybridSR hybridSR;

    /**
     * A java.util.Timer cannot schedule again after cancel(), so each one is replaced with a new
     * Timer before scheduling.
     */
    private Timer timer;
    private Timer time10sSpeech;

    private HawkVAD vadInst;

    private final static int SR_STATE_INIT = 0; //初始状态
    private final static int SR_STATE_START = 1; //开始录音
    private final static int SR_STATE_RECORDING = 2; //已进入录音状态
    private final static int SR_STATE_DATA = 3; //有语音数据
    private final static int SR_STATE_FAILED = 6; //语音识别失败

    private int mState = SR_STATE_INIT;
    private int mode;
    private int sampleRate = 16000;
    private String scene;

    /**
     * Bytes of VAD speech data sent to the engine in this session, reset by start(). endAudioData
     * treats zero as nothing heard, and onSpeechData stops feeding at 320000 bytes, which is 10 s
     * of 16-bit mono at 16000 Hz.
     */
    private int totalAudioLen = 0;

    private volatile boolean hasGetResult = false;
    /**
     * Lets RECORD_FINISH reach the client at most once per start(), whichever RecordListener
     * branch sees it first.
     */
    private volatile boolean isFinished = false;

    private String srResult = "";

    private void setState(int state){
        mState = state;
    }

    public static SRSolution getInstance() {
        Log.d("SRSolution_HiSpeech_PASS_CONNECTSR", "[SRSolution:getInstance(void)] instance=" + instance);
        return instance;
    }

    /**
     * Stores the context on every call but builds the instance only once, so later contexts do not
     * reach the existing VAD or engine.
     */
    public static SRSolution getInstance(Context context) {
        Log.d("SRSolution_HiSpeech_PASS_CONNECTSR", "[SRSolution:getInstance(String)] ");
        SRSolution.context = context;
        if (instance == null) {
            instance = new SRSolution(context);
            random = new Random();
        }
        return instance;
    }

    private SRSolution(Context con) {
        // Both inner listeners read this instance's fields, so the VAD and engine callback paths
        // share mState.
        vadInst = new HawkVAD(sampleRate, new VadListener());
        context = con;
        Log.d("SRSolution_HiSpeech_PASS_CONNECTSR", "[SRSolution:SRSolution()] vadInst=" + vadInst);
        timer = new Timer();
        time10sSpeech = new Timer();
        hybridSR = new HybridSR(context, new HySrListener());
    }

    private String newSessionId() {

        // Example: millis 123456 and random 7 give "eltanix1234567".
        String sid = "eltanix" + System.currentTimeMillis() + random.nextInt(100);
        Log.d("SRSolution_HiSpeech_PASS_CONNECTSR", "[SRSolution:newSessionId] " + "sessionId:" + sid);
        return sid;
    }

    public String create(String uri, ISrListener listener) {
        Log.d("SRSolution_HiSpeech_PASS_CONNECTSR", "[SRSolution:create]");
        // Each call replaces sessionID, so ids from earlier create() calls are refused by start,
        // stop, cancel and endAudioData.
        sessionID = newSessionId();
        mSRListener = listener;

        boolean bSrState = hybridSR.init(uri);
        mSRListener.onSrInited(bSrState, 0);

        if (bSrState == false){  //初始化失败
            // Once SR_STATE_FAILED is set, start, appendAudioData, endAudioData, cancel and stop
            // return -1; a successful init leaves mState unchanged.
            setState(SR_STATE_FAILED);
        }

        return sessionID;
    }

    /**
     * 开始会话
     *
     * @param sid    Create返回的session ID
     * @param szScene 语音领域
     * @param iMode   asr在线或离线模式
     * @return errorCode
     */
    public int start(String sid, String szScene, int iMode) {

        Log.d("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:sessionStart] sid=" + sid + " szScene=" + szScene + " iMode=" + iMode +" state= "+mState);

        // Checks run in order: session id, engine failure, then idle state, so a second start()
        // while a session runs returns -1 without touching it.
        if (!sessionID.equals(sid)) {
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:sessionStart] sessionID != sid");
            return Constant.STATE_INVALID_SESSION;
        }

        if (mState == SR_STATE_FAILED){
            Log.d("SRSolution_HiSpeech_PASS_ASR", "start failed, because of hybrid engine not initialized");
            return -1;
        }

        if (mState != SR_STATE_INIT){
            Log.d(TAG, "state is not equal to init,invalid start");
            return -1;
        }

        isFinished = false;
        hasGetResult = false;
        srResult = "";
        // The state leaves SR_STATE_INIT before the network test, so the NET_FAILED message below
        // passes the idle gate in onSRMsgProc, which sets SR_STATE_INIT again and calls stop().
        setState(SR_STATE_START);

        if(0 == iMode && !NetUtils.checkNetwork(context)){
            onSRMsgProc(Constant.STATE_SR_NET_FAILED, 0, "网络失败，请检查网络");
            return -1;
        }

        scene = szScene;
        mode = iMode;
        isSpeechStart = false;
        isCallStop = false;

        mSessionId++;
        vadInst.startVAD();

        totalAudioLen = 0;

        Log.d(TAG, "start audio_type ="+audio_type);
        if ("value_audio_source_stream".equals(audio_type)){
            // The previous timers are cancelled so a timeout left over from an earlier session
            // cannot fire into this one.
            timer.cancel();
            time10sSpeech.cancel();

            timer = new Timer();
            // Fires once after 5000 ms and reports a response timeout only if no SpeechStart
            // message has arrived by then.
            timer.schedule(new SilenceTimeoutWatchTask(), 5000);
        }else{
            audioRecordTask = new AudioRecordAsyncTask();
            // The microphone task delivers chunks to RecordListener, which feeds appendAudioData
            // exactly as pushed audio is fed.
            audioRecordTask.execute(sampleRate, new RecordListener());
        }
        return 0;
    }

    private static FileOutputStream fos = null;
    private DataOutputStream dos = null;

    public int appendAudioData(byte[] audioBytes, int audioLength) {

        // The session id is not checked here; any caller's data goes into the running VAD.
        if (null == audioBytes || audioLength == 0) {
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:appendAudioData] audioBytes == null or audioLength == 0");
            return Constant.STATE_ERROR_INVALID_PARAM;
        }

        if (mState == SR_STATE_FAILED){
            Log.d("SRSolution_HiSpeech_PASS_ASR", "appendAudioData failed, because of hybrid engine not initialized");
            return -1;
        }

        // The VAD turns raw chunks into volume, state and speech callbacks on VadListener; only
        // its speech chunks reach the engine.
        vadInst.processData(audioBytes, audioLength);
        try {
            if (fos != null) {
                fos.write(audioBytes, 0, audioLength);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:appendAudioData] write to the voice file failed");
        }

        return 0;
    }

    public int endAudioData(String sid){

        if (mState == SR_STATE_FAILED){
            Log.d("SRSolution_HiSpeech_PASS_ASR", "endAudioData failed, because of hybrid engine not initialized");
            return -1;
        }

        if (!sessionID.equals(sid)) {
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:endAudioData] sessionID != sid");
            return Constant.STATE_INVALID_SESSION;
        }

        if (null != hybridSR) {
            Log.d(TAG, "call endAudioData,state:"+mState);
            //只有在音频数据不为空时才调用stopSR()
            if (totalAudioLen > 0)
            {
                // Speech was sent, so the engine is told to finish, and its result comes back
                // through HySrListener.
                Log.d(TAG, "call hybridSr stop");
                hybridSR.stopSR();
            }
            else{
                Log.d(TAG, "all the audio we record is silence");
                // onSRMsgProc may call stop(), which in stream mode re-enters this method; that
                // second pass finds SR_STATE_INIT, so its own timeout message returns at the idle
                // gate.
                onSRMsgProc(Constant.STATE_SR_MSG_ResponseTimeout, 0, "没有听到声音");
                setState(SR_STATE_INIT);
            }

        }

        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }

        return 0;
    }

    public int cancel(String sid){
        Log.d("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:cancelSession] cancel");
        if (!sessionID.equals(sid)) {
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:cancelSession] sessionID != sid");
            return Constant.STATE_INVALID_SESSION;
        }

        if (mState == SR_STATE_FAILED){
            Log.d("SRSolution_HiSpeech_PASS_ASR", "cancel failed, because of hybrid engine not initialized");
            return -1;
        }

        // Set before the recorder is stopped, so callbacks that arrive while it shuts down hit the
        // idle gate; only RECORD_FINISH still reaches the client.
        setState(SR_STATE_INIT);
        if (audioRecordTask != null) {
            audioRecordTask.stopRecord();
            audioRecordTask = null;
        }

        try {
            if (fos != null){
                fos.close();
                fos = null;
            }
            if (dos != null){
                dos.close();
                dos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }


        return 0;
    }


    public int stop(String sid) {
        Log.d("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:SessionStop] audioRecordTask=" + audioRecordTask);

                    // No idle check, so onSRMsgProc can call this after it has already set
                    // SR_STATE_INIT.
                    if (!sessionID.equals(sid)) {
                        Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:SessionStop] sessionID != sid");
                        return Constant.STATE_INVALID_SESSION;
                    }

                    if (mState == SR_STATE_FAILED){
                        Log.d("SRSolution_HiSpeech_PASS_ASR", "stop failed, because of hybrid engine not initialized");
                        return -1;
                    }

        // Makes a pending Speech10sTimeout do nothing; start() clears it.
        isCallStop = true;
        // Stream mode has no recorder whose RECORD_FINISH would call endAudioData, so stop calls
        // it here.
        if ("value_audio_source_stream".equals(audio_type)) {
            time10sSpeech.cancel();
            endAudioData(sid);
        }

        // In microphone mode, ending the engine's input is left to RecordListener's RECORD_FINISH
        // handling.
        if (audioRecordTask != null) {
            audioRecordTask.stopRecord();
            audioRecordTask = null;
        }

        try {
            if (fos != null) {
                fos.close();
                fos = null;
            }
            if (dos != null){
                dos.close();
                dos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:endAudioData] close the voice file failed");
        }

        return 0;
    }

    private class HySrListener implements HybridSRListener{
        @Override
        public void onResult(long wParam, long lParam, String str) {
            // Results that arrive after the session went idle, for example after cancel(), are
            // dropped.
            if (mState == SR_STATE_INIT){
                Log.d(TAG, "HySrListener:onResult,state in init,drop");
                return;
            }

            onSRMsgProc(wParam, lParam, str);
        }
        /**
         * Encoded audio is forwarded whatever mState is.
         */
        public void onSpxAudioData(byte[] data, int size){
            mSRListener.onSpxAudioData(data, size);
        }
    }

    private class VadListener implements VADListener {

        @Override
        public void onVolumeLevel(int level) {
            if (mState == SR_STATE_INIT){
                Log.d(TAG, "onVolumeLevel,state in init,drop");
                return;
            }


            // The session id travels in the message's string slot.
            onSRMsgProc(Constant.STATE_SR_MSG_VolumeLevel, level, sessionID);
        }

        @Override
        public void onVadState(int state) {
            if (mState == SR_STATE_INIT){
                Log.d(TAG, "onVadState,state in init,drop");
                return;
            }
            // VAD states become onSRMsgProc message codes; there, SpeechStart starts the engine
            // and SpeechEnd stops the session.
            onSRMsgProc(state, 0, sessionID);
        }

        @Override
        public void onSpeechData(byte[] buffer, int size) {
            if (mState == SR_STATE_INIT){
                Log.d(TAG, "onSpeechData,state in init,drop");
                return;
            }

            if (buffer == null || size <= 0) {
                return;
            }

            // Marks that speech reached the engine, which onSRMsgProc uses to hold back a later
            // silence timeout.
            setState(SR_STATE_DATA);

            if (null != hybridSR) {
                // Once the cap is reached every later chunk is dropped. The chunk that crosses it
                // is still sent: at 319680 bytes, a 640-byte chunk makes 320320, the timeout is
                // reported, stop() runs, and then that chunk goes to the engine and the client.
                if (totalAudioLen >= 320000) {
                    return;
                }
                totalAudioLen += size;

                if (totalAudioLen >= 320000) {
                    Log.d(TAG, "totalAudioLen is > MAX_DECODER_BYTES");
                    onSRMsgProc(Constant.STATE_SR_MSG_SpeechTimeOut, 0, "语音输入过长");
                    stop(sessionID);
                }

                hybridSR.processData(buffer, size);
                mSRListener.onAudioData(buffer, size);
            }
        }
    }

    /**
     * Set when SpeechStart reaches onSRMsgProc and cleared by start(); the 5 s silence task reads
     * it on the timer's thread.
     */
    private boolean isSpeechStart = false;

    /**
     * Silence Timeout Watch Task
     */
    private class SilenceTimeoutWatchTask extends TimerTask {

        @Override
        public void run() {
            Log.d(TAG, "SilenceTimeoutWatchTask isSpeechTask="+isSpeechStart);
            if (!isSpeechStart) {
                // Goes through onSRMsgProc, which keeps it from the client if speech data has
                // already arrived.
                onSRMsgProc(Constant.STATE_SR_MSG_ResponseTimeout, 0, "静音超时");
            }
        }
    }

    /**
     * Scheduled 10 s after SpeechStart in stream mode; it ends the session unless stop() has
     * already run.
     */
    private class Speech10sTimeout extends TimerTask {

        @Override
        public void run() {
            Log.d(TAG, "Speech10sTimeout isCallStop="+isCallStop);
            if (!isCallStop){
                stop(sessionID);
            }
        }
    }

    private boolean isCallStop = false;

    private class RecordListener implements  AudioRecordAsyncTask.Listener{

        @Override
        public void onRecordData(byte[] buffer, int offset, int length) {

            if (mState == SR_STATE_INIT){
                Log.d(TAG, "RecordListener:onRecordData,state in init,drop");
                return;
            }

            // Recorded chunks take the same path as pushed audio, through appendAudioData into the
            // VAD.
            appendAudioData(buffer, length);
        }

        @Override
        public void onStateChange(int state) {

            if (mState == SR_STATE_INIT){
                // stop and results set SR_STATE_INIT before the recorder ends, so its finish
                // notice often arrives here; it is still reported once, but endAudioData is not
                // called.
                if (state == Constant.STATE_SPEECH_MSG_RECORD_FINISH && mSRListener != null && !isFinished){
                    isFinished=true;
                    onSRMsgProc(Constant.STATE_SPEECH_MSG_RECORD_FINISH, 0, "录音结束");
                }

                Log.d(TAG, "RecordListener:onStateChange,state in init,drop");
                return;
            }

            // RECORD_BEGIN only moves the state and is not forwarded to the client.
            if (state == Constant.STATE_SPEECH_MSG_RECORD_BEGIN) {
                setState(SR_STATE_RECORDING);
            } else if (state == Constant.STATE_SPEECH_MSG_RECORD_FINISH) {
                Log.d(TAG, "收到录音结束了");
                // Ends the engine's input, or reports silence if no speech was sent.
                endAudioData(sessionID);
                if (mSRListener != null && !isFinished){
                    isFinished=true;
                    onSRMsgProc(Constant.STATE_SPEECH_MSG_RECORD_FINISH, 0, "录音结束");
                }
            } else if(state == Constant.STATE_SPEECH_MSG_RECORD_START) {
                onSRMsgProc(Constant.STATE_SPEECH_MSG_RECORD_START, 0, "录音开始");
            } else if(state == Constant.STATE_SPEECH_MSG_RECORD_FAILED) {
                onSRMsgProc(Constant.STATE_SPEECH_MSG_RECORD_FAILED, 0, "录音设备异常");
            }
        }
    }


    /**
     * The checks below are separate ifs, not a chain, so a message runs every branch that matches
     * it and then reaches the client unless a branch returns.
     */
    public void onSRMsgProc(long uMsg, long wParam, String lParam) {

        if (uMsg != Constant.STATE_SR_MSG_VolumeLevel)
        {
            Log.d("SRSolution_HiSpeech_PASS_ASR", "[SRSolution:onSRMsgProc] " + "(mSRListener != null):" + (mSRListener != null) + ", uMsg=" + uMsg + ", wParam=" + wParam + ", lParam=" + lParam);
        }

        // RECORD_FINISH skips the idle gate so it reaches the client after the session has ended;
        // its callers check mSRListener before sending it.
        if (uMsg == Constant.STATE_SPEECH_MSG_RECORD_FINISH){
            mSRListener.onSrMsgProc(uMsg, wParam, lParam);
            return;
        }

        // The idle check runs only here, so branches below that set SR_STATE_INIT still forward
        // their message at the end.
        if (mState == SR_STATE_INIT){
            Log.d(TAG, "Solution was in init state,so return");
            return;
        }

        if (uMsg == Constant.STATE_SR_NET_FAILED){
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        if (uMsg == Constant.STATE_SR_MSG_SpeechEnd) {
            // stop() runs before the empty-audio check below, so the session stops even when
            // SpeechEnd is held back from the client.
            stop(sessionID);
        }

        if (uMsg == Constant.STATE_SR_RESULT_FAILED){
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        // Speech onset starts the engine with this session's counter, scene and mode; in stream
        // mode it also arms the 10 s speech limit.
        if (uMsg == Constant.STATE_SR_MSG_SpeechStart) {
            isSpeechStart = true;

            if ("value_audio_source_stream".equals(audio_type))
            {
                time10sSpeech = new Timer();
                time10sSpeech.schedule(new Speech10sTimeout(), 10000);
            }

            if (null != hybridSR) {
                hybridSR.startSR(mSessionId, scene, mode, "");
            }
        }

        if (uMsg == Constant.STATE_SR_MSG_SpeechEnd) {
            if (totalAudioLen == 0)
            {
                Log.w(TAG, "checked that no valid speech data,so do not send SpeechEnd");
                return;
            }
        }

        // Once speech data has arrived the result is awaited; otherwise resets and stops before forwarding.
        if (uMsg == Constant.STATE_SR_MSG_ResponseTimeout) {
            if (mState == SR_STATE_DATA){
                Log.w(TAG, "silence timeout,but we have got data before，so not report to app");
                return;
            }
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        // A result ends the session whatever the state; the state check only logs.
        if (uMsg == Constant.STATE_SR_MSG_Result){
            if (mState != SR_STATE_DATA){
                Log.w(TAG, "get asr result,but we have got data before");
            }
            setState(SR_STATE_INIT);
            stop(sessionID);
        }

        if (mSRListener != null) {
            mSRListener.onSrMsgProc(uMsg, wParam, lParam);
        }
    }

    public int uploadDict(String sid, String dictInfo, int type){
        // Needs the current session id, but not an active session or a working engine.
        if (!sessionID.equals(sid))
            return Constant.STATE_INVALID_SESSION;

        return hybridSR.uploadDict(dictInfo, type);
    }

    public int setParam(String param, String value){

        Log.d("SRSolution_HiSpeech_PASSFR", "param:"+param + "...value:"+value);
        if (hybridSR == null) {
            Log.d("SRSolution_HiSpeech_PASS", "hybridSR is null");
            return -1;
        }

        // Kept here and not sent to the engine; the call returns -1, and the value takes effect at
        // the next start() and stop().
        if ("audio_source".equals(param)){
            Log.d(TAG, "setParam PARAM_AUDIO_SOURCEvalue="+value);
            audio_type = value;
            return -1;
        }

        return hybridSR.setParam(param, value);
    }

    public String testNlp(String text, String scene) {
        if(hybridSR == null){
            Log.d("SRSolution_HiSpeech_PASS", "hybridSR is null");
            return null;
        }

        // Passes the text and scene straight to the engine and returns its answer.
        return hybridSR.testNlp(text, scene);
    }

}
