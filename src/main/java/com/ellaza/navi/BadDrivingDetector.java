/*
 * Wraps a native detector handle allocated at construction. The constructor registers a private
 * two-argument callback with native code; when invoked, it forwards the event type and score to
 * the public EventHandler set by setCallback, adding the user data given at construction.
 * getResult reads counters through the handle and reset resets the native session. The handle is
 * released in finalize through destroy, which zeroes it.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.Logger;

/**
 * 不良驾驶习惯检测器。
 */
public class BadDrivingDetector {
	private final static String TAG = "[BadDrivingDetector]";

	/**
	 * 不良驾驶事件类型。
	 */
	public class Event {
		/**
		 * 疑似急加速开始。
		 */
		public final static int quickAccerlationBegin = 0;
		/**
		 * 疑似急加速结束。
		 */
		public final static int quickAccerlationEnd = 1;
		/**
		 * 疑似急刹车开始。
		 */
		public final static int hardBrakingBegin = 2;
		/**
		 * 疑似急刹车结束。
		 */
		public final static int hardBrakingEnd = 3;
		/**
		 * 长怠速开始。
		 */
		public final static int idleBegin = 4;
		/**
		 * 长怠速结束。
		 */
		public final static int idleEnd = 5;
	}

	/**
	 * 不良驾驶事件回调接口。
	 */
	public interface EventHandler {

		/**
		 * 事件发生回调函数。
		 * 
		 * @param eventType
		 *            详见{@link Event}。
		 * @param score
		 *            得分值
		 * @param object
		 *            构造时传入的用户数据。
		 */
		abstract void onBadDrivingEventDetected(int eventType, int score, Object object);
	}

	private long mHandle = 0;
	private EventHandler mEventHandler = null;
	private Object mUserData = null;
	/**
	 * 默认构造函数。
	 */
	public BadDrivingDetector(Object object) {
		// A zero handle is tolerated: every later method checks it and logs instead of calling
		// native.
		mHandle = nativeAlloc();
		// The inner handler reads mEventHandler when an event arrives, so setCallback can come
		// after construction; events arriving before then are only logged.
		mInternalEventHandler = new InternalEventHandler() {
			public void onBadDrivingEventDetected(int eventType, int score) {
				if (mEventHandler != null) {
					mEventHandler.onBadDrivingEventDetected(eventType, score, mUserData);
				} else {
					Logger
							.d(TAG,
									"[BadDrivingDetector] -> outer eventHandler not initialized");
				}
			}
		};
		// The callback is registered only when allocation gave a non-zero handle.
		if (mHandle != 0) {
			nativeSetCallback(mHandle, mInternalEventHandler);
		} else {
			Logger.e(TAG,
					"[nativeSetCallback] Native Object is NULL!");
		}
		// Passed back unchanged as the third argument of every forwarded event.
		this.mUserData = object;
	}

	/**
	 * 设置不良驾驶事件回调。
	 * 
	 * @param eventHandler
	 *            The callback that will run.
	 * @see EventHandler
	 */
	public void setCallback(EventHandler eventHandler) {
		mEventHandler = eventHandler;
	}

	/**
	 * 会话复位。
	 */
	public void reset() {
		if (mHandle != 0) {
			nativeReset(mHandle);
		} else {
			Logger.e(TAG, "[reset] Native Object is NULL!");
		}
	}

	/**
	 * 获取不良驾驶检测结果。
	 * 
	 * @return 检测结果，无效时返回null。
	 */
	public Result getResult() {
		Result ret = null;
		if (mHandle != 0) {
			ret = nativeGetResult(mHandle);

			// A countOfHardBraking of -1 marks an invalid result, which is turned into null; ret
			// itself is dereferenced without a null check.
			if (ret.countOfHardBraking == -1) {
				ret = null;
			}
		} else {
			Logger.e(TAG, "[getResult] Native Object is NULL!");
		}
		return ret;
	}

	/**
	 * 销毁本对象。
	 */
	private void destroy() {
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			// Zeroing the handle makes a second destroy log an error instead of freeing again.
			mHandle = 0;
		} else {
			Logger.e(TAG, "[destroy] Native Object is NULL!");
		}
	}

	/**
	 * finalize is the only caller of destroy, so the native detector is freed when the object is
	 * garbage-collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}

	/**
	 * 不良驾驶习惯检测器结果。
	 */
	public static class Result {

		/**
		 * 急加速次数。
		 */
		public int countOfQuickAcceleration;
		/**
		 * 急刹车次数。
		 */
		public int countOfHardBraking;
		/**
		 * 长怠速次数。
		 */
		public int countOfIdleSpeed;

		public Result(int countOfQuickAcceleration, int countOfHardBraking,
				int countOfIdleSpeed) {
			this.countOfQuickAcceleration = countOfQuickAcceleration;
			this.countOfHardBraking = countOfHardBraking;
			this.countOfIdleSpeed = countOfIdleSpeed;
		}
	}

	/**
	 * Keeps the callback object handed to native reachable for as long as the detector is.
	 */
	private InternalEventHandler mInternalEventHandler = null;

	private interface InternalEventHandler {
		void onBadDrivingEventDetected(int eventType, int score);
	}

	private static native long nativeAlloc();

	private static native void nativeDestroy(long native_handle);

	private static native void nativeSetCallback(long native_handle,
			InternalEventHandler eventHandler);

	private static native void nativeReset(long native_handle);

	private static native Result nativeGetResult(long native_handle);
}
