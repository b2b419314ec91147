// Stand-in for the map SDK's MapView, a GLSurfaceView into which the native engine draws the map.
// The engine is absent and no GL thread is started (setRenderer is never called): the view builds
// its MapRenderer (and the small map's) in the constructor, reports its surface as created and
// changed itself once it has a size, runs a frame (draw listeners and onDrawFrame, drawing nothing)
// when the renderer needs one, and turns drags, long presses and taps on annotations into camera
// moves and the SDK's callbacks.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends GLSurfaceView implements View.OnTouchListener, MapRenderer.Listener {

	public interface OnDrawListener {
		void onDrawBegin();

		void onDrawEnd();
	}

	// How near (in dp) a tap must fall to an annotation's point to click it.
	private static final float TAP_RADIUS_DP = 24;

	private MapRenderer mMapRenderer;
	private MapRenderer mSmallMapRenderer;
	private boolean mSmallViewVisible;
	private boolean mSurfaceCreated;
	private boolean mFramePending;
	private final ArrayList<OnDrawListener> mDrawListeners = new ArrayList<OnDrawListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private GestureDetector mGestureDetector;

	private final Runnable mDrawFrame = new Runnable() {
		@Override
		public void run() {
			mFramePending = false;
			ArrayList<OnDrawListener> listeners = new ArrayList<OnDrawListener>(mDrawListeners);
			for (OnDrawListener l : listeners) {
				l.onDrawBegin();
			}
			onDrawFrame(null);
			for (OnDrawListener l : listeners) {
				l.onDrawEnd();
			}
		}
	};

	public MapView(Context context) {
		super(context);
		init(null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(null);
	}

	public MapView(Context context, boolean transparent, Rect viewport) {
		super(context);
		init(viewport);
	}

	public MapView(Context context, boolean transparent, Rect viewport, boolean initPlugin) {
		super(context);
		init(viewport);
	}

	private void init(Rect viewport) {
		mMapRenderer = createMapRenderer(viewport, this);
		mSmallMapRenderer = new MapRenderer(null);
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				PointF center = mMapRenderer.world2screen(mMapRenderer.getWorldCenter());
				mMapRenderer.setWorldCenter(mMapRenderer.screen2World(
						new PointF(center.x + distanceX, center.y + distanceY)));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				onLongPressDown(mMapRenderer.screen2World(new PointF(e.getX(), e.getY())));
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Annotation annotation = annotationAt(e.getX(), e.getY());
				if (annotation != null) {
					onAnnotationClicked(annotation, Annotation.Area.icon);
				}
				return true;
			}
		});
		setOnTouchListener(this);
	}

	/**
	 * Builds the map's renderer; called from the constructor. The viewport is the one given to the
	 * constructor, or null.
	 */
	protected MapRenderer createMapRenderer(Rect viewport, MapRenderer.Listener listener) {
		MapRenderer renderer = new MapRenderer(listener);
		if (viewport != null) {
			renderer.setViewport(viewport);
		}
		return renderer;
	}

	public MapRenderer getMapRenderer() {
		return mMapRenderer;
	}

	public MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	public void setSmallViewport(Rect viewport) {
		mSmallMapRenderer.setViewport(viewport);
		onNeedsDisplay();
	}

	public void setSmallViewVisiable(boolean visible) {
		mSmallViewVisible = visible;
		onNeedsDisplay();
	}

	public void addOnDrawListener(OnDrawListener listener) {
		mDrawListeners.add(listener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			if (!mSurfaceCreated) {
				mSurfaceCreated = true;
				onSurfaceCreated(null, null);
			}
			onSurfaceChanged(null, w, h);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if (mMapRenderer != null) {
			mMapRenderer.setViewport(new Rect(0, 0, w, h));
		}
		onNeedsDisplay();
	}

	public void onDrawFrame(GL10 gl) {
	}

	/**
	 * Asks for a frame; frames asked for before it runs are one.
	 */
	@Override
	public void onNeedsDisplay() {
		if (mSurfaceCreated && !mFramePending) {
			mFramePending = true;
			mHandler.post(mDrawFrame);
		}
	}

	@Override
	public void onCameraChanged(int changeType) {
	}

	@Override
	public void onCameraAnimationEnded() {
	}

	public void onPoiClicked(String name, Point point) {
	}

	public void onLongPressDown(Point point) {
	}

	public void onAnnotationClicked(Annotation annotation, int area) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mMapRenderer != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private Annotation annotationAt(float x, float y) {
		float radius = TAP_RADIUS_DP * getResources().getDisplayMetrics().density;
		Annotation found = null;
		for (Annotation a : mMapRenderer.mAnnotations) {
			if (a.mPosition == null || a.mHidden || !a.mClickable) {
				continue;
			}
			PointF p = mMapRenderer.world2screen(a.mPosition);
			float d = (float) Math.hypot(p.x - x, p.y - y);
			if (d <= radius) {
				radius = d;
				found = a;
			}
		}
		return found;
	}
}
