/*
 * Cancels echo on interleaved two-channel audio on its own Looper thread. run() must be running on
 * a thread before audio arrives, because onAudioDataReceived drops frames while the handler is
 * null. Each frame is posted as message 0, split into two channels and passed to native
 * InitJni.aecProcess. The native call reports through single-element arrays, and the output is
 * re-cut into 3200-sample blocks for AecListener. Message 1, sent by stop() or onAudioEnd(), quits
 * the looper. The constructor sets up the native state first.
 */
package com.evrovan.speech.echo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.audio.callback.AudioListener;
import com.evrovan.speech.echo.listener.AecListener;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.InitJni;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SpeechSettings;
import com.evrovan.speech.vad.WavVadDetector;

public class AecProcessor
        implements AudioListener, Runnable {
    private AecListener listener;
    /**
     * Scratch space for the native call. processFrame passes inputBuffer as the segment buffer,
     * and the delivered samples are copied out of it.
     */
    private short[] outputBuffer = new short[50000];
    private short[] inputBuffer = new short[50000];
    private Handler handler;
    private int frameIndex = 0;
    /**
     * These single-element arrays, and outputLength, act as out-parameters that the native call
     * fills each frame.
     */
    private int[] statusFlags = new int[] { 0 };
    private int[] delayFlags = new int[] { 0 };
    private int[] segmentFlags = new int[] { 0 };
    private int[] outputLength = new int[1];
    private short[] firstChannel;
    private short[] secondChannel;
    /**
     * When true, even indexes of the interleaved input go to firstChannel and odd indexes to
     * secondChannel; when false, the roles swap.
     */
    private boolean evenChannelFirst = true;
    private int totalSamples = 0;
    private int sampleRate = 16000;
    private int segmentIndex = 0;
    private double elapsedTime = 0.0D;
    /**
     * Samples left over after cutting 3200-sample blocks, carried into the next frame.
     */
    private short[] pendingSamples = new short[0];
    private boolean running = false;
    private boolean flushOnEnd = true;

    private SpeechSettings settings;
    /**
     * The start timeout is counted only until the native side first flags a segment end.
     */
    private boolean firstRound = true;
    private boolean paused = false;
    private short[] currentInput;

    public AecProcessor(AecListener listener, boolean evenChannelFirst, boolean flushOnEnd) {
        this.listener = listener;
        this.evenChannelFirst = evenChannelFirst;
        this.settings = SpeechSettings.getInstance();
        this.flushOnEnd = flushOnEnd;
        initialize();
    }

    public void initialize() {
        InitJni.initAec();
        enableAec();
        InitJni.setPara(3, 3);
    }

    @Override
    public void run() {
        // prepare must come before the no-argument Handler constructor, which binds to the current
        // thread's looper.
        Looper.prepare();
        running = true;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AecProcessor.this.handleAudioMessage(msg);
            }
        };
        Looper.loop();
    }

    private void handleAudioMessage(Message msg) {
        switch (msg.what) {
            case 0:
                currentInput = (short[])msg.obj;
                splitChannels(currentInput);
                processFrame(firstChannel.length, secondChannel.length, inputBuffer);
                break;
            case 1:
                // Messages still queued behind the quit request are removed, then the looper quits
                // so run() returns.
                running = false;
                if (handler != null) {
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    handler = null;
                }
                Looper.myLooper().quit();


                break;
        }
    }

    public void setPaused(boolean pause) {
        paused = pause;
    }

    /**
     * Clearing running at once makes processFrame skip frames already queued ahead of the quit
     * message. onAudioEnd does not clear it, so those frames are still processed.
     */
    public void stop() {
        Handler h = handler;
        if (running && h != null) {
            running = false;
            h.obtainMessage(1).sendToTarget();
        }
    }

    public void enableAec() {
        InitJni.setPara(1, 1);
    }

    public void disableAec() {
        InitJni.setPara(1, 0);
    }

    /**
     * Example with evenChannelFirst: [a0, b0, a1, b1] gives firstChannel [a0, a1] and
     * secondChannel [b0, b1].
     */
    public void splitChannels(short[] input) {
        firstChannel = new short[input.length / 2];
        secondChannel = new short[input.length / 2];
        if (evenChannelFirst) {
            for (int i = 0; i < input.length; i++) {
                if (i % 2 == 0) {
                    firstChannel[(i / 2)] = input[i];
                } else {
                    secondChannel[((i - 1) / 2)] = input[i];
                }
            }
        } else {
            for (int i = 0; i < input.length; i++) {
                if (i % 2 == 0) {
                    secondChannel[(i / 2)] = input[i];
                } else {
                    firstChannel[((i - 1) / 2)] = input[i];
                }
            }
        }
    }

    private void processFrame(int playbackLength, int recordLength, short[] segmentBuffer) {
        if (!running) {
            return;
        }
        if (secondChannel == null) {
            return;
        }
        InitJni.aecProcess(frameIndex, firstChannel, firstChannel.length, secondChannel, secondChannel.length, segmentBuffer, outputBuffer, outputLength, statusFlags, delayFlags, segmentFlags);

        frameIndex += 1;
        // While not paused and no segment end has been flagged, the time of each frame is added
        // up. For example, 512 samples at 16000 Hz add 0.032 s. Past
        // WavVadDetector.maxBeginWaitTime, the listener gets error -106 and onVoiceEnded.
        if (!paused && firstRound && statusFlags[0] == 0) {
            elapsedTime += firstChannel.length * 1.0D / sampleRate;
            if (elapsedTime > WavVadDetector.maxBeginWaitTime) {
                LogUtil.loge("time out on aec");
                listener.onError(-106);
                listener.onVoiceEnded();
                return;
            }
        }

        if (outputLength[0] >= 0) {
            if (!paused) {
                totalSamples += outputLength[0];
                short[] output = new short[outputLength[0]];
                System.arraycopy(segmentBuffer, 0, output, 0, outputLength[0]);
                short[] combinedSamples = new short[output.length + pendingSamples.length];
                System.arraycopy(pendingSamples, 0, combinedSamples, 0, pendingSamples.length);
                System.arraycopy(output, 0, combinedSamples, pendingSamples.length, output.length);
                // Deliver in 3200-sample chunks; the remainder waits for the next frame
                if (segmentFlags[0] == 0) {
                    int idx = 0;
                    // The strict > keeps up to 3200 samples pending. For example, 7000 combined
                    // samples send two blocks and carry 600.
                    while (combinedSamples.length - idx * 3200 > 3200) {
                        segmentIndex += 1;
                        short[] tmp = new short[3200];
                        System.arraycopy(combinedSamples, idx * 3200, tmp, 0, 3200);
                        // When the total reaches getMaxAudioTime() seconds of samples, that block
                        // is sent with a negated index to mark the cap. The method then returns
                        // without updating pendingSamples.
                        if (totalSamples >= CustomizeSetting.getMaxAudioTime() * sampleRate) {
                            listener.onAecAudioDataReceived(-segmentIndex, tmp);
                            return;
                        }
                        listener.onAecAudioDataReceived(segmentIndex, tmp);
                        idx += 1;
                    }
                    pendingSamples = new short[combinedSamples.length - idx * 3200];
                    System.arraycopy(combinedSamples, idx * 3200, pendingSamples, 0, combinedSamples.length - idx * 3200);
                    return;
                }
                // A segment end flagged by the native side: the flags are reset and the timeout
                // stops. Full blocks are sent, then the remainder goes as a final block with its
                // own index. Pending samples are cleared and the native AEC is reset.
                segmentFlags[0] = 0;
                statusFlags[0] = 0;
                delayFlags[0] = 0;
                firstRound = false;
                int idx = 0;
                while (combinedSamples.length - idx * 3200 > 3200) {
                    segmentIndex += 1;
                    short[] tmp = new short[3200];
                    System.arraycopy(combinedSamples, idx * 3200, tmp, 0, 3200);
                    listener.onAecAudioDataReceived(segmentIndex, tmp);
                    idx += 1;
                }
                segmentIndex += 1;
                pendingSamples = new short[combinedSamples.length - idx * 3200];
                System.arraycopy(combinedSamples, idx * 3200, pendingSamples, 0, combinedSamples.length - idx * 3200);
                if (flushOnEnd) {
                    listener.onAecAudioDataReceived(segmentIndex, pendingSamples);
                } else {
                    listener.onAecAudioDataReceived(segmentIndex, pendingSamples);
                }
                pendingSamples = new short[0];
                InitJni.resetAec();
            } else {
                short[] output = new short[outputLength[0]];
                System.arraycopy(segmentBuffer, 0, output, 0, outputLength[0]);
                listener.onAecAudioDataReceived(segmentIndex, output);
            }
        }
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioResume() {
    }

    @Override
    public void onAudioDataReceived(int index, short[] buffer) {
        // A local copy is taken because the looper thread may null the handler field at any
        // moment.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(0, index, 0, buffer).sendToTarget();
        }
    }

    @Override
    public void onAudioError(int errorCode, String details) {
    }

    @Override
    public void onAudioBegin() {
    }

    @Override
    public void onAudioEnd() {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(1).sendToTarget();
        }
    }
}
