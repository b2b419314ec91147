// Stand-in for the navigation engine's computed route (the map SDK's RouteBase wraps a native
// route): the straight line from a plan's start to its end that the NaviSession stand-in
// (com.ellaza.shadows.ShadowNaviSession) plans, with its length, time, bounding box, two
// description items (set off, arrive) and one section of free-flowing traffic.
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.PoiFavorite;

public class RouteBase {
	/** The speed in metres a second from which the estimated time is reckoned. */
	public static final int SPEED = 11;
	/** TmcSections state of a section where traffic flows. */
	private static final int TMC_GOOD = 1;

	private final long mHandle;
	private final PoiFavorite mStart;
	private final PoiFavorite mEnd;
	private final int mLength;

	/**
	 * A route of length metres from start to end (their displayPos, else pos); handle 0 is no
	 * route.
	 */
	public RouteBase(long handle, PoiFavorite start, PoiFavorite end, int length) {
		mHandle = handle;
		mStart = start;
		mEnd = end;
		mLength = length;
	}

	public long getRouteBase() {
		return mHandle;
	}

	public int getLength() {
		return mLength;
	}

	/** Seconds. */
	public int getEstimatedTime() {
		return mLength / SPEED;
	}

	public int getType() {
		return 0;
	}

	public int getToolCharge() {
		return 0;
	}

	public int getTrafficLightNumber() {
		return 0;
	}

	/** The places the route runs by. */
	public String getDescription() {
		return name(mStart).isEmpty() ? name(mEnd) : name(mStart) + "-" + name(mEnd);
	}

	public int getDescriptionNumber() {
		return 2;
	}

	/**
	 * Item 0 sets off from the start and runs the whole length, item 1 arrives at the end; the
	 * text is cut to maxLength characters.
	 */
	public RouteDescriptionItem getDescriptionItem(int index, int maxLength) {
		RouteDescriptionItem item = new RouteDescriptionItem();
		PoiFavorite poi = index == 0 ? mStart : mEnd;
		item.name = name(poi);
		if (index != 0) {
			item.title = "到达" + item.name;
		} else {
			item.title = item.name.isEmpty() ? "出发" : "从" + item.name + "出发";
		}
		if (item.title.length() > maxLength) {
			item.title = item.title.substring(0, maxLength);
		}
		item.distance = index == 0 ? mLength : 0;
		item.position = getPoint(poi);
		return item;
	}

	/** The traffic along a description item: one free section, its end given as a fraction. */
	public TmcSections getDescriptionItemTmcSection(int index) {
		TmcSections sections = tmcSections(1);
		sections.ends = new float[] { 1f };
		return sections;
	}

	/** The traffic along the whole route on a bar of width pixels. */
	public TmcSections getTmcBar(int width) {
		TmcSections sections = tmcSections(2);
		sections.pixels = new int[] { width };
		return sections;
	}

	private static TmcSections tmcSections(int mode) {
		TmcSections sections = new TmcSections();
		sections.length = 1;
		sections.mode = mode;
		sections.states = new int[] { TMC_GOOD };
		return sections;
	}

	public Rect getBoundingBox() {
		Point a = getFirstShapePoint();
		Point b = getLastShapePoint();
		return new Rect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
	}

	public Point getFirstShapePoint() {
		return getPoint(mStart);
	}

	public Point getLastShapePoint() {
		return getPoint(mEnd);
	}

	/** The items' text has one style here. */
	public void setRouteDescriptionItemStyle(int style) {
	}

	/** The route line has one colour here. */
	public void enableTmcColors(boolean enable) {
	}

	/** Where a route starts or ends at a place; null for no place or one without a point. */
	public static Point getPoint(PoiFavorite poi) {
		Point pt = poi == null ? null : poi.displayPos != null ? poi.displayPos : poi.pos;
		return pt == null ? null : new Point(pt);
	}

	private static String name(PoiFavorite poi) {
		return poi.name != null ? poi.name : "";
	}
}
