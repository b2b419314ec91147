/*
 * Runs voice activity detection on its own Android looper thread. Once run starts, the engine gets
 * a Handler and posts audio to it as what 0 (samples in obj, length in arg1), and what 1 quits the
 * loop. Each chunk passes through WavVadDetector, and the speech slices it returns go to the
 * engine's main handler as what 5, with a negative length marking the last one. A negative input
 * length, end of speech, buffer overflow or a begin-silence timeout sets stopping, after which
 * queued audio is dropped and the loop is told to quit.
 */
package com.evrovan.speech.vad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;

/**
 * @category VAD，Voice Activity Detection 端点检测，检测出来有用的语音的类
 */
public class VadTask implements Runnable {
    /** 当前是否再运行 */
    private boolean running = false;
    /** 当前是否再停止 */
    private boolean stopping;

    private int sampleRate;
    private WavVadDetector.VadResult vadResult;
    /** To detect speech signal in wav data */
    private WavVadDetector detector;
    /**
     * VAD帧长，采样率的20ms
     */
    private int frameSize;
    /** VaskTask所不能缺少的handler */
    private Handler handler;
    /** VadTask所需要的engine */
    private SogouAsrSemEngine engine;
    /**
     * Latches true once processing yields a non-empty buffer; a final chunk while it is still
     * false reports silence instead of forwarding audio.
     */
    private boolean voiceDetected;
    private boolean autoStop;

    public VadTask(SogouAsrSemEngine sae, int sampleRate, boolean isAutoStop) {
        // With a null engine only an error is logged and every field keeps its default.
        if (sae == null) {
            LogUtil.loge("VadTask constructor, sae is empty, construct VadTask failed, ");
        } else {
            this.sampleRate = sampleRate;
            // 20 ms of samples, 320 at 16 kHz; also the slice size requested from takeSlice.
            this.frameSize = (int) (this.sampleRate * 0.02);// 16 * 2 * 20ms=640
            this.stopping = false;
            engine = sae;

            // 20 ms frames with a 10 ms shift, a chunk capacity of 8192 plus 2048 extra history, a
            // 512-point FFT and smoothing radius 8; auto-stop follows the engine's setting, not
            // isAutoStop.
            detector = new WavVadDetector(16, this.sampleRate,
                    (int) (this.sampleRate * 0.02), (int) (this.sampleRate * 0.01), 8192, 2048, 0.8, 0.995, 0.96 , 0.99,
                    2.2, 2.5, 3.0, 4.0, 512, 8, CustomizeSetting.getMaxAudioTime(), engine.isAutoStop());
            running = false;
            this.autoStop = isAutoStop;
            this.voiceDetected = false;
        }
    }

    /**
     * 实现了Runnable的run函数
     */
    @Override
    public void run() {
        // Must run on a thread of its own: Looper.prepare binds a looper to the current thread and
        // Looper.loop blocks until the quit message.
        running = true;
        Looper.prepare(); // 1-initialize looper
        handler = new Handler(Looper.myLooper()) { // 2-bind handler to caller thread
            @Override
            public void handleMessage(Message msg) { // 3-define how to handle message
                super.handleMessage(msg);
                // Exceptions from one message are printed and swallowed, so the loop keeps serving
                // later chunks.
                try {
                    VadTask.this.dispatchMessage(msg);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } // end of handleMessage
        };
        LogUtil.log("initialize  VaskTaskHandler");
        // The engine can post audio only after this point, since the handler exists only once run
        // has started.
        engine.setmVadTaskHandler(handler);
        Looper.loop(); // 4-enter the message loop
    }

    private void dispatchMessage(Message msg) {
        // Messages that arrive after the quit are ignored.
        if (!running) {
            LogUtil.loge("VadTask not running ,return");
            return;
        }
        switch (msg.what) {
            case 0: // 处理上游传来的音频数据
                if (stopping)
                    break;

                short[] buffer = (short[]) msg.obj;
                int curFrameSize = msg.arg1;
                preprocess(buffer, curFrameSize);
                // If this chunk set stopping, pending audio messages are removed and a quit is
                // queued.
                if (stopping) { // 如果在vad运行过程中，stopping已经是true了，那么本来就不用再传数据给上游了
                    handler.removeMessages(0);
                    handler.obtainMessage(1).sendToTarget();
                }
                break;
            case 1: // for stop thread, hopefully no msg_process after this msg and quit now
                // 如果接收到退出消息，取消handler监听
                Looper.myLooper().quit();
                running = false;
                LogUtil.log("VadTask # receive MSG_STOP, set isThreadRunning to false");
                break;
        }
    }

    /**
     * <b>preprocess</b> 主要预处理
     *
     * @param rawdata
     * @param rawLen
     */
    public void preprocess(short[] rawdata, int rawLen) {
        if (rawdata == null) {
            LogUtil.loge("rawdata == null in preprocess()");
            return;
        }

        short[] precessbuffer = null;// 经过processVad处理过的buffer
        // A negative length is the caller's end-of-input marker.
        if (rawLen < 0) {
            stopping = true;// need stop
        }

        // Zero-length chunks skip detection and forward rawdata as is; otherwise the result is a
        // slice, or null while no full slice is ready.
        if (rawLen != 0)// 当rawLen不为0时，经过vad处理
        {
            precessbuffer = processVad(rawdata);
        }
        else // 当rawLen=0，直接使用原始数据
        {
            precessbuffer = rawdata;
        }

        // really speech found, speech detected judge by count
        if (precessbuffer != null && precessbuffer.length > 0) {
            voiceDetected = true;// 表示这一段语音有正常的语音
        }

        // A final chunk with no audio ever produced reports the silence error and sends nothing
        // downstream.
        if (!voiceDetected && rawLen < 0) {// 语音没有发现或者说语音时长太短
            handleSilence("no voice detected when stop");
            return;
        }

        // 经过vad处理过的buffersize
        int processedSize = stopping && rawLen > 0 ? -rawLen : rawLen;
        // When stopping with nothing to send, 320 zero samples are forwarded so the end marker
        // still reaches the main handler.
        if (stopping && (precessbuffer == null || precessbuffer.length == 0)) {
            precessbuffer = new short[320];
        }

        Handler mMainTaskHandler = engine.getAsrSemMainHandler();
        if (mMainTaskHandler != null && precessbuffer != null) {
            Message m = mMainTaskHandler.obtainMessage(5);
            m.arg1 = processedSize;
            m.obj = precessbuffer;
            m.sendToTarget();
        }
    }

    private void handleSilence(String message) {
        LogUtil.loge("VadTask, handleSilenceVoice," + message);
        notifyError(message);
    }

    // vad处理过程，一旦处理后发现检测到了尾端点就会stop
    // return 缓冲区以内的数据
    private short[] processVad(final short[] inputBuffer) {
        int bufferLen = inputBuffer.length;
        vadResult = detector.detect(inputBuffer, bufferLen);// 根据返回的VadResult的值进行判断，当遇到静音超时或者语音结束，则自动停止
        LogUtil.log(String.format("wavVadDetectorRes:%s", vadResult.toString()));
        // End of speech, overflow and the begin timeout all set voiceEnded, so any of them makes
        // the task stop.
        stopping |= vadResult.voiceEnded;// need stop

        if (vadResult.voiceEnded) {
            LogUtil.loge("voiceEnd detected in vad");
            engine.stopListening();// 停止录音
        }
        // 超过最大起始静音
        if (vadResult.speechTimeOut) {
            // The timeout also set voiceEnded, so stopListening has already been called above.
            notifyError("no voice detected in max begin wait time");
            LogUtil.loge("handleSilentSpeexData called, wavVadDetectorRes.m_quit_silently in vad()");
        }

        // 按 frameSize 取出数据
        return detector.takeSlice(frameSize);
    }

    private void notifyError(String message) {
        // Nothing is sent once the engine has stopped working or has no main handler.
        if (engine != null && engine.isAsrEngineWorking()) {
            Handler mMainTaskHandler = engine.getAsrSemMainHandler();
            if (mMainTaskHandler != null) {
                Message m = mMainTaskHandler.obtainMessage(3);
                m.arg1 = -106; // 静音错误码
                m.obj = message;
                m.sendToTarget();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 将语音开始位置记录下来
     */
    public void markSpeechFound() {
        // Puts the detector in the speaking state without firstFound, so detect skips the begin
        // timeout and the history copy, collects each later push's samples, and takeSlice starts
        // returning data.
        detector.result.speeching = true;
        detector.result.firstFound = false;
        detector.result.speechFound = true;
    }

    public void stop() {
        // Has no effect before run has created the handler or after the loop quit; otherwise
        // unprocessed audio is discarded and the quit is queued.
        if (running && handler != null) {
            // 首先清除队列中待处理的数据消息
            handler.removeMessages(0);
            // 发一个停止消息
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
