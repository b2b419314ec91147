package com.ellaza.navi;

import android.graphics.Point;

/**
 * 用户自定义电子眼数据。
 */
public class UserCameraData {
	public String name;
	/** 电子眼的地理位置坐标。 */
	public Point position;
	/** 限速值。 */
	public short speedLimit;
	/** 电子眼类型，详见 {@link CameraType}。 */
	public int type;
	public String userData;
}
