package com.eltanix.sw;

/**
 * The app's side of custom wake-word enrolment: volume, attempt state and the registration result
 * of attempt num.
 */
public interface IVocalSwListener {
    void onVolumeLevel(int level);

    void onState(int state, String info);

    void onRegist(boolean isSuccess, int num);
}
