/*
 * Integer codes for segment priority, from highway (0) to pedestrian (11). maxnum (12) equals the
 * number of codes, so it can bound a loop or size an array indexed by priority.
 */
package com.ellaza.navi;

/**
 * 路段优先级/重要性 priority。
 *
 */
public class SegmentPriority {
	public static final int highway = 0;	//高速路。
	public static final int expWay = 1;		
	public static final int arterial = 2;	//主干道。
	public static final int localMajor = 3;	//高等级县乡道、地方专用路等。
	public static final int local = 4;	
	public static final int localPath = 5;	//校园路、社区路等。
	public static final int localMinor = 6;
	public static final int poiConnector = 7;	//POI connector。
	public static final int other = 8;
	public static final int bicycleLane = 9;
	public static final int sailingRoute = 10;	//轮渡。
	public static final int pedestrian = 11;
	public static final int maxnum = 12;
}
