package com.evrovan.speech.entity;

public class SpeechError {
    public final int errorCode;
    public final String errorMsg;

    public SpeechError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "SpeechError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
