// Stand-in for the map SDK's 3D model overlay (a car drawn from an .obj model). The engine that
// loads and draws models is absent: no model is loaded, and it keeps heading and scale.
package com.ellaza.map;

public class ModelOverlay extends Overlay {
	private String mModel;
	private int mHeading;
	private float mScaleFactor = 1;

	public ModelOverlay(String model) {
		super(0);
		mModel = model;
	}

	/**
	 * No model is loaded, so its kept size is one unit: scale factor 1.
	 */
	public float getKeepScaleSize() {
		return 1;
	}

	public void setHeading(int heading) {
		mHeading = heading;
	}

	public void setScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}
}
