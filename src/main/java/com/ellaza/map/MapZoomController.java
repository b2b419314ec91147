/*
 * Animates map zoom steps. zoomAtPoint moves the target level by one step, records the renderer's
 * present level and the current slope, and starts an AnimationController that calls
 * onAnimationUpdated on every update. Each update turns the elapsed fraction into a new level and
 * slope and applies the level to the renderer around the fixed screen point. When the animation
 * ends or is cancelled, the last computed level becomes the base for the next step.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.mapdal.NdsPoint;

public class MapZoomController implements AnimationController.AnimationEventHandler {

	public MapZoomController(MapRenderer mapRenderer) {
		mMapRenderer = mapRenderer;
	}

	public void zoom(boolean in) {
		NdsPoint wpt = mMapRenderer.getWorldCenterNds();
		PointF pt = mMapRenderer.world2screenNds(wpt);

		// Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel; for
		// example, 100.6 becomes 101.
		zoomAtPoint(in, new Point((int) (pt.x + 0.5f), (int) (pt.y + 0.5f)));
	}

	public void zoomAtPoint(boolean in, Point scrpt) {
		// mZoomLevel holds the target, so steps taken before the animation ends add up. From 13,
		// two quick zoom-ins aim at 14 and then 15, while the start level is read from the
		// renderer.
		mZoomLevel = in ? mZoomLevel + mZoomStep : mZoomLevel - mZoomStep;

		mInitialZoomLevel = mMapRenderer.getZoomLevel();
		mTargetZoomLevel = mZoomLevel;
		// Carrying over the running slope lets a restarted zoom continue smoothly instead of
		// starting from rest.
		mInitialSlope = mSlope;
		mZoomCenter.set(scrpt.x, scrpt.y);

		if (mAnimationController == null) {
			mAnimationController = new AnimationController(this);
		}

		mAnimationController.setFromTo(mInitialZoomLevel, mTargetZoomLevel)
				.setCurvature(1).setDuration(mAnimationDuration).start();
	}

	public void setZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomStep(float zoomStep) {
		mZoomStep = zoomStep;
	}

	public float getZoomStep() {
		return mZoomStep;
	}

	public void setAnimationDuration(long animationDuration) {
		mAnimationDuration = animationDuration;
	}

	public float getAnimationDuration() {
		return mAnimationDuration;
	}

	/*
	 * @see
	 * com.ellaza.map.AnimationController.AnimationEventHandler#onAnimationStart
	 * ()
	 */
	@Override
	public void onAnimationStart() {

	}

	/*
	 * @see com.ellaza.map.AnimationController.AnimationEventHandler#
	 * onAnimationUpdated(float, java.lang.Object)
	 */
	@Override
	public void onAnimationUpdated(float value, Object data) {
		// Elapsed fraction of the run; for example, 150 of 300 gives 0.5.
		float t = mAnimationController.getCurrentPlayTime() * 1.f
				/ mAnimationDuration;
		// A small starting slope takes the first branch. Zooming from rest, slope 0, from 13 to 14
		// over 300 gives a limit of 0.3, so the first branch is used.
		if (Math.abs(mInitialSlope) < Math.abs(mTargetZoomLevel
				- mInitialZoomLevel)
				* mAnimationDuration / 1000.f) {
			// Blend the initial-slope line towards the target level
			float p0 = mInitialZoomLevel;
			float m3 = mTargetZoomLevel;

			float k0 = p0 + mInitialSlope * t;
			float curveSlope = AnimationController.naturalCurveSlope(0, 1, 1, t);

			// At rest from 13 to 14, k0 stays 13, and t of 0.5 gives 13.5.
			mNewZoomLevel = k0 + ((m3 - k0) * t);
			mSlope = m3 * curveSlope + mInitialSlope - p0 * curveSlope
					- mInitialSlope * (t + curveSlope * t);
		} else {
			// Cubic curve from the initial level and slope to the target level
			float m3 = mTargetZoomLevel;
			float p0 = mInitialZoomLevel;
			float m0 = mInitialSlope;
			float c = 2;
			float a = -m0 - 2 * m3 + 2 * p0 + (c * m0);
			float b = 3 * m3 - 3 * p0 - c * m0;
			float c_ = m0;
			float d = p0;

			// At t=0 this gives p0 with slope m0. At t=1 the terms sum to m3 and the slope to 0,
			// so the zoom lands on the target and stops.
			mNewZoomLevel = (a) * t * t * t + (b) * t * t + (c_) * t + d;
			mSlope = 3 * (a) * t * t + 2 * (b) * t + (c_);
		}

		mMapRenderer.setZoomLevelAtPoint(mNewZoomLevel, mZoomCenter);
	}

	private void reset() {
		mSlope = 0.f;
		// The next step starts from where this animation actually stopped, not from the planned
		// target.
		mZoomLevel = mNewZoomLevel;
	}

	/*
	 * @see com.ellaza.map.AnimationController.AnimationEventHandler#
	 * onAnimationEnd()
	 */
	@Override
	public void onAnimationEnd() {
		reset();
	}

	/*
	 * @see com.ellaza.map.AnimationController.AnimationEventHandler#
	 * onAnimationCancel()
	 */
	@Override
	public void onAnimationCancel() {
		reset();
	}

	private float mZoomLevel = 13.0f;
	private float mZoomStep = 1.f;
	private long mAnimationDuration = 300;
	private float mInitialZoomLevel;
	private float mNewZoomLevel;
	private float mTargetZoomLevel;
	private float mSlope = 0.f;
	private float mInitialSlope = 0.f;
	private Point mZoomCenter = new Point();
	private MapRenderer mMapRenderer = null;
	private AnimationController mAnimationController = null;
}
