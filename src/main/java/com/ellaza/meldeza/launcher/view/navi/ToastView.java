package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.scale.ScaleTextView;

/**
 * A page's own toast: the text shows in place for two seconds, then the view hides again. A new
 * text restarts the time.
 */
public class ToastView extends ScaleTextView {

	private static final long SHOW_TIME = 2000;

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	public ToastView(Context context) {
		super(context);
	}

	public ToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showToast(String text) {
		setText(text);
		setVisibility(VISIBLE);
		removeCallbacks(mHide);
		postDelayed(mHide, SHOW_TIME);
	}
}
