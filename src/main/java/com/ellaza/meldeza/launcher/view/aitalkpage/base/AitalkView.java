package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * A view of the voice assistant that WmAitalkManager adds to the overlay frame: it gives its own
 * layout parameters there and takes the keys while it is shown.
 */
public abstract class AitalkView {

	public abstract ViewGroup.LayoutParams getWmParams();

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
