package com.ellaza.meldeza.launcher.view.navi.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the map's compass to the set angle (degrees, clockwise) about its centre, and keeps it
 * there after the animation ends.
 */
public class CompassAnimation extends Animation {
	private float mDegree;
	private float mCenterX;
	private float mCenterY;

	public CompassAnimation() {
		setFillAfter(true);
	}

	public void setRotationDegree(float degree) {
		mDegree = degree;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = width / 2f;
		mCenterY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setRotate(mDegree, mCenterX, mCenterY);
	}
}
