package com.ellaza.meldeza.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A news list picture that knows its URL and the ImageCache that loads it. ImageCache answers
 * only the first view that asks for a URL while it loads, and a recycled row lets its picture
 * go: a view still without its picture takes it from the memory store when drawn.
 */
public class MyImageView extends ImageView {

	private ImageCache mImageCache;
	private String mUrl;
	private boolean mFinishGet;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageCache(ImageCache imageCache, String url) {
		mImageCache = imageCache;
		mUrl = url;
		mFinishGet = false;
	}

	public void setFinishGet(boolean finishGet) {
		mFinishGet = finishGet;
	}

	/**
	 * Lets the picture go when the row leaves the list.
	 */
	public void recycle() {
		setImageDrawable(null);
		mFinishGet = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mFinishGet && mImageCache != null && mUrl != null && DataContainer.containsKey(mUrl)) {
			mFinishGet = true;
			mImageCache.setDrawableCache(mUrl, this);
		}
		super.onDraw(canvas);
	}
}
