package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

/**
 * Callbacks from the online recognizer (MainProcess) to the engine that runs it.
 */
public interface OnlineAsrListener {

    void onOnlineAsrSemResult(SpeechSemResult result);

    void onOnlineAsrSemError(SpeechError error);

    void onOnlineAsrPartResult(SpeechSemResult result);
}
