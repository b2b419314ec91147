package com.ellaza.navi;

import android.graphics.Point;

/**
 * One step of a route's description: its text, the road's name, its length in metres, the turn
 * icon and where the step begins.
 */
public class RouteDescriptionItem {
	public String title;
	public String name;
	public int distance;
	public int iconId;
	public Point position;
}
