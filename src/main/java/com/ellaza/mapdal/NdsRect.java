package com.ellaza.mapdal;

/**
 * A rectangle in NDS units, as the engine returns bounding boxes.
 */
public class NdsRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
