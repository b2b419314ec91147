package com.ellaza.android.model;

/**
 * Receives a Provider's reply on the main thread. status is 0 when the request succeeded and -1
 * when it failed (the result is then null).
 */
public interface OnProviderListener {
	public void onProviderResponse(int requestCode, int status, ProviderResult result);

	public void onReadResponse(int requestCode, int value);
}
