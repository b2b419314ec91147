/*
 * Turns a Button found in a supplied layout into a touch target whose raw touch events all go to a
 * GestureDetector. A drag works out where the button's top-left corner would sit under the finger,
 * stores it in lastLeft and lastTop, and tells the OnButtonGestureListener. A confirmed single tap
 * is passed on as its own callback. The listener may be null, in which case positions are still
 * tracked but nobody is told.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;

public class AitalkButton extends AitalkView implements View.OnTouchListener {

	private Button btn_aitalk;

	private Context mContext;

	private GestureDetector mGestureDetector;
	private OnButtonGestureListener mGestureListener;

	public AitalkButton(View mView, Context mContext, OnButtonGestureListener mButtonGestureListener) {
		// the detector is built with the context passed in
		this.mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// e2.getRawX() is the finger's screen X and e1.getX() is where the drag began
				// inside the button, so their difference is the button's left edge under the
				// finger; e.g. raw 500 minus 20 gives 480, then half of iv_width is taken off.
				lastLeft = (int) (e2.getRawX() - e1.getX()) - iv_width / 2;
				lastTop = (int) (e2.getRawY() - e1.getY()) - iv_height / 2;
				if (mGestureListener != null) {
					mGestureListener.onButtonScroll();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onButtonSingleTapConfirmed();
				}
				return true;
			}

		});
		this.mContext = mContext;
		this.mGestureListener = mButtonGestureListener;
		initView(mView);
	}

	private int iv_width = 0;
	private int iv_height = 0;

	private int lastLeft = 0;
	private int lastTop = 0;

	public void initView(View mView) {
		btn_aitalk = (Button) mView.findViewById(R.id.btn_aitalk);
		btn_aitalk.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.mGestureDetector.onTouchEvent(event);
		// Returning true consumes every event, which keeps the Button's own press and click
		// handling from running and leaves the detector as the only consumer.
		return true;
	}

	@Override
	public ViewGroup.LayoutParams getWmParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		return params;
	}

	public interface OnButtonGestureListener {
		void onButtonScroll();

		void onButtonSingleTapConfirmed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
