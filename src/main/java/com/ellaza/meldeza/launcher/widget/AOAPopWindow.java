package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup drawn inside the activity, like AOADialog: a layer over the activity's main_base frame
 * holds the content at the place that showAtLocation or showAsDropDown gives, so the car's
 * mirrored picture shows it too. With the background shown (the default) the layer is dimmed
 * and a touch on it dismisses the popup; without it, touches beside the content reach the views
 * under it.
 */
public class AOAPopWindow {

	private Context mContext;
	private FrameLayout mLayer;
	private FrameLayout mBox;
	private int mWidth;
	private int mHeight;
	private boolean mShowBackground = true;
	private OnDismissListener mOnDismissListener;

	public AOAPopWindow(Context context) {
		this(context, null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public AOAPopWindow(View contentView, int width, int height) {
		this(contentView.getContext(), contentView, width, height);
	}

	private AOAPopWindow(Context context, View contentView, int width, int height) {
		mContext = context;
		mWidth = width;
		mHeight = height;
		mBox = new FrameLayout(context);
		mLayer = new FrameLayout(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (mShowBackground && event.getAction() == MotionEvent.ACTION_DOWN) {
					dismiss();
				}
				return mShowBackground;
			}
		};
		mLayer.addView(mBox);
		setContentView(contentView);
	}

	public void setContentView(View contentView) {
		mBox.removeAllViews();
		if (contentView != null) {
			mBox.addView(contentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * The background of the content's box.
	 */
	public void setBackgroundDrawable(Drawable background) {
		mBox.setBackgroundDrawable(background);
	}

	public void setShowBackground(boolean show) {
		mShowBackground = show;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	/**
	 * Places the popup in main_base by gravity: with no gravity, x and y are the top left corner
	 * on the screen; otherwise they move it away from the edges that the gravity names. Moved up
	 * from the bottom, it stays on the screen, as Android keeps a PopupWindow there.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		int[] base = new int[2];
		AOADialog.getFrameLayout(mContext).getLocationOnScreen(base);
		int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight,
				(vertical == 0 ? Gravity.TOP : vertical) | (horizontal == 0 ? Gravity.LEFT : horizontal));
		if (vertical == Gravity.BOTTOM) {
			lp.bottomMargin = Math.min(y, AOADialog.getFrameLayout(mContext).getHeight() - mHeight);
		} else {
			lp.topMargin = gravity == Gravity.NO_GRAVITY ? y - base[1] : y;
		}
		if (horizontal == Gravity.RIGHT) {
			lp.rightMargin = x;
		} else {
			lp.leftMargin = gravity == Gravity.NO_GRAVITY ? x - base[0] : x;
		}
		show(lp);
	}

	/**
	 * Places the popup's top left corner under the anchor's bottom left corner, moved by x and y.
	 */
	public void showAsDropDown(View anchor, int x, int y) {
		int[] base = new int[2];
		int[] at = new int[2];
		AOADialog.getFrameLayout(mContext).getLocationOnScreen(base);
		anchor.getLocationOnScreen(at);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = at[0] - base[0] + x;
		lp.topMargin = at[1] + anchor.getHeight() - base[1] + y;
		show(lp);
	}

	private void show(FrameLayout.LayoutParams lp) {
		if (isShowing()) {
			return;
		}
		mBox.setLayoutParams(lp);
		mLayer.setBackgroundColor(mShowBackground ? Color.argb(153, 0, 0, 0) : Color.TRANSPARENT);
		AOADialog.getFrameLayout(mContext).addView(mLayer);
	}

	/**
	 * Takes a new width and height while the popup shows.
	 */
	public void update() {
		if (isShowing()) {
			ViewGroup.LayoutParams lp = mBox.getLayoutParams();
			lp.width = mWidth;
			lp.height = mHeight;
			mBox.setLayoutParams(lp);
		}
	}

	public boolean isShowing() {
		return mLayer.getParent() != null;
	}

	public void dismiss() {
		if (isShowing()) {
			((ViewGroup) mLayer.getParent()).removeView(mLayer);
			if (mOnDismissListener != null) {
				mOnDismissListener.onDismiss();
			}
		}
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
