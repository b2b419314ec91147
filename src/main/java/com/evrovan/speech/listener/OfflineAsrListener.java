/*
 * Callback for an offline recognizer: recognized text with its score, or an error.
 */
package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;

public interface OfflineAsrListener {

    void onResult(String result, float score);

    void onError(SpeechError error);

}
