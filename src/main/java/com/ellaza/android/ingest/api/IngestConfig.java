package com.ellaza.android.ingest.api;

/**
 * Settings for MapbarIngestImpl.init. Its server URL, time to live and data home count only in
 * debug mode.
 */
public class IngestConfig {
	private String serverUrl;
	private boolean debug = false;
	private int timeToLive = -1;
	private String dataHome;

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public boolean isDebug() {
		return debug;
	}

	public int getTimeToLive() {
		return timeToLive;
	}

	public String getDataHome() {
		return dataHome;
	}
}
