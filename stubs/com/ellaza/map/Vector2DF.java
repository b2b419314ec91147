// Stand-in for the map SDK's two-float vector (icon and text offsets of annotations).
package com.ellaza.map;

public class Vector2DF {
	private float x;
	private float y;

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
