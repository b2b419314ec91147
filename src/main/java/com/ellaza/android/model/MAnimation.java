package com.ellaza.android.model;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The page transition animations. MViewAnimator tells push_none apart by identity.
 */
public class MAnimation {
	public static final Animation push_left_in = slide(1f, 0f);
	public static final Animation push_left_out = slide(0f, -1f);
	public static final Animation push_right_in = slide(-1f, 0f);
	public static final Animation push_right_out = slide(0f, 1f);
	public static final Animation push_none = slide(0f, 0f);

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		return animation;
	}
}
