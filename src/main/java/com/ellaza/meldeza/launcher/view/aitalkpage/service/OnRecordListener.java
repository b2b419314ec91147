package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * Receives the car microphone's PCM while recording.
 */
public interface OnRecordListener {
	void onReceiveRecordChange(byte[] data);
}
