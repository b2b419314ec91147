package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * Receives the car microphone's PCM for the wake-word engine.
 */
public interface OnAwakeListener {
	void onReceiveAwakeChange(byte[] data);
}
