// Stand-in for the map SDK's polyline overlay (the cursor line, the route lines of group
// navigation). The engine that draws it is absent: it keeps the points and the stroke.
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;

public class PolylineOverlay extends Overlay {
	private final Point[] mPoints;
	private int mStrokeStyle;
	private int mOutlineColor;
	private float mWidth;

	public PolylineOverlay(Point[] points, boolean closed) {
		super(0);
		mPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			mPoints[i] = new Point(points[i]);
		}
	}

	public PolylineOverlay(NdsPoint[] points, boolean closed) {
		super(0);
		mPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			mPoints[i] = MapRenderer.ndsToPoint(points[i]);
		}
	}

	public void setStrokeStyle(int style) {
		mStrokeStyle = style;
	}

	public void setOutlineColor(int color) {
		mOutlineColor = color;
	}

	public void setWidth(float width) {
		mWidth = width;
	}
}
