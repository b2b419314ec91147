package com.ellaza.navi;

/**
 * Traffic states along a route or a part of it: length sections, each with a state (1 good,
 * 2 busy, 3 congested, other unknown). Mode 1 gives each section's end as a fraction of the whole
 * in ends, mode 2 as a pixel position in pixels.
 */
public class TmcSections {
	public int length;
	public int mode;
	public int[] states;
	public float[] ends;
	public int[] pixels;
}
