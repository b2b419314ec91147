/*
 * Draws a route as filled polygons on top of an ImageView, using point data supplied by a native
 * object. init() allocates that object once NaviSession is initialized and registers a handler.
 * When the native side reports a pointsChanged event, updatePoint fetches point arrays for the
 * core width, the outline width and each intermediate width, then marks a redraw and invalidates
 * the view. onDraw paints the outline first, then the intermediate bands from widest to narrowest,
 * then the core route, so each narrower layer covers the one before it. Most setters only take
 * effect between init() and cleanup(); view-geometry values go to the native object, and style
 * values stay in fields.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;

public class RoutePointView extends ImageView {
	
	//Debug
    private static final String TAG = "[RoutePointView]";
    
    //Constant fields.
    private static final float MAX_SCALE = 40.0f;
    
    /**
     * Point capacities passed to nativeAlloc when the native object is created.
     */
    private static final int ROUTE_POINT_LEN = 2000;
    private static final int ROUTE_UPDATE_LEN = 100;
    
    /**
     * Native object handle, where 0 means nothing is allocated. Calls that use it check both
     * mInited and a non-zero handle.
     */
    private volatile long mHandle = 0;
    
    private Paint mPaint = null;
    private Path mPath = null;
    
    private float mRouteOutlineWidth = 20;
    private float mRouteWidth = 12;
    private int mRouteColor = Color.YELLOW;
    private int mRouteOutlineColor = Color.RED;
    
    /**
     * Set only after nativeAlloc returns in init() and cleared in cleanup(). Most setters refuse
     * to change state while it is false.
     */
    private boolean mInited = false;
    
    private int mMode = Mode.SKY;
    
    /**
     * Draw flags set by updatePoint and read by onDraw. When mClearBackground is set, the next
     * draw paints transparent and resets both flags instead of drawing the route.
     */
    private boolean mNeedDraw = false;
    private boolean mClearBackground = false;
    
    /**
     * Latest point arrays from the native object, stored as flat x,y pairs. A pair holding
     * INVALID_VALUE splits the route into separate pieces.
     */
    private float[] mRoutePoints = null;
    private float[] mRouteOutlinePoints = null;
    /**
     * One slot per intermediate band between the outline and the core. Slot i holds points for
     * width mRouteWidth + (i + 1) * mWidthGradient, and a null slot is skipped when drawing. The
     * default is 8 bands.
     */
    private Object[] mRoutePointsArr = new Object[8];
    private float mWidthGradient = 1.0f;
    
    private boolean mEnableSmooth = true;
    private boolean mEnableShadow = false;
    private float mShadowRadius = 2.0f;
    
    /**
     * In SKY mode native y values are used directly as screen y; in ROAD mode y is flipped and
     * measured up from the bottom edge of the view.
     */
    public static final class Mode {
    	public static final int SKY = 0;
    	
    	public static final int ROAD = 1;
    }
    
    /**
     * Sentinel that, in either coordinate of a pair, marks a break between route pieces.
     */
    private static final float INVALID_VALUE = -10000.0f;
    private static final class Event {
    	public static final int pointsChanged = 0;
    }
    
    public RoutePointView(Context context) {
		super(context);
		init(context);
	}
    
    public RoutePointView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init(context);
    }
    
    public RoutePointView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init(context);
    }
    
    private void init(Context context) {
    	mPaint = new Paint();
    	mPath = new Path();
    }
    
    private interface InternalEventHandler {
    	void onRoutePointViewEvent(int eventType);
    }
    
    /**
     * Allocates the native object only when NaviSession is ready, and throws otherwise; a second
     * call logs and keeps the existing handle. The handler passed in calls updatePoint on each
     * pointsChanged event and ignores all other event codes.
     */
    public void init() throws InitializationException {
    	if (NaviSession.getInstance().isInited()) {
    		if (!mInited) {
    			mHandle = nativeAlloc(ROUTE_POINT_LEN, ROUTE_UPDATE_LEN, new InternalEventHandler() {

					@Override
					public void onRoutePointViewEvent(int eventType) {
						switch (eventType) {
						case Event.pointsChanged:
							updatePoint();
							break;
						default:
							break;
						}
					}
				});
    			mInited = true;
    		} else {
    			Logger.e(TAG, "[init] -> has inited");
    		}
    	} else {
    		throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
    	}
    }
    
    /**
     * Frees the native object at most once per init(). Afterwards, calls that need the handle log
     * an error and return defaults until init() runs again.
     */
    public void cleanup() {
    	Logger.d(TAG, "[cleanup] -> before cleanup " + this);
    	if (mInited) {
    		if (mHandle != 0) {
    			nativeFree(mHandle);
    			mHandle = 0;
    		}
    		mInited = false;
    	} else {
    		Logger.e(TAG, "[cleanup] -> Uninitialized");
    	}
    	Logger.d(TAG, "[cleanup] -> after cleanup " + this);
    }
    
    /**
     * Asks the native object for the route outline at the given width. Returns null when not
     * initialized, which updatePoint treats like an empty route.
     */
    protected float[] getDrawPoints(float width) {
    	if (mInited && mHandle != 0) {
    		return nativeGetDrawPoint(mHandle, width);
    	} else {
    		Logger.e(TAG, "[getDrawPoints] -> Uninitialized or handle is null");
    		return null;
    	}
    }
    
    public void setEps(float eps) {
        if (mInited && mHandle != 0) {
        	nativeSetEps(mHandle, eps);
        } else {
        	Logger.e(TAG, "[setEps] -> Uninitialized");
        }
    }

    public float getEps() {
        if (mInited && mHandle != 0) {
        	return nativeGetEps(mHandle);
        } else {
        	Logger.e(TAG, "[getEps] -> Uninitialized");
        	return 0.0f;
        }
    }

    public void setMode(int mode) {
        if (mInited) {
        	mMode = mode;
        } else {
        	Logger.e(TAG, "[setMode] -> Uninitialized");
        }
    }
    
    public int getMode() {
    	return mMode;
    }
    
    public void setEyePos(float x, float y, float z) {
        if (mInited && mHandle != 0) {
        	nativeSetEyePos(mHandle, x, y, z);
        } else {
        	Logger.e(TAG, "[setEyePos] -> Uninitialized");
        }
    }
    
    /**
     * Stored natively as an angle: setScale(10) sends 40 - 10 = 30, and getScale turns 30 back
     * into 10.
     */
    public void setScale(float scale) {
        if (mInited && mHandle != 0) {
        	nativeSetAngle(mHandle, MAX_SCALE - scale);
        } else {
        	Logger.e(TAG, "[setScale] -> Uninitialized");
        }
    }
    
    public float getScale() {
        if (mInited && mHandle != 0) {
        	return MAX_SCALE - nativeGetAngle(mHandle);
        } else {
        	Logger.e(TAG, "[setScale] -> Uninitialized");
        	return 0.0f;
        }
    }
    
    public void setAspectRatio(float ratio) {
    	if (mInited && mHandle != 0) {
    		nativeSetAspectRatio(mHandle, ratio);
    	} else {
    		Logger.e(TAG, "[setAspectRatio] -> Uninitialized");
    	}
    }
    
    public float getAspectRatio() {
    	if (mInited && mHandle != 0) {
    		return nativeGetAspectRatio(mHandle);
    	} else {
    		Logger.e(TAG, "[getAspectRatio] -> Uninitialized");
    		return 0.0f;
    	}
    }
    
    public void setRouteWidth(float width) {
    	if (mInited) {
    		mRouteWidth = width;
    	} else {
    		Logger.e(TAG, "[setRouteWidth] -> Uninitialized");
    	}
    }
    
    public float getRouteWidth() {
    	return mRouteWidth;
    }
    
    public void setRouteOutlineWidth(float width) {
    	if (mInited) {
    		mRouteOutlineWidth = width;
    	} else {
    		Logger.e(TAG, "[setRouteWidth] -> Uninitialized");
    	}
    }
    
    public float getRouteOutlineWidth() {
    	return mRouteOutlineWidth;
    }
    
    public void setRouteColor(int color) {
    	if (mInited) {
    		mRouteColor = color;
    	} else {
    		Logger.e(TAG, "[setCameraDis] -> Uninitialized");
    	}
    }
    
    public int getRouteColor() {
    	return mRouteColor;
    }
    
    public void setRouteOutlineColor(int color) {
    	if (mInited) {
    		mRouteOutlineColor = color;
    	} else {
    		Logger.e(TAG, "[setRouteOutlineColor] -> Uninitialized");
    	}
    }
    
    public int getRouteOutlineColor() {
    	return mRouteOutlineColor;
    }
    
    public void enableSmooth(boolean enable) {
    	if (mInited) {
    		mEnableSmooth = enable;
    	} else {
    		Logger.e(TAG, "[enableSmooth] -> Uninitialized");
    	}
    }
    
    public boolean isSmoothEnabled() {
    	return mEnableSmooth;
    }
    
    public void enableShadow(boolean enable) {
    	if (mInited) {
    		mEnableShadow = enable;
    	} else {
    		Logger.e(TAG, "[enableShadow] -> Uninitialized");
    	}
    }
    
    public boolean isShadowEnabled() {
    	return mEnableShadow;
    }
    
    public void setShadowRadius(float radius) {
    	if (mInited) {
    		mShadowRadius = radius;
    	} else {
    		Logger.e(TAG, "[setShadowRadius] -> Uninitialized");
    	}
    }
    
    /**
     * Replaces the band slots with a new empty array, so no band is drawn until the next
     * updatePoint fills the slots. A negative count gives zero bands.
     */
    public void setDrawTimes(int times) {
    	if (mInited) {
    		if (times >= 0) {
    			mRoutePointsArr = new Object[times];
    		} else {
    			mRoutePointsArr = new Object[0];
    		}
    	} else {
    		Logger.e(TAG, "[setDrawTimes] -> Uninitialized");
    	}
    }
    
    /**
     * Non-positive values are ignored, so each band stays wider than the one inside it.
     */
    public void setWidthGradient(float gradient) {
    	if (mInited) {
    		if (gradient > 0.0f) {
    			mWidthGradient = gradient;
    		}
    	} else {
    		Logger.e(TAG, "[setWidthGradient] -> Uninitialized");
    	}
    }
    
    /**
     * The route is painted before super.onDraw, so the ImageView's own image appears on top of it.
     * Nothing is painted until the first points event sets mNeedDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	if (mNeedDraw) {
    		drawPath(canvas);
    	}
    	super.onDraw(canvas);
    }
    
    /**
     * Blends the red, green and blue channels of two colors by the given weights and forces full
     * opacity. For example, yellow (255,255,0) and red (255,0,0) at 0.5 each give (255,127,0),
     * because the cast truncates 127.5.
     */
    private int mixColor(int color1, int color2, float weight1, float weight2) {
    	return Color.argb(255, (int)(((color1 >> 16) & 0xFF) * weight1 + ((color2 >> 16) & 0xFF) * weight2), 
    			(int)(((color1 >> 8) & 0xFF) * weight1 + ((color2 >> 8) & 0xFF) * weight2), 
    			(int)(((color1) & 0xFF) * weight1 + ((color2) & 0xFF) * weight2));
    }
    
    /**
     * Layers are drawn widest first. With 8 bands, band i = 7 has percent 8/9 and width
     * mRouteWidth + 8 * mWidthGradient (12 + 8 = 20 by default), and its color is 8/9 outline
     * color. Band 0 has percent 1/9 and is nearly the route color. Only the core layer gets the
     * optional shadow.
     */
    private void drawPath(Canvas canvas) {
    	if (!mClearBackground) {
    		drawPath(canvas, mRouteOutlinePoints, mRouteOutlineColor, mRouteOutlineWidth, false);
    		int i = mRoutePointsArr.length - 1;
    		while(i >= 0) {
    			float percent = (i + 1) / (mRoutePointsArr.length + 1.0f);
    			if (mRoutePointsArr[i] != null) {
    				drawPath(canvas, (float[]) mRoutePointsArr[i], mixColor(mRouteColor, mRouteOutlineColor, 
    						1.0f - percent, percent), mRouteWidth + (i + 1) * mWidthGradient, false);
    			}
    			--i;
    		}
    		drawPath(canvas, mRoutePoints, mRouteColor, mRouteWidth, mEnableShadow);
    	} else {
    		// Clear branch: it resets both flags, so later draws paint no route until the next
    		// points event arrives.
    		canvas.drawColor(Color.TRANSPARENT);
    		mClearBackground = false;
    		mNeedDraw = false;
    	}
    }
    
    /**
     * Fills the polygon described by routePoint and expects at least one x,y pair. The width
     * argument only sets the shadow radius, because the thickness is already built into the points
     * the native object returned for that width.
     */
    private void drawPath(Canvas canvas, float[] routePoint, int color, float width, boolean shadow) {
    	// Native x = 0 lands at the horizontal center of the view; in ROAD mode y = 0 lands on the
    	// bottom edge.
    	float centerX = this.getMeasuredWidth() / 2;
    	float centerY = this.getMeasuredHeight();
    	float lastPointX = routePoint[0] + centerX;
    	float lastPointY = (mMode == Mode.SKY) ? routePoint[1] : -routePoint[1] + centerY;
    	int i = 2;
    	mPath.reset();
    	mPaint.reset();
	    mPaint.setStyle(Paint.Style.FILL);
	    mPaint.setAntiAlias(true);
	    mPaint.setColor(color);
	    // Even-odd filling leaves regions where the polygon overlaps itself an even number of
	    // times unfilled.
	    mPath.setFillType(Path.FillType.EVEN_ODD);
	    if (shadow) {
	    	mPaint.setShadowLayer(width + mShadowRadius, 0, 0, color);
	    }
	    mPath.moveTo(lastPointX, lastPointY);
		while (i < routePoint.length) {
			float x = routePoint[i], y = routePoint[i + 1];
			// If at least two more pairs follow the separator, the current piece is filled and a
			// new one starts at the next pair. The extra i += 2 skips that pair so it is not added
			// twice. Otherwise the separator is simply passed over.
			if (x == INVALID_VALUE || y == INVALID_VALUE) {
				// An invalid point separates segments; start a new path at the next point.
				if (i + 4 < routePoint.length) {
					canvas.drawPath(mPath, mPaint);
					lastPointX = routePoint[i + 2] + centerX;
					lastPointY = (mMode == Mode.SKY) ? routePoint[i + 3] : -routePoint[i + 3] + centerY;
					mPath.reset();
				    mPath.setFillType(Path.FillType.EVEN_ODD);
				    mPath.moveTo(lastPointX, lastPointY);
				    i += 2;
				}
			} else {
				x += centerX;
				if (mMode == Mode.ROAD) {
					y = -y + centerY;
				}
				// In smooth mode each previous point becomes a control point and the curve runs to
				// the midpoint between it and the new point. This rounds the corners, and each
				// piece ends at the midpoint before its last point rather than at the last point
				// itself.
				if (mEnableSmooth) {
					mPath.quadTo(lastPointX, lastPointY, (lastPointX + x) / 2, (lastPointY + y) / 2);
				} else {
					mPath.lineTo(x, y);
				}
				lastPointX = x;
				lastPointY = y;
			}
			i += 2;
		}
	    canvas.drawPath(mPath, mPaint);
    }
    
    /**
     * Runs from the native event handler. A null result, or one under 4 floats (fewer than two
     * points), clears the view on the next draw. Otherwise the outline and every band are
     * refetched at their own widths, so all layers match the same point set.
     */
    private void updatePoint() {
    	mRoutePoints = getDrawPoints(mRouteWidth);
    	if (mRoutePoints == null || mRoutePoints.length < 4) {
    		mClearBackground = true;
    	} else {
    		mRouteOutlinePoints = getDrawPoints(mRouteOutlineWidth);
    		for (int i = 0; i < mRoutePointsArr.length; ++i) {
    			mRoutePointsArr[i] = getDrawPoints(mRouteWidth + (i + 1) * mWidthGradient);
    		}
    	}
    	mNeedDraw = true;
    	this.invalidate();
    }
    
    private static native long nativeAlloc(int maxPointLen, int maxUpdateLen, InternalEventHandler eventHandler);
    private static native void nativeFree(long handle);
    private static native float[] nativeGetDrawPoint(long handle, float width);
    private static native void nativeSetEps(long handle, float eps);
    private static native float nativeGetEps(long handle);
    private static native void nativeSetEyePos(long handle, float x, float y, float z);
    private static native void nativeSetAngle(long handle, float angle);
    private static native float nativeGetAngle(long handle);
    private static native void nativeSetAspectRatio(long handle, float ratio);
    private static native float nativeGetAspectRatio(long handle);
}
