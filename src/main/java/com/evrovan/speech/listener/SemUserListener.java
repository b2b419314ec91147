package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.sem.SemMananger;

/**
 * What the app hears from SemMananger for each typed query.
 */
public interface SemUserListener {

    void onSemResult(SemResult result, SemMananger manager);

    void onSemError(SpeechError error, SemMananger manager);
}
