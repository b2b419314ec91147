package com.evrovan.speech.audio.callback;

/**
 * AudioCapture's listeners: the engine itself, or the echo canceller in front of it.
 */
public interface AudioListener {

    void onAudioBegin();

    /** sequence counts packets from 1; it is negated on the last packet. */
    void onAudioDataReceived(int sequence, short[] data);

    void onAudioEnd();

    void onAudioError(int errorCode, String message);

    void onAudioPause();

    void onAudioResume();
}
