package com.eltanix.tts;

/**
 * The app's side of text-to-speech: init result, start, progress and end of playing.
 */
public interface ITtsListener {
    void onTtsInited(boolean isSuccess, int errorCode);

    void onPlayBegin();

    void onProgressReturn(int textIndex, int textLength);

    void onPlayCompleted();
}
