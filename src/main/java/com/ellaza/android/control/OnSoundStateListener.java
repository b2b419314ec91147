package com.ellaza.android.control;

/**
 * Told by MSoundManager when a sound has finished playing or could not be played.
 */
public interface OnSoundStateListener {
	public void playSoundCallBack();
}
