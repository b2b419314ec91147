package com.ellaza.android.ingest.ntp.net;

/**
 * Told when a request of HttpHandler ends; obj is its result, null when it failed.
 */
public interface HttpConnectionListener {
	void downloadEnd(HttpHandler httpHandler, Object obj);
}
