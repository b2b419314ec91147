/*
 * Wraps one native map annotation, identified by the handle mHandle inherited from Mark. Icon,
 * text, z-level, hit-test and selection calls are forwarded to native code while holding
 * NativeEnv.SyncObject. mCreated records ownership: the public constructors create the native
 * object and own it, while the package constructor only wraps an existing handle. Once
 * freeNativeMemeory zeroes the handle, every setter does nothing and every getter returns its
 * default.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class Annotation extends Mark {
	private static final String TAG = "[Annotation]";

	public class Area {
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}

	/**
	 * The Point variant passes is_nds false, and the NdsPoint variant below passes true. Both
	 * create a new native object that this instance owns.
	 */
	public Annotation(int layer, Point pt, int icon, Vector2DF iconOffset) {
		mHandle = nativeCreate(layer, pt.x, pt.y, icon, iconOffset.getX(),
				iconOffset.getY(), false);
		mCreated = true;
	}

	public Annotation(int layer, NdsPoint wpt, int icon, Vector2DF iconOffset) {
		mHandle = nativeCreate(layer, wpt.x, wpt.y, icon, iconOffset.getX(),
				iconOffset.getY(), true);
		mCreated = true;
	}

	/**
	 * Wraps a handle owned elsewhere; freeNativeMemeory will zero it but never destroy it.
	 */
	Annotation(long handle) {
		mHandle = handle;
		mCreated = false;
	}

	long getAnnotation() {
		return mHandle;
	}

	public void setIcon(int icon, Vector2DF iconOffset) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, icon, iconOffset.getX(),
						iconOffset.getY());
			}
		}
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

	public void setIconText(String text, int textStyle, Vector2DF textOffset) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, text, textStyle, textOffset.getX(),
						textOffset.getY());
			}
		}
	}

	public String getIconText() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetIconText(mHandle);
			}
		}
		return "";
	}

	public void setIconTextSize(int textSize) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, textSize);
			}
		}
	}

	/**
	 * The rectangle is passed as its left, top, right and bottom edges; a released annotation
	 * returns 0.
	 */
	public int hitTest(Rect rect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, rect.left, rect.top, rect.right,
						rect.bottom);
			}
		}
		return 0;
	}

	public void setSelected(boolean bSelect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, bSelect);
			}
		}
	}

	/**
	 * Destroys the native object only when this instance created it, then zeroes the handle in
	 * both cases. A second call finds 0 and does nothing.
	 */
	public void freeNativeMemeory() {
		if (mHandle != 0) {
			if (mCreated) {
				synchronized (NativeEnv.SyncObject) {
					nativeDestroy(mHandle);
				}
				mCreated = false;
			}
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Finalization releases an owned native object that was never freed by hand.
			freeNativeMemeory();
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(int layer, int start_id, int end_id,
			int icon, float w, float h, boolean is_nds);

	private static native void nativeDestroy(long hObject);

	private static native void nativeSetIconText(long hObject, String text,
			int text_style, float w, float h);

	private static native String nativeGetIconText(long hObject);

	private static native void nativeSetIconTextSize(long hObject, int text_size);

	private static native void nativeSetZLevel(long hObject, int z_level);

	private static native int nativeGetZLevel(long hObject);

	private static native void nativeSetIcon(long hObject, int icon, float w,
			float h);

	private static native void nativeSetSelected(long hObject, boolean bSelect);

	private static native int nativeHitTest(long hObject, int x0, int y0,
			int x1, int y1);
}
