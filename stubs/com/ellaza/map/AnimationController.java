// Stand-in for the map SDK's animation helper: plays a value from one number to another over a
// duration, in steps of a frame on the main thread, along the curve from + (to - from) * t^curvature,
// and reports start, each step, end, and cancel when a new start interrupts it.
package com.ellaza.map;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class AnimationController {

	public interface AnimationEventHandler {
		void onAnimationStart();

		void onAnimationUpdated(float value, Object data);

		void onAnimationEnd();

		void onAnimationCancel();
	}

	private static final long FRAME_MILLIS = 16;

	private final AnimationEventHandler mEventHandler;
	private final Handler mFrames = new Handler(Looper.getMainLooper());
	private float mFrom;
	private float mTo;
	private float mCurvature = 1;
	private long mDuration = 300;
	private long mStartTime;
	private long mPlayTime;
	private Runnable mStep;

	public AnimationController(AnimationEventHandler handler) {
		mEventHandler = handler;
	}

	/**
	 * The slope, at t in [0, 1], of the curve from + (to - from) * t^curvature.
	 */
	public static float naturalCurveSlope(float from, float to, float curvature, float t) {
		return (float) ((to - from) * curvature * Math.pow(t, curvature - 1));
	}

	public AnimationController setFromTo(float from, float to) {
		mFrom = from;
		mTo = to;
		return this;
	}

	public AnimationController setCurvature(float curvature) {
		mCurvature = curvature;
		return this;
	}

	public AnimationController setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	/**
	 * Milliseconds played of the running (or last) animation, at most its duration.
	 */
	public long getCurrentPlayTime() {
		return mPlayTime;
	}

	public void start() {
		if (mStep != null) {
			mFrames.removeCallbacks(mStep);
			mStep = null;
			mEventHandler.onAnimationCancel();
		}
		mStartTime = SystemClock.uptimeMillis();
		mPlayTime = 0;
		mStep = new Runnable() {
			@Override
			public void run() {
				mPlayTime = Math.min(SystemClock.uptimeMillis() - mStartTime, mDuration);
				float t = mDuration > 0 ? (float) mPlayTime / mDuration : 1f;
				mEventHandler.onAnimationUpdated(mFrom + (mTo - mFrom) * (float) Math.pow(t, mCurvature), null);
				if (t < 1f) {
					mFrames.postDelayed(this, FRAME_MILLIS);
				} else {
					mStep = null;
					mEventHandler.onAnimationEnd();
				}
			}
		};
		mEventHandler.onAnimationStart();
		mFrames.post(mStep);
	}
}
