package com.ellaza.android.launcher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under the settings, help and message pages (userpage.base.NoScrollViewPager extends
 * it). Those pages load a page's data when it is selected (OnPageChangeListener.onPageSelected),
 * so the pager itself is the support library's ViewPager.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
