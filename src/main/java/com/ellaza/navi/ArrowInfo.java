/*
 * Holds a native address of arrow points plus their count and turns them into Android Point
 * objects on request through a native call. Each accessor logs what it returns. valid() and
 * getArrowPoints() apply the same rule: a zero count or a zero address means there is no usable
 * arrow data.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/**
 * 箭头信息。
 */
public class ArrowInfo {
	private final static String TAG = "[ArrowInfo]";
	/**
	 * Address kept as a long; 0 stands for no point data.
	 */
	private long mPoints;
	private int mSize;
	private boolean mNeedUpdate;

	/**
	 * The only constructor is private, so callers cannot build an ArrowInfo with new.
	 */
	private ArrowInfo(long native_points, int size, boolean needUpdate) {
		mPoints = native_points;
		mSize = size;
		mNeedUpdate = needUpdate;
	}

	public boolean valid() {
		boolean ret = mSize != 0 && mPoints != 0;
		Logger.i(Logger.Package.Navi, TAG, "[valid] -> " + ret);
		return ret;
	}

	public boolean needUpdate() {
		Logger.i(Logger.Package.Navi, TAG, "[needUpdate] -> " + mNeedUpdate);
		return mNeedUpdate;
	}
	
	public long getPoints(){
		Logger.i(Logger.Package.Navi, TAG, "[getPoints] -> " + mPoints);
		return mPoints;
	}
	public int getPointNumber(){
		Logger.i(Logger.Package.Navi, TAG, "[getPointNumber] -> number = " + mSize);
		return mSize;
	}

	private void clearRef() {
		mPoints = 0;
		mSize = 0;
	}

	public Point[] getArrowPoints() {
		Logger.i(Logger.Package.Navi, TAG, "[getArrowPoints] -> size = " + mSize);
		// A zero count or zero address returns an empty array without a native call, so callers
		// get length 0 rather than null.
		if (mSize == 0 || mPoints == 0) {
			return new Point[0];
		}
		return nativeGetArrowPoints(mPoints, mSize);
	}

	private static native Point[] nativeGetArrowPoints(long points, int size);

	private static native void nativeFreeNativeMemory(long arrowInfo);
}
