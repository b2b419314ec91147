package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;

/**
 * The music pages' pager: the user pages' NoScrollViewPager, whose swiping is switched by
 * setPagingEnabled.
 */
public class NoScrollVPager extends NoScrollViewPager {

	public NoScrollVPager(Context context) {
		super(context);
	}

	public NoScrollVPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
