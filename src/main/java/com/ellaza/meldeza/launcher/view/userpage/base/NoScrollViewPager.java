package com.ellaza.meldeza.launcher.view.userpage.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ellaza.android.launcher.widget.LazyViewPager;

/**
 * A pager that the user does not swipe: the pages change through setCurrentItem (tabs, buttons).
 * setPagingEnabled(true) lets swiping back in.
 */
public class NoScrollViewPager extends LazyViewPager {

	private boolean mPagingEnabled = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
