package com.evrovan.speech.echo.listener;

/**
 * AecProcessor's output: echo-cancelled audio in numbered chunks, errors, and the end of voice.
 */
public interface AecListener {

    void onError(int errorCode);

    void onAecAudioDataReceived(int sequence, short[] data);

    void onVoiceEnded();
}
