package com.meldeza.android.welink.wechat.api;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache that drops the least recently used entries; bitmaps count by their bytes, so the
 * size given is a number of bytes for them.
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, V value) {
        return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
    }
}
