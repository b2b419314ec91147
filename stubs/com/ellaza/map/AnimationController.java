// Stand-in for the map SDK's animation helper: plays a value from one number to another over a
// duration on the main thread (through Android's ValueAnimator), along the curve
// from + (to - from) * t^curvature, and reports start, each step, end, and cancel when a new start
// interrupts it.
package com.ellaza.map;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class AnimationController {

	public interface AnimationEventHandler {
		void onAnimationStart();

		void onAnimationUpdated(float value, Object data);

		void onAnimationEnd();

		void onAnimationCancel();
	}

	private final AnimationEventHandler mHandler;
	private float mFrom;
	private float mTo;
	private float mCurvature = 1;
	private long mDuration = 300;
	private long mPlayTime;
	private ValueAnimator mAnimator;

	public AnimationController(AnimationEventHandler handler) {
		mHandler = handler;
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
		if (mAnimator != null) {
			ValueAnimator running = mAnimator;
			mAnimator = null;
			running.cancel();
			mHandler.onAnimationCancel();
		}
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(mDuration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				if (mAnimator != animator) {
					return;
				}
				float t = a.getAnimatedFraction();
				mPlayTime = (long) (t * mDuration);
				mHandler.onAnimationUpdated(mFrom + (mTo - mFrom) * (float) Math.pow(t, mCurvature), null);
				if (t >= 1f) {
					mAnimator = null;
					mHandler.onAnimationEnd();
				}
			}
		});
		mAnimator = animator;
		mPlayTime = 0;
		mHandler.onAnimationStart();
		animator.start();
	}
}
