/*
 * Owns a native handle allocated at construction, reads the remaining time through it, and frees
 * it in finalize.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

/**
 * 预估到达时间。
 */
public class Eta {
	private final static String TAG = "[Eta]";

	private long mHandle = 0;

	/**
	 * 默认构造函数。
	 */
	public Eta() {
		mHandle = nativeAlloc();
	}

	/**
	 * 获取剩余时间。
	 * 
	 * @return 返回剩余耗时。
	 */
	public int getRemainingTime() {
		// A zero handle returns 0, the same value as a real zero remaining time.
		int ret = 0;
		if (mHandle != 0) {
			ret = nativeGetRemainingTime(mHandle);
		} else {
			Logger.d(TAG,
					"[getRemainingTime] handle has been finalized");
		}
		return ret;
	}

	/**
	 * 资源回收。
	 */
	@Override
	protected void finalize() {
		// Any Throwable from freeing or from super.finalize is printed and swallowed, not
		// propagated.
		try {
			if (mHandle != 0) {
				nativeFree(mHandle);
				// Zeroing the handle after freeing makes later getRemainingTime calls return 0
				// instead of using it.
				mHandle = 0;
			}
			super.finalize();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private static native long nativeAlloc();

	private static native void nativeFree(long native_handle);

	private static native int nativeGetRemainingTime(long native_handle);
}
