/*
 * Adapts CoreControl to RecognitionEngine: lifecycle calls and audio go straight to CoreControl,
 * and its result, error and partial-result callbacks are forwarded unchanged to the
 * RecognitionListener. Unlike the offline engines, start involves no authentication step.
 */
package com.evrovan.speech.main.engine;

import android.content.Context;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.framework.CoreControl;
import com.evrovan.speech.listener.OnlineAsrListener;
import com.evrovan.speech.listener.RecognitionListener;
import com.evrovan.speech.main.RecognitionEngine;
import com.evrovan.speech.main.SogouAsrSemEngine;

public class OnlineAsrWrapper implements OnlineAsrListener, RecognitionEngine {

    CoreControl asrFramework;
    RecognitionListener listener;

    public OnlineAsrWrapper(Context context, int onlineRecogMode, int asrSemMode,
            String onlineRecogModel, SogouAsrSemEngine sogouAsrSemEngine,
            String appkey, String secretKey, int silentTimeout, String userId,
            String uuids, int samplerate, String recogLanguage, boolean isOnline,
            RecognitionListener listener, boolean utterance) {

        if (context == null) {
            throw new NullPointerException("null Context");
        }

        if (listener == null) {
            throw new NullPointerException("null IAsrSemProcessListener");
        }

        this.listener = listener;
        // Every constructor argument except listener is passed to CoreControl as given.
        this.asrFramework = new CoreControl(context, onlineRecogMode, asrSemMode,
                onlineRecogModel, sogouAsrSemEngine, appkey, secretKey,
                silentTimeout, userId, uuids, samplerate, recogLanguage,
                isOnline, utterance);
        // Registers this wrapper so that CoreControl's callbacks reach the three forwarding
        // methods below.
        asrFramework.setRecognizingListener(this);
    }

    @Override
    public void start() {
        if (asrFramework != null) {
            asrFramework.startListening();
        }
    }

    @Override
    public void stop() {
        if (asrFramework != null) {
            asrFramework.stopListening();
        }
    }

    @Override
    public void cancel() {
        if (asrFramework != null) {
            asrFramework.cancelListening();
        }
    }

    /**
     * Nulling asrFramework turns every later lifecycle and feedAudio call into a no-op.
     */
    @Override
    public void destroy() {
        if (asrFramework != null) {
            asrFramework.destroy();
            asrFramework = null;
        }
    }

    /**
     * endFlag is passed to CoreControl unchanged.
     */
    @Override
    public void feedAudio(int endFlag, short[] data) {
        if (asrFramework != null) {
            asrFramework.feedInnerAudioData(data, endFlag);
        }
    }

    @Override
    public void onOnlineAsrSemResult(SpeechSemResult result) {
        if (listener != null) {
            listener.onProcessAsrResult(result);
        }
    }

    /**
     * A null error is forwarded as is, whereas CombinedSemEngine drops it.
     */
    @Override
    public void onOnlineAsrSemError(SpeechError error) {
        if (listener != null) {
            listener.onProcessError(error);
        }
    }

    @Override
    public void onOnlineAsrPartResult(SpeechSemResult result) {
        if (listener != null) {
            listener.onProcessAsrPartResult(result);
        }
    }
}
