package com.ellaza.android.aitalk;

/**
 * Told when speech begins (0) and ends (1).
 */
public interface OnTTSListener {
	void onSoundChanged(int status);
}
