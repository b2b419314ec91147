package com.ellaza.meldeza.news.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The images that ImageCache has fetched, kept in memory by URL: one store for the plain loads
 * and one for the absolute ones. Each store holds up to a sixteenth of the heap; past that the
 * least recently used images go (they are not recycled, since a view may still show them).
 */
public class DataContainer {

	private static final LruCache<String, Drawable> sDrawables = newStore();
	private static final LruCache<String, Drawable> sAbsDrawables = newStore();

	private static LruCache<String, Drawable> newStore() {
		return new LruCache<String, Drawable>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16)) {
			@Override
			protected int sizeOf(String key, Drawable value) {
				Bitmap bitmap = value instanceof BitmapDrawable ? ((BitmapDrawable) value).getBitmap() : null;
				return bitmap != null ? bitmap.getByteCount() : 1;
			}
		};
	}

	public static void put(String key, Drawable drawable) {
		sDrawables.put(key, drawable);
	}

	public static Drawable get(String key) {
		return sDrawables.get(key);
	}

	public static boolean containsKey(String key) {
		return sDrawables.get(key) != null;
	}

	public static void putAbsDrawable(String key, Drawable drawable) {
		sAbsDrawables.put(key, drawable);
	}

	public static Drawable getAbsDrawable(String key) {
		return sAbsDrawables.get(key);
	}

	public static boolean containsAbsKey(String key) {
		return sAbsDrawables.get(key) != null;
	}
}
