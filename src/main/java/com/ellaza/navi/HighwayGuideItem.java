/*
 * Holds one highway facility from HighwayGuide: its kind as a HighwayGuide.Type value, two
 * distances and a name, all public and mutable.
 */
package com.ellaza.navi;

public class HighwayGuideItem {
	
	public int type;
	
	public int absDistance;
	
	public int distance;
	
	public String name;
	
	public HighwayGuideItem(int type, int absDistance, int distance, String name) {
		this.type = type;
		this.absDistance = absDistance;
		this.distance = distance;
		this.name = name;
	}

	@Override
	public String toString() {
		return "HighwayGuideItem [type=" + type + ", absDistance="
				+ absDistance + ", distance=" + distance + ", name=" + name
				+ "]";
	}

}
