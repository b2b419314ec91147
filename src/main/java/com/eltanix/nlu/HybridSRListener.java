package com.eltanix.nlu;

/**
 * Receives the hybrid recognizer's status codes and results, and the Speex audio it sends online.
 */
public interface HybridSRListener {
    void onResult(long wParam, long lParam, String str);

    void onSpxAudioData(byte[] data, int size);
}
