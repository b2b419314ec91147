/*
 * Holds one avoidance rectangle with its name and id. Areas built from Java start with id -1.
 */
package com.ellaza.navi;

import android.graphics.Rect;

public class AvoidanceArea {

	public int id;
	public Rect area;
	public String name;

	public AvoidanceArea(Rect area, String name) {
		this.area = area;
		this.name = name;
		// -1 marks an area with no id yet; the private constructor takes an id explicitly.
		this.id = -1;
	}

	private AvoidanceArea(int left, int top, int right, int bottom, String name, int id) {
		this.area = new Rect(left, top, right, bottom);
		this.name = name;
		this.id = id;
	}
	
	@Override
	public String toString() {
		return "AvoidanceArea [id=" + id + ", area=" + area + ", name=" + name + "]";
	}
}
