/*
 * Buffers 16 kHz PCM chunks on its own looper thread, cuts them into 20 ms frames, Speex-encodes
 * each frame and posts the bytes to the main process's local handler as message 5. run() must
 * execute on a dedicated thread first. It creates the looper, registers its handler with the main
 * process as the listener handler, and then blocks. Each what-0 message appends samples to the
 * shared buffer and sends every complete frame. Once the engine reports the end of voice, pending
 * audio messages are removed and a what-1 message stops the looper and releases the encoder.
 */
package com.evrovan.speech.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.utils.LogUtil;

import java.util.Arrays;

public class AudioPreprocessTask implements Runnable {
    /**
     * Created in run() on the task's own thread, so it is null until that thread has started.
     */
    private Handler preprocessHandler;
    private com.evrovan.speech.framework.MainProcess speechContext;
    private Handler workHandler;

    private boolean running;
    private boolean paused = false;


    com.evrovan.speech.framework.speex.SpeexEncoder speexEncoder = null;
    private boolean voiceEnded = false;
    private boolean flushPending = false;
    private boolean pending = false;
    private SogouAsrSemEngine engine;

    private int sampleRate;
    private int frameSize;
    private short[] buffer;
    private int bufferSize;
    private int bufferValidLen;
    /**
     * Capacity in samples: 60 × 16000 = 960000, which is 60 seconds of 16 kHz audio.
     */
    private final int maxBufferSize = 60*16000;

    public AudioPreprocessTask(com.evrovan.speech.framework.MainProcess speechContext, SogouAsrSemEngine engine) {
        this.speechContext = speechContext;
        workHandler = speechContext.getLocalHandler();

        speexEncoder = new com.evrovan.speech.framework.speex.SpeexEncoder();
        sampleRate = 16000;
        // 20 ms frames
        frameSize = (int) (sampleRate * 0.02);
        running = false;
        bufferSize = maxBufferSize;
        buffer = new short[bufferSize];
        bufferValidLen = 0;
        this.engine = engine;
    }

    @Override
    public void run() {
        running = true;
        // Looper.prepare must come before the Handler is created, because the Handler binds to
        // this thread's looper. loop() then blocks until a what-1 message quits it.
        Looper.prepare();
        preprocessHandler = new Handler(Looper.myLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    handleTaskMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        speechContext.setListenerHandler(preprocessHandler);
        Looper.loop();
    }

    private void preprocess2(short[] rawdata, int sn) {
        pending = false;
        if (rawdata == null || rawdata.length == 0) {
            LogUtil.loge(String.format("sn:%d, rawdata == null in preprocess()", sn));
            return;
        }
        // Samples are appended before packing because packing reads only from the shared buffer.
        // rawdata is passed on only for its null and empty check.
        appendToBuffer(rawdata, rawdata.length);
        packAudioIntoPackets(sn, rawdata, frameSize);
    }


    private byte[] encodeSpeex(short[] pcm, int size) {
        // size is checked only for zero; the encoder always receives the whole pcm array.
        if (pcm == null || size == 0) {
            return null;
        } else {
            byte[] speex;

            speex = speexEncoder.encodeToBytes(pcm);
            return speex;

        }
    }


    private void handleTaskMessage(Message msg) {
        // After a stop, running is false, so every later message, including queued audio, is
        // logged and ignored.
        if (!running) {
            LogUtil.loge("PreprocessTask not running ,return");
            return;
        }
        switch (msg.what) {
            case 0: // new raw audio
                preprocess(msg);
                break;
            case 1: // stop the task
                // quit() makes run()'s loop() return after this message. The buffer is dropped and
                // the encoder released here.
                Looper.myLooper().quit();
                running = false;
                buffer = null;
                release();
                break;
        }
    }

    private void preprocess(Message msg) {
        // Audio that arrives after the engine has already reported the end of voice is dropped
        // unprocessed.
        if(null != engine && engine.isVoiceEnd()){
            return;
        }
        int sn = msg.arg1;
        preprocess2((short[]) msg.obj, sn);
        // If the end of voice was reached while this chunk was processed, queued audio messages
        // are removed so only the stop message follows.
        if(null != engine && engine.isVoiceEnd()){  // last packet
            preprocessHandler.removeMessages(0);
            preprocessHandler.obtainMessage(1).sendToTarget();
        }
    }


    public void setWorkHandler(Handler workHandler) {
        this.workHandler = workHandler;
    }


    public boolean isRunning() {
        return running;
    }

    private void release() {
        speexEncoder.release();
        speechContext.setListenerHandler(null);
        speechContext = null;
        workHandler = null;
        preprocessHandler = null;
        if (buffer != null) {
            buffer = null;
        }
        System.gc();
        System.runFinalization();
    }

    private synchronized void packAudioIntoPackets(int sequenceNo,
                                                      short[] myAudioRawData, int frameSize) {
        if (myAudioRawData == null || myAudioRawData.length == 0) {
            return;
        }

        int bufferConsumedIndex = 0;
        // One packet array is reused for every frame sent in this call.
        short[] packet = new short[frameSize];
        // A negative sequence number marks the final chunk. Only then are buffer levels logged and
        // the leftover flushed.
        if (sequenceNo < 0) {
            {
                LogUtil.log(String
                        .format("SpeexTask - packAudioIntoPackets- sn:%d, before seperate framesize packet, mBufferValidLen:%d , frameSize:%d",
                                sequenceNo, bufferValidLen, frameSize));
            }
        }
        // A frame is taken only while strictly more than frameSize samples remain, so up to a full
        // frame stays buffered. Example with frameSize 320 (16000 × 0.02) and 700 valid samples:
        // samples 0–319 and 320–639 are sent and 60 stay. With exactly 640 valid samples, only one
        // frame goes out and 320 stay.
        while (bufferValidLen - bufferConsumedIndex > frameSize) {
            System.arraycopy(buffer, bufferConsumedIndex, packet, 0, frameSize);
            bufferConsumedIndex += frameSize;
            sendEncodedPacket(packet, sequenceNo);
        }
        // Shifts the unconsumed tail to index 0 so the next append continues right after it.
        System.arraycopy(buffer, bufferConsumedIndex, buffer, 0,
                bufferValidLen - bufferConsumedIndex);

        bufferValidLen -= bufferConsumedIndex;
        if (sequenceNo < 0) {
            {
                LogUtil.log(String
                        .format("PreprocessTask-packAudioIntoPackets- sn:%d, after seperate framesize packet, mBufferValidLen:%d, frameSize:%d",
                                sequenceNo, bufferValidLen, frameSize));

            }
        }

        // last packet: flush the remainder padded with silence
        if (sequenceNo < 0) {
            if (bufferValidLen >= 0) {

                LogUtil.log(String
                        .format("SpeexTask - packAudioIntoPackets: sn:%d, mBufferValidLen:%d",
                                sequenceNo, bufferValidLen));
                // Copies the leftover samples and zero-pads to a full frame. With 60 samples left,
                // samples 60–319 become silence; with none left, the whole frame is silent.
                System.arraycopy(buffer, 0, packet, 0, bufferValidLen);

                Arrays.fill(packet, bufferValidLen, frameSize,
                        (short) 0);

                sendEncodedPacket(packet, sequenceNo);
            }
        }
    }

    private synchronized void appendToBuffer(short[] data, int len) {

        // There is no capacity check. A chunk that would run past the buffer's end makes
        // System.arraycopy throw IndexOutOfBoundsException; handleMessage prints it, and that
        // chunk is neither appended nor packed.
        System.arraycopy(data, 0, buffer, bufferValidLen, len);
        bufferValidLen += len;
    }



    private void sendEncodedPacket(short[] packet, int sequenceNo) {

        byte[] encodedData = encodeSpeex(packet, packet.length);


        // An encoded frame is dropped when the encoder returns null, when the work handler is
        // null, or when the main process is absent or inactive.
        if (encodedData != null && workHandler != null) {
            if(null != speechContext && speechContext.isActive()) {
                Message msg = workHandler.obtainMessage(5);
                msg.obj = encodedData;
                msg.arg1 = sequenceNo;
                // While the engine reports the end of voice, a positive sequence number is
                // negated, e.g. 12 becomes -12. Zero and negative values are left unchanged.
                if (null != engine && engine.isVoiceEnd()) {
                    if(msg.arg1 > 0){
                        msg.arg1 = -msg.arg1;
                    }
                }
                msg.sendToTarget();
            }
        }
    }

}
