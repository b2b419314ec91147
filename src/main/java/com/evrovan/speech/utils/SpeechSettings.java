package com.evrovan.speech.utils;

/**
 * Process-wide speech settings object, shared by the parts that hold it.
 */
public class SpeechSettings {
    private static final SpeechSettings instance = new SpeechSettings();

    public static SpeechSettings getInstance() {
        return instance;
    }
}
