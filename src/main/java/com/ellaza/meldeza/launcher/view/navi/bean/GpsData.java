/*
 * Mutable holder for an int id and three float readings named azimuth, Snr and elevation, each
 * zero until set through its plain getter and setter pair.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

public class GpsData {
    private int mId = 0;
    private float mAzimuth = 0;
    private float mSnr = 0;
    private float mElevation = 0f;
    
    public GpsData() {
	}
    
    public float getElevation() {
		return mElevation;
	}

	public void setElevation(float mElevation) {
		this.mElevation = mElevation;
	}

	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public float getAzimuth() {
		return mAzimuth;
	}
	public void setAzimuth(float mAzimuth) {
		this.mAzimuth = mAzimuth;
	}
	public float getSnr() {
		return mSnr;
	}
	public void setSnr(float mSnr) {
		this.mSnr = mSnr;
	}
	
	
}
