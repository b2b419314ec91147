// Stand-in for the speech SDK's wake-up engine (native keyword spotting over its own model), which
// can't be had here. It keeps the awake state and the audio heard while asleep, and spots no keyword.
package com.evrovan.speech.wakeup;

import android.content.Context;

import com.evrovan.speech.utils.AudioBuffer;

public class WakeUpManager {
    private static WakeUpManager instance;

    /** One second at 16 kHz of the audio heard before a keyword. */
    private final AudioBuffer preVoice = new AudioBuffer(16000);
    private volatile boolean awake;

    public static synchronized WakeUpManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeUpManager();
        }
        return instance;
    }

    public boolean initKWS() {
        return true;
    }

    public boolean isAwake() {
        return awake;
    }

    public void setIsAwake(boolean awake) {
        this.awake = awake;
    }

    /** Keeps the audio and returns whether it ended with a keyword: never, with no model. */
    public boolean startRecognize(int sequence, short[] data) {
        preVoice.append(data);
        return false;
    }

    public String getKeyWord() {
        return "";
    }

    public short[] getPreVoiceData() {
        return preVoice.getSamples();
    }

    public void resetKWS() {
        awake = false;
        preVoice.clear();
    }

    public void releaseKWS() {
        resetKWS();
        synchronized (WakeUpManager.class) {
            instance = null;
        }
    }
}
