package com.eltanix.server.vad;

/**
 * Receives HawkVAD's frame volume, its state codes (201, 202, 204) and the speech it passes on.
 */
public interface VADListener {
    void onVolumeLevel(int level);

    void onVadState(int state);

    void onSpeechData(byte[] buffer, int size);
}
