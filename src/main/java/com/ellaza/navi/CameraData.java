/*
 * Value object for one camera along the drive: position, a type code from CameraType, distances,
 * angle, speed limit and a user-defined flag.
 */
package com.ellaza.navi;

import android.graphics.Point;

/**
 * 电子眼数据。
 */
public class CameraData {
	/**
	 * 电子眼的地理位置坐标。
	 */
	public Point position;
	/**
	 * 电子眼类型，详见 {@link CameraType}。
	 */
	public int type;
	/**
	 * 到电子眼的绝对距离。
	 */
	public int absDistance;
	/**
	 * 电子眼与道路夹角。
	 */
	public short angle;
	/**
	 * 限速值。
	 */
	public short speedLimit;
	/**
	 * 到电子眼的距离。
	 */
	public int distance;

	/**
	 * 汇报距离。
	 */
	public int reportDistance;

	/**
	 * 是否是用户自定义电子眼。
	 */
	public boolean isUserCamera;

	protected CameraData(int x, int y, int type, int absDistance, short angle,
			short speedLimit, int distance, int reportDistance,
			boolean isUserCamera) {
		// The protected constructor takes the position as two ints and builds a new Point from
		// them.
		position = new Point(x, y);
		this.type = type;
		this.absDistance = absDistance;
		this.angle = angle;
		this.speedLimit = speedLimit;
		this.distance = distance;
		this.reportDistance = reportDistance;
		this.isUserCamera = isUserCamera;
	}

	/**
	 * Prints all eight fields, for logging.
	 */
	@Override
	public String toString() {
		return "CameraData [position=" + position + ", type=" + type
				+ ", absDistance=" + absDistance + ", angle=" + angle
				+ ", speedLimit=" + speedLimit + ", distance=" + distance
				+ ", reportDistance=" + reportDistance + ", isUserCamera="
				+ isUserCamera + "]";
	}
}
