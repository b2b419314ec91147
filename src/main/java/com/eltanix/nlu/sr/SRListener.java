package com.eltanix.nlu.sr;

/**
 * Receives a decoder's status codes and its result for each session.
 */
public interface SRListener {
    void onStatus(int status, long wParam, String lParam);

    void onResult(SRResult result);
}
