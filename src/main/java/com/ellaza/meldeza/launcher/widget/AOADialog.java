package com.ellaza.meldeza.launcher.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;

/**
 * A dialog drawn inside the activity: a view added to the activity's main_base frame (the frame
 * that MainApplication keeps), so the car's mirrored picture of the activity shows it too. Its
 * layout params place it in main_base (the whole frame unless setLayoutParams says otherwise);
 * the content view sits in it by its own layout params. The dialog's style gives the dim behind
 * the content.
 */
public class AOADialog extends FrameLayout {

	private boolean mCancelable = true;
	private boolean mCanceledOnTouchOutside = false;
	private OnCancelListener mOnCancelListener;

	public AOADialog(Context context, int style) {
		super(context);
		TypedArray a = context.obtainStyledAttributes(style, new int[] { android.R.attr.backgroundDimAmount });
		setBackgroundColor(Color.argb((int) (255 * a.getFloat(0, 0.6f)), 0, 0, 0));
		a.recycle();
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * The main_base frame of the activity that the context is.
	 */
	static FrameLayout getFrameLayout(Context context) {
		return (FrameLayout) ((Activity) context).findViewById(R.id.main_base);
	}

	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, this, false));
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view);
	}

	public ViewGroup.LayoutParams getParams() {
		return getLayoutParams();
	}

	/**
	 * Adds the dialog on top of main_base and gives it the keys (Back cancels it). Showing a
	 * dialog that is already showing does nothing.
	 */
	public void show() {
		if (isShowing()) {
			return;
		}
		getFrameLayout(getContext()).addView(this);
		requestFocus();
	}

	/** As a Dialog's, callable from any thread (the dialog goes on the main thread). */
	public void dismiss() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
			return;
		}
		if (isShowing()) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public boolean isShowing() {
		return getParent() != null;
	}

	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	/**
	 * Dismisses the dialog, then tells the cancel listener.
	 */
	private void cancel() {
		dismiss();
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel();
		}
	}

	/**
	 * A touch that no content view takes is outside the content: it cancels the dialog when
	 * setCanceledOnTouchOutside(true) was set. The dialog is modal, so the views under it never
	 * get the touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
			cancel();
		}
		return true;
	}

	/**
	 * Keys that the content does not use come here while the dialog holds the focus. Back is
	 * never passed on to the activity, even when the dialog is not cancelable.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (super.dispatchKeyEvent(event)) {
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			onKeyDown(this, event.getKeyCode(), event);
		}
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Back cancels a cancelable dialog.
	 */
	public void onKeyDown(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mCancelable) {
			cancel();
		}
	}

	public interface OnCancelListener {
		void onCancel();
	}
}
