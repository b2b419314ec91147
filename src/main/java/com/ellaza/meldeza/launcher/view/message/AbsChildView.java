package com.ellaza.meldeza.launcher.view.message;

import android.view.View;

/**
 * One page of the message page's pager: the pager asks for its view when the page is built and
 * destroys it when the page goes.
 */
public abstract class AbsChildView {

	public abstract View initView();

	public abstract void destroy();

	public abstract void loadingPageData();
}
