// Stand-in for the map SDK's MapRenderer, the native engine that draws the map into a MapView's GL
// surface. The engine is absent: this keeps the camera (centre, zoom, heading, elevation, view
// shift), the viewport, the style and the overlays and annotations added to it, projects world
// points (1e-5 degrees) to view pixels linearly (north up, 2^(17 - zoom) units a pixel), and tells
// its listener of each camera change. Animated changes apply at once.
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;

public class MapRenderer {

	public interface Listener {
		void onCameraChanged(int changeType);

		void onCameraAnimationEnded();

		void onNeedsDisplay();
	}

	// Camera change bits as MyMapView reads them (0x1 centre, 0x4 heading, 0x80 zoom); 0x2 marks
	// an elevation change.
	private static final int CHANGE_CENTER = 0x1;
	private static final int CHANGE_ELEVATION = 0x2;
	private static final int CHANGE_HEADING = 0x4;
	private static final int CHANGE_ZOOM = 0x80;
	// RightView's scale table has one entry for each level from 0 to 16.
	private static final float MIN_ZOOM = 0;
	private static final float MAX_ZOOM = 16;

	private final Listener mListener;
	// The same place as the app's own fallback car position (MCarItemizedOverlay).
	private final Point mCenter = new Point(11639750, 3990850);
	private float mZoomLevel = 13;
	private float mHeading;
	private float mElevation = 90;
	private float mDpiFactor = 1;
	private final PointF mViewShift = new PointF();
	private final Rect mViewport = new Rect();
	private String mStyleClass = "DEFAULT";
	private String mStyleSheet;
	private boolean mTmcEnabled;
	private int mTmcRefreshInterval;
	final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
	final ArrayList<Annotation> mAnnotations = new ArrayList<Annotation>();

	public MapRenderer(Listener listener) {
		mListener = listener;
	}

	/** Restores the GL state that the engine changed; there is none here. */
	public static void restoreStates() {
	}

	/** Unbinds the engine's GL buffers and textures; there are none here. */
	public static void resetBindings() {
	}

	static Point ndsToPoint(NdsPoint pt) {
		return new Point(Math.round(NaviCoreUtil.ndsLen2Len(pt.x)),
				Math.round(NaviCoreUtil.ndsLen2Len(pt.y)));
	}

	private void changed(int changeType) {
		if (mListener != null) {
			mListener.onCameraChanged(changeType);
			mListener.onNeedsDisplay();
		}
	}

	private void needsDisplay() {
		if (mListener != null) {
			mListener.onNeedsDisplay();
		}
	}

	void setViewport(Rect viewport) {
		mViewport.set(viewport);
		needsDisplay();
	}

	public Rect getViewport() {
		return new Rect(mViewport);
	}

	public void setDpiFactor(float dpiFactor) {
		mDpiFactor = dpiFactor;
		needsDisplay();
	}

	public PointF getViewShiftXY() {
		return new PointF(mViewShift.x, mViewShift.y);
	}

	/**
	 * Moves the point drawn at the world centre away from the viewport's centre, by half the
	 * viewport's width (height) for each unit.
	 */
	public void setViewShiftXY(float x, float y) {
		mViewShift.set(x, y);
		needsDisplay();
	}

	private double unitsPerPixel() {
		return Math.pow(2, 17 - mZoomLevel) / mDpiFactor;
	}

	private double anchorX() {
		return mViewport.exactCenterX() + mViewShift.x * mViewport.width() / 2.0;
	}

	private double anchorY() {
		return mViewport.exactCenterY() + mViewShift.y * mViewport.height() / 2.0;
	}

	public PointF world2screen(Point pt) {
		double u = unitsPerPixel();
		return new PointF((float) (anchorX() + (pt.x - mCenter.x) / u),
				(float) (anchorY() - (pt.y - mCenter.y) / u));
	}

	public PointF world2screenNds(NdsPoint pt) {
		return world2screen(ndsToPoint(pt));
	}

	public Point screen2World(PointF pt) {
		double u = unitsPerPixel();
		return new Point((int) Math.round(mCenter.x + (pt.x - anchorX()) * u),
				(int) Math.round(mCenter.y - (pt.y - anchorY()) * u));
	}

	public Point getWorldCenter() {
		return new Point(mCenter);
	}

	public NdsPoint getWorldCenterNds() {
		return new NdsPoint(mCenter);
	}

	/**
	 * A null centre (no car position yet) leaves the camera where it is.
	 */
	public void setWorldCenter(Point pt) {
		if (pt != null && !mCenter.equals(pt.x, pt.y)) {
			mCenter.set(pt.x, pt.y);
			changed(CHANGE_CENTER);
		}
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(float zoomLevel) {
		// NaN and levels below the range give the lowest level.
		float level = zoomLevel > MAX_ZOOM ? MAX_ZOOM : (zoomLevel >= MIN_ZOOM ? zoomLevel : MIN_ZOOM);
		if (level != mZoomLevel) {
			mZoomLevel = level;
			changed(CHANGE_ZOOM);
		}
	}

	/**
	 * Zooms keeping the world point under the given view point in place.
	 */
	public void setZoomLevelAtPoint(float zoomLevel, Point pt) {
		PointF screen = new PointF(pt.x, pt.y);
		Point world = screen2World(screen);
		setZoomLevel(zoomLevel);
		double u = unitsPerPixel();
		setWorldCenter(new Point((int) Math.round(world.x - (screen.x - anchorX()) * u),
				(int) Math.round(world.y + (screen.y - anchorY()) * u)));
	}

	public float getHeading() {
		return mHeading;
	}

	public void setHeading(float heading) {
		if (heading != mHeading) {
			mHeading = heading;
			changed(CHANGE_HEADING);
		}
	}

	public float getElevation() {
		return mElevation;
	}

	public void setElevation(float elevation) {
		if (elevation != mElevation) {
			mElevation = elevation;
			changed(CHANGE_ELEVATION);
		}
	}

	/**
	 * Fits a world rectangle into the viewport.
	 */
	public void fitWorldArea(Rect worldArea) {
		fitWorldAreaToRect(worldArea, mViewport);
	}

	/**
	 * Sets the zoom and centre that show a world rectangle inside a rectangle of the view.
	 */
	public void fitWorldAreaToRect(Rect worldArea, Rect screenRect) {
		double u = Math.max(Math.abs(worldArea.width()) / (double) screenRect.width(),
				Math.abs(worldArea.height()) / (double) screenRect.height());
		setZoomLevel((float) (17 - Math.log(u * mDpiFactor) / Math.log(2)));
		u = unitsPerPixel();
		setWorldCenter(new Point(
				(int) Math.round(worldArea.exactCenterX() - (screenRect.exactCenterX() - anchorX()) * u),
				(int) Math.round(worldArea.exactCenterY() + (screenRect.exactCenterY() - anchorY()) * u)));
	}

	public void beginAnimations() {
	}

	/**
	 * Changes made since beginAnimations have already been applied; the animation ends at once.
	 */
	public void commitAnimations(int duration, int flags) {
		if (mListener != null) {
			mListener.onCameraAnimationEnded();
		}
	}

	public void cancelAnimations() {
	}

	public boolean isInAnimation() {
		return false;
	}

	public String getStyleClass() {
		return mStyleClass;
	}

	public void setStyleClass(String styleClass) {
		mStyleClass = styleClass;
		needsDisplay();
	}

	public void loadStyleSheet(String styleSheet) {
		mStyleSheet = styleSheet;
	}

	public void enableTmc(boolean enable) {
		mTmcEnabled = enable;
		needsDisplay();
	}

	public void setTmcRefreshInterval(int interval) {
		mTmcRefreshInterval = interval;
	}

	public void addOverlay(Overlay overlay) {
		mOverlays.add(overlay);
		needsDisplay();
	}

	public void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
		needsDisplay();
	}

	public void addAnnotation(Annotation annotation) {
		mAnnotations.add(annotation);
		needsDisplay();
	}

	public void removeAnnotation(Annotation annotation) {
		mAnnotations.remove(annotation);
		needsDisplay();
	}
}
