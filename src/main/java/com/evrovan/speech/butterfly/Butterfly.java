/*
 * Singleton driver for the native decoder. It loads a model from a file path, then runs decoder
 * commands on a dedicated decode thread and volume calculations on a separate result thread, each
 * with its own Android Looper and Handler. Public calls such as start, stop, cancel, feedData and
 * recognize post numbered messages that dispatchDecoderMessage and handleResultMessage carry out
 * in order on those threads. The native side calls onSpeechEnd and onResult, which forward to the
 * ButterflyListener and may trigger stop(). The stopped, canceled and decoderStopped flags are
 * static, and start, stop and cancel do nothing until init() has succeeded.
 */
package com.evrovan.speech.butterfly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrovan.speech.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class Butterfly {
    private static final String TAG = "Butterfly";
    /**
     * Created lazily; destroyButterfly sets this back to null, so the next getButterflyInstance
     * builds a new object with new arguments.
     */
    private static Butterfly instance;

    /**
     * Static, so this flag outlives an instance; destroyButterfly sets it true, and only start()
     * clears it.
     */
    private static boolean stopped;
    private static boolean canceled;
    private boolean inited;
    private final Context context;

    /**
     * resultEnabled and speechEndEnabled are set false by cancel to suppress the next result or
     * speech-end callback, then reset to true when that callback arrives.
     */
    private boolean resultEnabled = true;
    private boolean speechEndEnabled = true;
    private boolean hasResult = false;

    private static boolean decoderStopped;

    private ButterflyListener listener;
    private boolean speechEnded;
    private boolean errorOccurred;

    private String modelPath;

    private DecodeHandler decodeHandler;
    private ResultHandler resultHandler;
    /**
     * A count of two, one for each looper thread. init() waits until both handler fields are
     * assigned before anything posts to them.
     */
    private final CountDownLatch handlersReady = new CountDownLatch(2);

    private Butterfly(Context context, String modelPath) {
        this.context = context;
        this.modelPath = modelPath;
    }

    /**
     * The context and path are used only when the instance is first created; later calls return
     * the existing instance whatever they pass.
     */
    public static synchronized Butterfly getButterflyInstance(Context context, String modeFilePath) {
        if (instance == null) {
            instance = new Butterfly(context, modeFilePath);
        }
        return instance;
    }

    /**
     * Posts quit messages to both loopers, so messages already queued ahead of them still run
     * first. The native decoder is destroyed only if init succeeded. The static flags are left in
     * the stopped state for any later instance.
     */
    public static synchronized void destroyButterfly(){
        LogUtil.log("Butterfly # destroyButterfly()");
        if (instance != null){
            if (instance.decodeHandler != null){
                instance.decodeHandler.obtainMessage(5).sendToTarget();
            }

            if (instance.resultHandler != null){
                instance.resultHandler.obtainMessage(1).sendToTarget();
            }
        }

        if (instance != null && instance.inited){
            BFASRJNIInterface.destroyDecoder();
        }
        instance = null;
        decoderStopped = true;
        stopped = true;
    }


    public void setButterflyListener(ButterflyListener listener) {
        this.listener = listener;
    }

    //init Butterfly
    public void init() {
        if (inited) {
            LogUtil.log("Already inited");
            return;
        }

        // The handlers are assigned on these new threads; init() waits until both are there.
        new Thread(new DecodeLooperTask()).start();
        new Thread(new ResultLooperTask()).start();
        try {
            handlersReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (!initModel()) {
            handleError(new ButterflyError(-303));
            return;
        }

        inited = true;
        // Marking the decoder stopped lets the first startDecode pass its guard.
        decoderStopped = true;
        if (listener != null) {
            // Unlike the decode-thread init path, this calls onInit on the caller's thread.
            listener.onInit();
        }

    }

    //start Butterfly
    public void start() {
        if (!inited) {
            handleError(new ButterflyError(-301));
            LogUtil.loge("Butterfly # Not inited @start()");
            return;
        }

        // Messages 1 and 2 run in that order on the single decode looper, so onStart reaches the
        // listener before native decoding begins.
        hasResult = false;
        // notify the start of a new speech
        decodeHandler.obtainMessage(1).sendToTarget();
        speechEnded = false;
        errorOccurred = false;
        stopped = false;
        // start decoding
        decodeHandler.obtainMessage(2).sendToTarget();
    }

    //stop Butterfly 停止算法
    public void stop() {
        LogUtil.log("Butterfly # stop()");
        if (!inited) {
            LogUtil.loge("Butterfly, Not inited @stop()");
            return;
        }

        // Only start() clears stopped, so repeated stop calls, or a stop after cancel, do nothing.
        if (stopped) {  // called after cancel or stop
            LogUtil.loge("Butterfly# Has already been stopped before this stop");
            return;
        }

        stopped = true;
        if(resultHandler != null) {
            // Drops volume messages not yet handled; audio already queued on the decode thread
            // still reaches the decoder before the stop message.
            resultHandler.removeMessages(0);
        }

        if (decodeHandler != null) {
            decodeHandler.obtainMessage(3).sendToTarget();
        }
    }

    //cancel Butterfly
    public void cancel(){
        LogUtil.log("Butterfly # cancel()");
        if (!inited) {
            LogUtil.loge("Not inited @cancel() ");
            return;
        }
        // Set even when already stopped, so onResult drops results until the next startDecode
        // clears it.
        canceled = true;

        if (stopped) {
            return;
        }
        stopped = true;
        resultEnabled = false;
        speechEndEnabled = false;
        // Drops queued audio chunks not yet fed, so the stop message runs without feeding them
        // first.
        decodeHandler.removeMessages(4);
        decodeHandler.obtainMessage(3).sendToTarget();
    }

    public void setMaxTimeInMilliSec(int maxTime) {
        BFASRJNIInterface.setMaxTimeInMilliSec(maxTime);
    }

    public void setVadThreshold(int min, int max) {
        BFASRJNIInterface.setVadThreshold(min, max);
    }

    private void handleError(ButterflyError error) {
        // errorOccurred blocks further feedData, sendAudioData and onResult. The error message is
        // queued before stop's message, so the listener gets onError before decoding stops.
        errorOccurred = true;
        if (decodeHandler != null) {
            decodeHandler.obtainMessage(-1, error).sendToTarget();
        }
        stop();
    }

    private class DecodeLooperTask implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            decodeHandler = new DecodeHandler(Looper.myLooper(), Butterfly.this);
            handlersReady.countDown();
            Looper.loop();
        }
    }

    private class ResultLooperTask implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            resultHandler = new ResultHandler(Looper.myLooper(),Butterfly.this);
            handlersReady.countDown();
            Looper.loop();
        }
    }

    /**
     * Holds the Butterfly through a WeakReference and hands every message to
     * dispatchDecoderMessage on the decode looper's thread.
     */
    private static class DecodeHandler extends Handler{

        WeakReference<Butterfly> butterflyRef;
        DecodeHandler(Looper looper, Butterfly butterfly){
            super(looper);
            this.butterflyRef = new WeakReference<>(butterfly);
        }

        @Override
        public void handleMessage(Message msg) {
            Butterfly butterfly = butterflyRef.get();
            super.handleMessage(msg);
            butterfly.dispatchDecoderMessage(msg);
        }
    }

    private static class ResultHandler extends Handler{

        WeakReference<Butterfly> butterflyRef;

        ResultHandler(Looper looper, Butterfly butterfly){
            super(looper);
            this.butterflyRef = new WeakReference<>(butterfly);
        }

        @Override
        public void handleMessage(Message msg) {
            Butterfly butterfly = butterflyRef.get();
            super.handleMessage(msg);
            butterfly.handleResultMessage(msg);
        }
    }

    private void dispatchDecoderMessage(Message msg) {
        LogUtil.log("handleDecoderMessage " + msg);
        // All native start, feed and stop calls run here on the decode thread, one message at a
        // time.
        switch (msg.what) {
            case 0: // init decoder
                if (!initModel()) {
                    handleError(new ButterflyError(-303));
                    return;
                }
                inited = true;
                decoderStopped = true;
                if (listener != null) {
                    listener.onInit();
                }
                break;

            case 1: // start of a new speech
                if(listener != null){
                    listener.onStart();
                }
                break;

            case 2: // start decoding
                startDecode();
                break;

            case 3: // stop decoding
                LogUtil.log("receive BFDecoderMessage.BFDECODER_MSG_STOP_DECODE");
                stopDecode();
                break;

            case -1: // notify error
                if (listener != null) {
                    listener.onError((ButterflyError) msg.obj);
                }
                break;

            case 4: // audio buffer
                sendAudioData(msg);
                break;

            case 5: // release
                // Ends this thread's loop; later posts to this handler are not delivered.
                Looper.myLooper().quit();
                break;

            default:
                break;
        }
    }

    /**
     * The time limit is set before the model loads. Callbacks and decoder options are applied only
     * after initDecoder succeeds, and the file stream is closed once initDecoder returns, on
     * success and failure alike.
     */
    private boolean initModel() {
        LogUtil.log("Butterfly# initButterfly()");

        BFASRJNIInterface.setMaxTimeInMilliSec(30000);
        FileInputStream file = null;
        try {
            File modelFile = new File(modelPath);
            file = new FileInputStream(modelFile);

            // Offset 0: the model is read from the start of the file.
            int result = BFASRJNIInterface.initDecoder(file.getFD(), 0);
            if(result < 0) {
                LogUtil.loge("--> initButterfly Failed to loadModel");
                return false;
            }
        } catch (FileNotFoundException e1) {
            LogUtil.loge("--> initButterfly speech model file NOT exist!!! " + e1.toString());
            return false;
        } catch (IOException e2) {
            LogUtil.loge("--> initButterfly speech model loading IOException!!! " + e2.toString());
            return false;
        } finally {
            LogUtil.loge("--> initButterfly finally　close file input stream!!!");
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }

        BFASRJNIInterface.setCallbackObject(this);
        BFASRJNIInterface.setCallbackMethodOnSpeechEnd("onSpeechEnd");
        BFASRJNIInterface.setCallbackMethodOnResult("onResult");
        BFASRJNIInterface.setVadEnabled(false);
        BFASRJNIInterface.setAutoStopEnabled(false);
        BFASRJNIInterface.setVadThreshold(3000, 1000);
        BFASRJNIInterface.setCommaEnabled(false);
        LogUtil.log("++++ initButterfly load model success!");
        return true;
    }

    private void startDecode() {
        LogUtil.log("Butterfly # startDecode()");
        // Guards against a second native start while decoding is already running.
        if (!decoderStopped) {
            LogUtil.loge("Butterfly # startDecode decoder has been started");
            return;
        }

        if (BFASRJNIInterface.startDecode() < 0) {
            handleError(new ButterflyError(-302));
            LogUtil.loge("Butterfly # BFASRJNIInterface.startDecode() < 0");
        }
        decoderStopped = false;
        // Clearing canceled here lets onResult deliver results again for the new session.
        canceled = false;
    }

    private void stopDecode() {
        // The class-wide lock is the same one sendAudioData takes. Setting decoderStopped before
        // the native call makes chunks that arrive afterwards be dropped.
        synchronized(Butterfly.class) {
            LogUtil.log("Butterfly # stopDecode()");
            if (decoderStopped) {
                LogUtil.loge("Butterfly # decoder has been stopped in stopDecode()");
                return;
            }
            decoderStopped = true;
            if (BFASRJNIInterface.stopDecode() < 0) {
                LogUtil.loge("Butterfly # BFASRJNIInterface.stopDecode() < 0");
                handleError(new ButterflyError(-303));
            }
        }
    }

    private void sendAudioData(Message msg) {
        synchronized(Butterfly.class) {
            // After speech end, an error or a stop, queued chunks are dropped silently rather than
            // fed to the decoder.
            if (speechEnded || errorOccurred) {
                return;
            }

            if (decoderStopped) {
                return;
            }

            short[] data = (short[]) msg.obj;
            // arg1 carries the sample count, and arg2 is 1 when the chunk is the last one.
            if (BFASRJNIInterface.setData(data, msg.arg1, msg.arg2 == 0 ? false : true) < 0) {
                LogUtil.loge("error in BFASRJNIInterface.setData, isLast:" + (msg.arg2 == 0 ? false : true));
                handleError(new ButterflyError(-303));
            }
        }
    }

    private void handleResultMessage(Message msg){
        switch (msg.what){
            case 0: // audio volume
                if (listener != null) {
                    hasResult = true;
                    listener.onVolumeChanged(calculateVolume((short[]) msg.obj, msg.arg1));
                }
                break;

            case 1: // release
                Looper.myLooper().quit();
                break;

                default:
                    break;
        }
    }

    /**
     * Mean absolute amplitude, scaled so that 5% of full scale gives 1.0. Example: 4 samples of
     * 1638 give 6552 / (4 * 32767 * 0.05 = 6553.4), about 1.0, and full-scale samples give about
     * 20. A size of 0 gives 0/0 in double arithmetic, which is NaN.
     */
    private float calculateVolume(short[] data, int size) {
        double sum = 0;
        int i;

        for (i = 0; i < size; i++) {
            sum += Math.abs(data[i]);
        }

        return (float) (sum / (size * 32767.0 * 0.05));
    }

    /**
     * Invoked by name from native code as registered in initModel. Setting speechEnded makes
     * feedData ignore further audio, and stop() then queues the decoder stop.
     */
    public void onSpeechEnd(int flag) {
        LogUtil.log("onSpeechEnd:" + flag);
        speechEnded = true;
        if (listener != null && speechEndEnabled) {
            listener.onSpeechEnd(flag);
        }
        // Restores the one-shot suppression that cancel set.
        if (!speechEndEnabled)
            speechEndEnabled = true;
        stop();
    }

    public void onResult(String result, float confidence, int islast) {
        LogUtil.log("result: " + result + ", confidence: " + confidence + ", islast: " + islast);
        // The native side passes 1 when this is the final result.
        boolean isFin = islast == 1;

        if (errorOccurred)
            return;
        if (canceled)
            return;

        if (TextUtils.isEmpty(result)) {
            // An empty final result is reported as an error and stops decoding; an empty partial
            // result is just skipped.
            if (isFin) {
                handleError(new ButterflyError(-107));
            }
            LogUtil.loge("result is empty, skip ");
            return;
        }

        if (listener != null && resultEnabled) {
            listener.onResult(result, isFin);
        }
        if (!resultEnabled)
            resultEnabled = true;
    }

    /**
     * 传递内存中的数据
     * @param buffer 数据
     * @param length 数据的长度
     * @param isLast 是否是最后的数据
     */
    public void feedData(short[] buffer, int length, boolean isLast) {
        if (speechEnded || errorOccurred) {
            return;
        }

        if (decodeHandler != null) {
            decodeHandler.obtainMessage(4,
                    length, isLast ? 1 : 0, buffer).sendToTarget();
        }
        if(resultHandler != null) {
            resultHandler.obtainMessage(0,
                    length, -1, buffer).sendToTarget();
        }

        if (isLast) {
            stop();
        }
    }

    /**
     * Feeds one chunk marked as last and then stops decoding, without checking flags or reporting
     * volume. Because stopped is not set, a later stop() still posts a stop message, which
     * stopDecode ignores when already stopped.
     */
    public void recognize(short[] buffer, int length) {
        decodeHandler.obtainMessage(4,
                length, 1, buffer).sendToTarget();
        decodeHandler.obtainMessage(3).sendToTarget();
    }

    public static String getVersion() {
        return "100";
    }

}
