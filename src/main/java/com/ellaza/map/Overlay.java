/*
 * Base for native map overlays. Each instance holds a native handle inherited from Mark and
 * forwards color, layer, z-level, hit-test, bounding-box and selection calls to native code under
 * NativeEnv.SyncObject. Every call checks the handle first, so after relese the setters are
 * ignored and the getters return 0 or null; only setColor also logs an error. relese destroys the
 * native object only when mCreated is set, and finalize calls it as a last step.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

public abstract class Overlay extends Mark {
	public class Layer {
		public static final int aboveBase = 0;
		public static final int abovePoi = 2;
		public static final int aboveBuilding = 3;
		public static final int aboveAnnotation = 4;
	}

	public class StrokeStyle {
		public static final int solid = 0;
		public static final int solidWithButt = 1;
		public static final int l10 = 2;
		public static final int l63 = 3;
		public static final int railway = 4;
		public static final int tunnel = 5;
		public static final int route = 6;
		public static final int unknown = 7;
	}

	private static final String TAG = "[Overlay]";

	long getOverlay() {
		return mHandle;
	}

	/**
	 * The only constructor here wraps an existing handle without owning it. Unless mCreated is set
	 * elsewhere, relese only zeroes the handle.
	 */
	Overlay(long handle) {
		mHandle = handle;
		mCreated = false;
	}

	public void setColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetColor(mHandle, color);
			}
		} else {
			Logger.e(TAG, "[setColor] -> Native Object is null!");
		}
	}

	public int getColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetColor(mHandle);
			}
		}
		return 0;
	}

	public int getLayer() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetLayer(mHandle);
			}
		}
		return 0;
	}

	public void setLayer(int layer) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLayer(mHandle, layer);
			}
		}
	}

	public int getIndex() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetIndex(mHandle);
			}
		}
		return 0;
	}

	/**
	 * Both hit tests share one native call, and the flag tells native code whether hitPoint is a
	 * Point or an NdsPoint. A released overlay returns 0.
	 */
	public int hitTest(Point pt, Point hitPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, pt.x, pt.y, hitPoint, false);
			}
		}
		return 0;
	}

	public int hitTestNds(Point pt, NdsPoint hitPoint) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, pt.x, pt.y, hitPoint, true);
			}
		}
		return 0;
	}

	public void setSelected(boolean select) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, select);
			}
		}
	}

	public Rect getBoundingBox() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The cast matches the flag: false yields a Rect and true an NdsRect. Both getters
				// return null after release.
				return (Rect) nativeGetBoundingBox(mHandle, false);
			}
		}
		return null;
	}

	public NdsRect getBoundingBoxNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsRect) nativeGetBoundingBox(mHandle, true);
			}
		}
		return null;
	}

	public void setZLevel(int zIndex) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, zIndex);
			}
		}
	}

	public int getZLevel() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetZLevel(mHandle);
			}
		}
		return 0;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Runs relese. After it, getters return 0 or null and setters are ignored.
			relese();

		} finally {
			super.finalize();
		}
	}
	/**
	 * 手动强制释放
	 */
	public void relese(){
		// The check, the destroy and the zeroing all happen while holding the lock, so no other
		// locked native call runs in between.
		synchronized (NativeEnv.SyncObject) {
			if (mHandle != 0) {
				if (mCreated) {
					nativeDestroy(mHandle);
					mCreated = false;
				}
				// The handle is zeroed even when it is not owned, so repeated calls do nothing.
				mHandle = 0;
			}
		}
	}

	private static native void nativeDestroy(long hObject);

	private static native int nativeGetColor(long hObject);
	private static native void nativeSetColor(long hObject, int color);

	private static native int nativeGetLayer(long hObject);
	private static native void nativeSetLayer(long hObject, int layer);

	// nds_mode为true时obj为NdsPoint，否则为Point
	private static native int nativeHitTest(long hOverlay, int x, int y,
			Object obj, boolean nds_mode);

	private static native void nativeSetSelected(long hObject, boolean select);

	// nds_mode为true时返回NdsRect，否则返回Rect
	private static native Object nativeGetBoundingBox(long hObject,
			boolean nds_mode);

	private static native void nativeSetZLevel(long hObject, int z_level);

	private static native int nativeGetZLevel(long hObject);

	private static native int nativeGetIndex(long hObject);
}
