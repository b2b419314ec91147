package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

/**
 * What the app hears from SogouAsrSemEngine during a session. onWakeUpSuccess returns whether the
 * app accepts the keyword, which lets the audio go on to recognition.
 */
public interface SpeechUserListener {

    void onReadyForSpeech();

    void onRawBufferReceived(short[] data);

    void onVolumeChanged(double volume);

    boolean onWakeUpSuccess(String keyWord);

    void onEndOfSpeech();

    void onPartResult(SpeechSemResult result);

    void onResult(SpeechSemResult result);

    void onError(SpeechError error);

    void onAudioRecordReleased();

    void onEngineReleased();
}
