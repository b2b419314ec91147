package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scales sizes designed for one screen (1280x720 pixels at density 2 in this app) to the real
 * screen. A size in pixels, as the resources give it for the real density, is multiplied by
 * min(width / designWidth, height / designHeight) * (designDensity / density), so a layout keeps
 * its share of the screen whatever the screen's size and density.
 */
public class ScaleCalculator {

	private static ScaleCalculator sInstance;

	/** Views already scaled (by themselves or by a ScaleAdapter), so none is scaled twice. */
	private final Map<View, Boolean> mScaledViews = new WeakHashMap<View, Boolean>();

	private final float mScale;

	private ScaleCalculator(float scale) {
		mScale = scale;
	}

	/**
	 * Called once by the application before any view is built.
	 *
	 * @param mode 0: the design is fitted into the screen (the smaller of the two ratios); the
	 *            only mode the app uses
	 */
	public static void init(Context context, int mode, float designWidth, float designHeight, float designDensity) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float ratio = Math.min(dm.widthPixels / designWidth, dm.heightPixels / designHeight);
		sInstance = new ScaleCalculator(ratio * designDensity / dm.density);
	}

	/** Returns null until init has run. */
	public static ScaleCalculator getInstance() {
		return sInstance;
	}

	public int scaleWidthOrHeight(int px) {
		return Math.round(px * mScale);
	}

	/**
	 * Called by each Scale widget's constructor. It marks the view as scaled and, when the view
	 * is inflated (attrs given), scales its padding and text size now.
	 *
	 * @return true when the view's layout params, which arrive after the constructor, are still
	 *         to be scaled
	 */
	boolean scaleView(View view, AttributeSet attrs) {
		mScaledViews.put(view, Boolean.TRUE);
		if (attrs == null) {
			return false;
		}
		scalePaddingAndText(view);
		return true;
	}

	void scaleLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) {
			return;
		}
		if (params.width > 0) {
			params.width = scaleWidthOrHeight(params.width);
		}
		if (params.height > 0) {
			params.height = scaleWidthOrHeight(params.height);
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
			mp.leftMargin = scaleWidthOrHeight(mp.leftMargin);
			mp.topMargin = scaleWidthOrHeight(mp.topMargin);
			mp.rightMargin = scaleWidthOrHeight(mp.rightMargin);
			mp.bottomMargin = scaleWidthOrHeight(mp.bottomMargin);
			if (mp.isMarginRelative()) {
				mp.setMarginStart(scaleWidthOrHeight(mp.getMarginStart()));
				mp.setMarginEnd(scaleWidthOrHeight(mp.getMarginEnd()));
			}
		}
	}

	/**
	 * Scales a row that a ScaleAdapter has just built: every view in it that is not scaled yet
	 * (plain widgets; Scale widgets have scaled themselves).
	 */
	void scaleViewTree(View view) {
		if (!mScaledViews.containsKey(view)) {
			mScaledViews.put(view, Boolean.TRUE);
			scalePaddingAndText(view);
			scaleLayoutParams(view.getLayoutParams());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleViewTree(group.getChildAt(i));
			}
		}
	}

	private void scalePaddingAndText(View view) {
		view.setPaddingRelative(scaleWidthOrHeight(view.getPaddingStart()),
				scaleWidthOrHeight(view.getPaddingTop()), scaleWidthOrHeight(view.getPaddingEnd()),
				scaleWidthOrHeight(view.getPaddingBottom()));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * mScale);
		}
	}
}
