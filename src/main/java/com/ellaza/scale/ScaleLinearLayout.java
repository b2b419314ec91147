package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose layout size, margins, padding are scaled once, at inflation
 * (see ScaleCalculator). Built in code, it keeps the sizes it is given.
 */
public class ScaleLinearLayout extends LinearLayout {

	/** Set from inflation until the layout params arrive. */
	private boolean mScaleParams;

	public ScaleLinearLayout(Context context) {
		super(context);
		mScaleParams = ScaleCalculator.getInstance().scaleView(this, null);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleParams = ScaleCalculator.getInstance().scaleView(this, attrs);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScaleParams = ScaleCalculator.getInstance().scaleView(this, attrs);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (mScaleParams) {
			mScaleParams = false;
			ScaleCalculator.getInstance().scaleLayoutParams(params);
		}
		super.setLayoutParams(params);
	}
}
