/*
 * Splits 16-bit PCM audio at 8000 or 16000 Hz into 10 ms frames and runs each frame through a
 * native voice-activity detector held as the handle vad_inst. It turns the detector's per-frame
 * events into speech-start, speech-end and response-timeout callbacks on a VADListener. Incoming
 * chunks are appended to cacheBuffer and consumed frame by frame from cacheOffset. While silent,
 * the cache keeps growing, so that when speech starts up to 57 frames before the end of the cache
 * can be sent as a prefix. In the voice stage each chunk goes straight to onSpeechData and the
 * cache is emptied; startVAD resets all counters and the native state after each speech end or
 * timeout.
 */
package com.eltanix.server.vad;

import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.jni.HawkVadJni;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HawkVAD {

    private static String TAG = "HawkVAD_HiSpeech_PASS";

    /**
     * Values stored in voiceStage; only these two are ever assigned.
     */
    private static final int TSP_AUDIO_VAD_STAGE_SILENCE = 0;
    private static final int TSP_AUDIO_VAD_STAGE_VOICE = 2;


    /**
     * Event codes returned by vad_process_data; processData acts on FRAME_SIL, SIL_START,
     * SIL_START_ADD and SIG_START.
     */
    private static final int event_FRAME_SIL = 2;
    private static final int event_FRAME_SIG = 3;
    private static final int event_SIL_START = 4;
    private static final int event_SIL_START_ADD = 5;
    private static final int event_SIL_END = 6;
    private static final int event_SIG_START = 7;
    private static final int event_SIG_END = 8;

    /**
     * Silence run, in 10 ms frames, that ends an utterance: 150 frames is 1.5 s. The same value is
     * also passed to the native detector.
     */
    private static final int ALLOW_SPAUSE_TIME_IN_FRAME = 150;

    /**
     * Static, so one debug file stream is shared by all instances; it is only opened and written
     * when isSaveVADFile is true.
     */
    private static FileOutputStream fos;

    private byte[] dataBuffer;
    private byte[] cacheBuffer;

    private long vad_inst;
    private final int silenceTransLength=10; // 10*10ms
    private final int speechTransLength=7;//7*10ms
    /**
     * Extra pre-speech frames kept together with speechTransLength: 7 + 50 = 57 frames. This is
     * the figure used both when trimming the cache and when sending the speech prefix.
     */
    private final int addDataPrefix = 50;

    private int cacheLength;
    private int cacheOffset;
    private int maxCacheLength;
    private int frameSize;
    private int silenceTotal;
    private int vad_frame_sil_num = 0;
    private float startTime;
    private float endTime;
    private int frameCount;
    private int voiceStage = 0;
    /**
     * Measured in bytes, since silenceTotal sums chunk lengths. At 16000 Hz (32000 bytes per
     * second) 160000 bytes is 5 s; at 8000 Hz it is 10 s.
     */
    private int silenceTimeout = 160000;
    private int frequency;
    private int winStep;
    private boolean hasStarted = false;
    private HawkVadJni vadJni;

    private VADListener listener;

    private boolean isSaveVADFile = false;

    public HawkVAD(int frequency, VADListener listener) {
        if ((frequency == 16000 || frequency == 8000) && listener != null) {
            this.frequency = frequency;
            // Bytes in 10 ms of 16-bit mono audio: 16000*2/100 = 320, or 160 at 8000 Hz.
            this.frameSize = frequency*2/100;

            this.vadJni = new HawkVadJni();
            this.vad_inst = this.vadJni.vad_new();

            this.dataBuffer = new byte[this.frameSize];
            // Room for 1000 frames, that is 10 s of audio at either rate.
            this.maxCacheLength = this.frameSize * 1000;
            this.cacheBuffer = new byte[this.maxCacheLength];
            this.listener = listener;

            vadJni.vad_setParam(vad_inst, frequency, silenceTransLength, speechTransLength, -1,-1,-1, ALLOW_SPAUSE_TIME_IN_FRAME, -1);
            startVAD();
        } else {
            throw new IllegalArgumentException("HawkVAD Param SampleRate is not 8000 or 16000");
        }
    }

    /**
     * timeout is in bytes of input; zero or a negative value disables the response timeout check
     * in processData.
     */
    public void setSilenceTimeout(int timeout) {
        this.silenceTimeout = timeout;
    }

    public int startVAD(){
        cacheLength = 0;
        cacheOffset = 0;
        startTime = 0;
        endTime = 0;
        frameCount = 0;
        silenceTotal = 0;
        voiceStage = TSP_AUDIO_VAD_STAGE_SILENCE;
        hasStarted = false;
        // Restarts the native detector. Because this also runs after each speech end and timeout,
        // frame counts and times restart from zero for every utterance.
        winStep = vadJni.vad_start(vad_inst);
        vad_frame_sil_num = 0;
        // Closes any earlier debug file and opens a new one named by the current time in
        // milliseconds; failures are only printed.
        if(isSaveVADFile){
            String vadFileName = System.currentTimeMillis()+".pcm";
            try {
                if(fos!=null){
                    fos.close();
                }
                new File("/mnt/sdcard/eltanix/vad/").mkdirs();
                fos = new FileOutputStream("/mnt/sdcard/eltanix/vad/"+vadFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public int processData(byte[] data, int len) {

        int winState;
        // Counts every byte since the last startVAD, speech included; it is compared against
        // silenceTimeout after the loop.
        silenceTotal+=len;

        // cache is full while silent: keep only the last 57 frames
        if(cacheLength + len >= this.maxCacheLength && this.voiceStage == TSP_AUDIO_VAD_STAGE_SILENCE) {
            // The 57 frames match the speech prefix sent on SIG_START. cacheOffset shifts by the
            // same amount so it still points at the next unprocessed frame.
            int start = cacheLength - frameSize*57;
            System.arraycopy(cacheBuffer, start, cacheBuffer, 0, frameSize * 57);
            cacheLength = frameSize*57;
            cacheOffset -= start;
            Log.w(TAG+"_ASR", "voice Stage->" + cacheLength);
        }

        if(isSaveVADFile){
            try {
                if(null != fos){
                    fos.write(data, 0, len);
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(TAG+"_ASR", "[HawkVAD] write to the voice file failed");
            }
        }

        System.arraycopy(data, 0, cacheBuffer, cacheLength, len);
        cacheLength+=len;


        // Stays -1 when fewer than frameSize bytes are pending, so none of the checks after the
        // loop fire.
        winState = -1;
        //vad process
        while (cacheOffset < cacheLength && cacheLength - cacheOffset >= frameSize)
        {
            //crop frame block
            System.arraycopy(cacheBuffer, cacheOffset, dataBuffer, 0, frameSize);
            int level = getLevel(dataBuffer, 0, frameSize);
            //onVolumeLevel
            listener.onVolumeLevel(level);
            //process frame

            winState = vadJni.vad_process_data(vad_inst, dataBuffer, frameSize);


            frameCount++;

            // Back-dates the start by the 7 frames the detector needs to confirm speech, e.g.
            // frameCount 30 gives 0.23 s; below 7 it clamps to 0. The break leaves cacheOffset on
            // this frame, and the prefix is sent from the cache below.
            if(winState == event_SIG_START){
                vad_frame_sil_num = 0;
                if(frameCount-speechTransLength <0){
                    startTime = endTime = 0;
                }else{
                    startTime = endTime = (float)((frameCount - speechTransLength ) * 0.01);
                }

                voiceStage = TSP_AUDIO_VAD_STAGE_VOICE;
                if(!hasStarted){
                    listener.onVadState(Constant.STATE_SR_MSG_SpeechStart);
                    hasStarted = true;
                }
                break;
            }
            // A silence onset adds the 10 confirming frames at once, and each later frame adds
            // one, so 140 more frames reach the 150-frame limit. Only SIG_START or startVAD resets
            // the count.
            if(winState == event_SIL_START || winState == event_SIL_START_ADD ){
                endTime = (float)((frameCount - silenceTransLength)*0.01);
                vad_frame_sil_num = vad_frame_sil_num + silenceTransLength;
                startTime = endTime;

            } else if(vad_frame_sil_num >= silenceTransLength) {
                vad_frame_sil_num = vad_frame_sil_num + 1;
            }
            // startVAD empties the cache, so any frames still pending in this chunk are dropped.
            if( vad_frame_sil_num >= ALLOW_SPAUSE_TIME_IN_FRAME) {
                this.voiceStage = TSP_AUDIO_VAD_STAGE_SILENCE;

                // VAD end.
                listener.onVadState(Constant.STATE_SR_MSG_SpeechEnd);
                startVAD();
                break;
            }
            cacheOffset += frameSize;
        }


        // A null, zero-length chunk tells the listener that silence began on this chunk's last
        // frame.
        if(winState == event_SIL_START || winState == event_SIL_START_ADD){
            listener.onSpeechData(null, 0);
        }
        // winState holds only the last frame's event, so the timeout is checked only when a chunk
        // ends on a plain silent frame.
        if(this.voiceStage == TSP_AUDIO_VAD_STAGE_SILENCE && winState == event_FRAME_SIL){
            if(this.silenceTimeout > 0 && this.silenceTotal >= this.silenceTimeout)
            {
                Log.d(TAG + "_EltanixTSP", "silence Timeout");
                listener.onVadState(Constant.STATE_SR_MSG_ResponseTimeout);
                startVAD();
            }
            //未进入CACHE 直接返回
            return 0;
        }
        if(voiceStage == TSP_AUDIO_VAD_STAGE_VOICE){
            if(winState == event_SIG_START){
                // At 16000 Hz the prefix is 57*320 = 18240 bytes, the 570 ms ending at the end of
                // this chunk; a shorter cache is sent whole.
                int backwardPrefix = frameSize*(speechTransLength+addDataPrefix);
                int offset = cacheLength - backwardPrefix;
                if(offset > 0){
                    System.arraycopy(cacheBuffer, offset, cacheBuffer, 0, frameSize*(speechTransLength+addDataPrefix));
                }else {
                    backwardPrefix = cacheLength;
                }
                // The listener gets the cache array itself, which later calls overwrite, so it
                // must use or copy the bytes before returning.
                listener.onSpeechData(this.cacheBuffer, backwardPrefix);
            }else{
                listener.onSpeechData(data, len);

            }
            cacheOffset = 0;
            cacheLength = 0;

        }
        return 0;
    }

    // 音量检测算法（峰值）
    private int getLevel2(byte[] buffer, int start, int length) {

        int sample = 0;

        int level = 0;
        short[] audio = new short[frameSize/2];
        for (int i = 0; i < length / 2; i++) {//16BITS
            // Builds a little-endian sample from a sign-shifted high byte and a low byte masked to
            // 0..255; the loop keeps the largest absolute value. The audio array holds frameSize/2
            // samples, so length must not exceed frameSize.
            sample = ((buffer[ i * 2 + 1 + start])<<8) | (buffer[ i * 2 + start]&0xFF);
            audio[i] = (short)sample;
            if(Math.abs(audio[i])>level){
                level = Math.abs(audio[i]);
            }
        }
        return level;
    }

    /**
     * Mean absolute value of little-endian 16-bit samples, since 2*sum/length is sum divided by
     * the sample count. For example, 160 samples of magnitude 100 in a 320-byte frame give
     * 2*16000/320 = 100. length must be even.
     */
    private int getLevel(byte[] buffer, int start, int length) {
        int sum = 0;
        for (int count = start; count < start + length; count=count+2) {
            sum +=	 Math.abs((buffer[count]&0xFF)+( buffer[count+1]<<8));
        }
        return 2*sum/length;
    }

    public int stopVAD(){
        return 0;
    }

}
