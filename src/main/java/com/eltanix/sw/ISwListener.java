package com.eltanix.sw;

/**
 * The app's side of wake-up: the wake score, the input volume and the recorder's state codes.
 */
public interface ISwListener {
    void onSwWakeup(float score);

    void onVolumeLevel(int level);

    void onSwStatus(int state, int errorCode);
}
