// Stand-in for the map SDK's icon overlay (car, compass and cursor icons), drawn by the map engine
// at a world position. The engine is absent: it keeps the image, scale, angle and callout state.
package com.ellaza.map;

public class IconOverlay extends Overlay {
	private String mImage;
	private float mScaleFactor = 1;
	private float mOrientAngle;
	private boolean mCalloutShown;
	private String mSubtitle = "";

	public IconOverlay(String image, boolean keepScale) {
		super(0);
		mImage = image;
	}

	public void setImage(String image) {
		mImage = image;
	}

	public void setScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}

	public float getOrientAngle() {
		return mOrientAngle;
	}

	public void setOrientAngle(float angle) {
		mOrientAngle = angle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}

	public void showCallout(boolean show) {
		mCalloutShown = show;
	}
}
