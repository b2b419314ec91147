package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * Told when a spoken prompt begins (0) and ends (1).
 */
public interface OnAitalkTTSListener {
	void onSoundChanged(int status);
}
