package com.ellaza.android.launcher.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The application's image cache (MainApplication.mImageCache): the news ImageCache, with the
 * forms the user page and the voice dialogue use, which show a default image while the sized
 * image loads.
 */
public class ImageCache extends com.ellaza.meldeza.news.widget.ImageCache {

	public ImageCache(Context context) {
		super(context);
	}

	public void setDrawableCache(String imgUrl, ImageView imgView, int defResId, int width, int height) {
		imgView.setImageResource(defResId);
		setDrawableCache(imgUrl, imgView, width, height);
	}

	/**
	 * The user page's first avatar load in a process, when nothing is cached in memory yet: the
	 * same sized load as setDrawableCache.
	 */
	public void setDrawable(String imgUrl, ImageView imgView, int defResId, int width, int height) {
		setDrawableCache(imgUrl, imgView, defResId, width, height);
	}
}
