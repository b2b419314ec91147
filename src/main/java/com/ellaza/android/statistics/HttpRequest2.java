package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.ingest.ntp.net.HttpHandler;

/**
 * The ingest's HttpHandler under the names NetworkSync uses: send checks for a network, the
 * response is the user-agent text sent as the request's parameter, and the callback gets the
 * server time from the answer's Date header.
 */
public class HttpRequest2 extends HttpHandler {

	public HttpRequest2(Context c, int type, int method) {
		super(c, type, method);
	}

	public boolean send() {
		return isNetworkAvailable();
	}

	public String getResponse() {
		return getUserAgentString();
	}

	public void setUrl(String url) {
		setRequestUrl(url);
	}

	public void start(Object[] params) {
		execute(params);
	}

	public void setCallback(final SystemEventReceiver receiver) {
		setHttpListener((handler, obj) -> receiver.applyServerTime(this));
	}
}
