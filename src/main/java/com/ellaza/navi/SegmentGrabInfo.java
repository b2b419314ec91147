/*
 * Describes one road segment along with a validity flag: its id, an intersection point and
 * direction, and attributes such as priority, length and width level. Shape points are not stored
 * here; getShapePoints asks native code for them using the segment id and stored point count.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class SegmentGrabInfo {
	public long	dSegmentId;
	public Point intersectionPos;
	public short intersectionDir;
	public int deviation;
	public int priority;
	public int length;
	public int widthLevel;
	public String	name;
	
	private int mPointsNum;
	
	/**
	 * When valid is false, every other field keeps its default (0 or null); only the flag is set.
	 */
	private SegmentGrabInfo(boolean valid, long dSegmentId, int x, int y,
			short intersectionDir, int deviation, int priority, int length,
			int widthLevel, String name, int pointsNum) {
		super();
		this.valid = valid;
		if (valid) {
			this.dSegmentId = dSegmentId;
			this.intersectionPos = new Point(x, y);
			this.intersectionDir = intersectionDir;
			this.deviation = deviation;
			this.priority = priority;
			this.length = length;
			this.widthLevel = widthLevel;
			this.name = name;
			this.mPointsNum = pointsNum;
		}
	}

	public int getShapePointsNum() {
		return this.mPointsNum;
	}

	/**
	 * Each call goes to native code again. On an invalid instance the id and the count are both 0.
	 */
	public Point[] getShapePoints() {
		return nativeGetShapePoints(this.dSegmentId, this.mPointsNum);
	}
	
	@Override
	public String toString() {
		return "SegmentGrabInfo [dSegmentId=" + dSegmentId
				+ ", intersectionPos=" + intersectionPos + ", intersectionDir="
				+ intersectionDir + ", deviation=" + deviation + ", priority="
				+ priority + ", length=" + length + ", widthLevel="
				+ widthLevel + ", name=" + name + ", pointsNum=" + mPointsNum
				+ ", valid=" + valid + "]";
	}

	private static native Point[] nativeGetShapePoints(long dSegmentId, int pointsNum);

	/**
	 * Set by the constructor for both valid and invalid instances, and included in toString.
	 */
	protected boolean valid;
}
