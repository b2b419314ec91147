package com.evrovan.speech.listener;

import android.os.Bundle;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

/**
 * Callbacks from a recognition engine (online, offline or both) to SogouAsrSemEngine.
 */
public interface RecognitionListener {

    void onProcessAsrResult(SpeechSemResult result);

    void onProcessAsrPartResult(SpeechSemResult result);

    void onProcessError(SpeechError error);

    void onProcessSemResult(Bundle semBundle);
}
