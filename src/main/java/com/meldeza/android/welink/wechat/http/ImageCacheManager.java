/*
 * Keeps one process-wide in-memory bitmap cache and gives it to a single Volley ImageLoader built
 * on the shared request queue. getInstance creates the manager on its first call. The constructor
 * builds the LRU cache and the ImageCache adapter that the loader reads and writes through.
 * clearCache removes entries from that same LRU cache.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.meldeza.android.welink.wechat.api.DebugLog;
import com.meldeza.android.welink.wechat.api.LruMemoryCache;

import java.util.Set;

public class ImageCacheManager {

	private ImageCacheManager() {
		if(imageCache != null)
		return;
		
		// The long heap ceiling is cast to int and then divided by eight, e.g. a maxMemory() of
		// 268435456 gives a capacity value of 33554432.
		memoryCache = new LruMemoryCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 8) {
		};

		imageCache = new ImageLoader.ImageCache() {

			@Override
			public Bitmap getBitmap(String keyString) {
				return memoryCache.get(keyString);
			}

			@Override
			public void putBitmap(String keyString, Bitmap bitmap) {
				// A key that is already cached keeps its first bitmap, and any later put for that
				// key is ignored.
				if (getBitmap(keyString) != null) {
					return;
				}
				memoryCache.put(keyString, bitmap);
			}
		};
	}

	private LruMemoryCache<String, Bitmap> memoryCache;

	private ImageLoader.ImageCache imageCache;

	private ImageLoader imageLoader;

	private static ImageCacheManager instance;



	public static ImageCacheManager getInstance() {
		if (null == instance) {
			instance = new ImageCacheManager();
		}
		return instance;
	}


	public final ImageLoader getImageLoader(Context context) {
		try {
            if(imageLoader == null) {
                imageLoader = new ImageLoader(RequestQueueManager.getInstance(context).getRequestQueue(), imageCache);
            }
		} catch (Exception e) {
			// If building the loader fails, the method returns null and leaves imageLoader unset,
			// so the next call tries again.
			return null;
		}

		return imageLoader;
	}


	public final void clearCache(String str) {
		if (memoryCache != null) {
			Set<String> stringSet = memoryCache.snapshot().keySet();
			// Only the first key in the snapshot that contains str as a substring is removed. An
			// empty str matches whichever key comes first.
			for (String str_ : stringSet) {
				if (str_.contains(str)){

					if (DebugLog.isDebug()) {
						DebugLog.log("clearCache() ---> str = [" + str_ + "]");
					}

					memoryCache.remove(str_);
					break;
				}
			}
		}

	}


}
