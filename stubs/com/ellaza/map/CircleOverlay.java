// Stand-in for the map SDK's circle overlay (the GPS accuracy circle round the car). The engine
// that draws it is absent: it keeps centre (its position), radius and border.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;

public class CircleOverlay extends Overlay {
	private float mRadius;
	private int mBorderColor;
	private int mBorderStyle;
	private float mBorderWidth;

	public CircleOverlay(Point center, int radius) {
		super(0);
		setCenter(center);
		mRadius = radius;
	}

	public void setCenter(Point center) {
		setPosition(center);
	}

	public void setCenterNds(NdsPoint center) {
		setPositionNds(center);
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	public void setBorderStyle(int style) {
		mBorderStyle = style;
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
	}
}
