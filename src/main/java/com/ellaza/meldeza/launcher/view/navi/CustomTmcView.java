package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navi.TmcSections;

/**
 * The traffic bar of a route: one coloured section per TMC state (1 free green, 2 slow yellow,
 * 3 jammed red, other grey), from the start of the route at the bottom (vertical bar) or at the
 * left (horizontal bar). Section ends are pixel positions (mode 2) or fractions of the bar
 * (mode 1).
 */
public class CustomTmcView extends View {

	private final Paint mPaint = new Paint();
	private TmcSections mSections;
	private boolean mHorizontal;

	public CustomTmcView(Context context) {
		super(context);
	}

	public CustomTmcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(TmcSections sections) {
		update(sections, false);
	}

	public void update(TmcSections sections, boolean horizontal) {
		mSections = sections;
		mHorizontal = horizontal;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSections == null || mSections.states == null) {
			return;
		}
		int size = mHorizontal ? getWidth() : getHeight();
		int start = 0;
		for (int i = 0; i < mSections.length && i < mSections.states.length; i++) {
			int end;
			if (mSections.pixels != null && i < mSections.pixels.length) {
				end = mSections.pixels[i];
			} else if (mSections.ends != null && i < mSections.ends.length) {
				end = (int) (mSections.ends[i] * size);
			} else {
				end = size;
			}
			mPaint.setColor(stateColor(mSections.states[i]));
			if (mHorizontal) {
				canvas.drawRect(start, 0, end, getHeight(), mPaint);
			} else {
				canvas.drawRect(0, size - end, getWidth(), size - start, mPaint);
			}
			start = end;
		}
	}

	private static int stateColor(int state) {
		switch (state) {
		case 1:
			return Color.rgb(0x2E, 0xB8, 0x4B);
		case 2:
			return Color.rgb(0xF5, 0xC0, 0x1A);
		case 3:
			return Color.rgb(0xE0, 0x32, 0x32);
		default:
			return Color.GRAY;
		}
	}
}
