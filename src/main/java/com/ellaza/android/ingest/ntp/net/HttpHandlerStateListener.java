package com.ellaza.android.ingest.ntp.net;

/**
 * Told of each state (Mapbar_Http_* or an HTTP status) a request of HttpHandler goes through.
 */
public interface HttpHandlerStateListener {
	void setHttpResponseState(HttpHandler httpHandler, int state);
}
