package com.eltanix.jni;

/**
 * Result of the offline decoder, filled by HawkDecoderJni.getResult. The text starts empty, never
 * null.
 */
public class STTResult {
    private String text = "";
    private int error;
    private String scene;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
