package com.ellaza.android.location;

/**
 * Settings of a LocationClient: how often GPS and network fixes are asked for, in milliseconds.
 */
public class LocationClientOption {
	public enum HostType {
		WIRELESS
	}

	private int priority;
	private long scanSpanGPS = 1000L;
	private long scanSpanNetWork = 15000L;
	private int resultType;
	private HostType hostType;
	private String gpsCoorType;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getScanSpanGPS() {
		return scanSpanGPS;
	}

	public void setScanSpanGPS(long scanSpanGPS) {
		this.scanSpanGPS = scanSpanGPS;
	}

	public long getScanSpanNetWork() {
		return scanSpanNetWork;
	}

	public void setScanSpanNetWork(long scanSpanNetWork) {
		this.scanSpanNetWork = scanSpanNetWork;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public void setGPSCoorType(String gpsCoorType) {
		this.gpsCoorType = gpsCoorType;
	}
}
