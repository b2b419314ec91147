/*
 * Puts arbitrary views on screen by borrowing the private window helper held inside a Toast: the
 * constructor reads that helper and its show and hide methods once, and each later call looks up
 * its private fields by name. showView hands a view to the helper and invokes its show method,
 * while addView, updateView and removeView go straight to the helper's window manager. Every
 * reflective step sits in a try block that prints and swallows exceptions, so a missing field
 * leaves the call doing nothing visible to the caller.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shows custom views through a Toast's internal TN window via reflection.
 */
public class MiExToast {

	private static final String TAG = "ExToast";
	private Context mContext;
	private Method hide;
	private Method show;
	private Object mTN;
	private Toast toast;
	private Handler handler = new Handler();
	private WindowManager.LayoutParams params;

	public MiExToast(Context context) {
		this.mContext = context;
		// toast is always null at this point in a new instance, so init runs once per instance.
		if (toast == null) {
			toast = new Toast(mContext);
			init();
		}
	}

	private void init() {
		try {
			Field tnField = toast.getClass().getDeclaredField("mTN");
			tnField.setAccessible(true);
			mTN = tnField.get(toast);
			show = mTN.getClass().getMethod("show");
			hide = mTN.getClass().getMethod("hide");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addView(View view, WindowManager.LayoutParams lp) {
		try {
			Field mParams = mTN.getClass().getDeclaredField("mParams");
			mParams.setAccessible(true);
			// The helper's own layout params object is changed in place and kept in params, which
			// updateView later reuses; updateView therefore needs addView or showView to have run
			// first.
			params = (WindowManager.LayoutParams) mParams.get(mTN);

			params.flags = lp.flags;
			params.width = lp.width;
			params.height = lp.height;
			params.x = lp.x;
			params.y = lp.y;
			params.gravity = lp.gravity;
			params.format = lp.format;
			params.screenOrientation = lp.screenOrientation;
			Field mWM = mTN.getClass().getDeclaredField("mWM");
			mWM.setAccessible(true);
			WindowManager mWMO = (WindowManager) mWM.get(mTN);
			mWMO.addView(view, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateView(View view, WindowManager.LayoutParams lp) {

		try {
			// Unlike addView, this also copies the window type.
			params.type = lp.type;
			params.flags = lp.flags;
			params.width = lp.width;
			params.height = lp.height;
			params.x = lp.x;
			params.y = lp.y;
			params.gravity = lp.gravity;
			params.format = lp.format;
			params.screenOrientation = lp.screenOrientation;
			Field mWM = mTN.getClass().getDeclaredField("mWM");
			mWM.setAccessible(true);
			WindowManager mWMO = (WindowManager) mWM.get(mTN);
			mWMO.updateViewLayout(view, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeView(View view) {

		try {
			Field mWM = mTN.getClass().getDeclaredField("mWM");
			mWM.setAccessible(true);
			WindowManager mWMO = (WindowManager) mWM.get(mTN);
			mWMO.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showView(View view, WindowManager.LayoutParams lp) {

		try {
			Field mParams = mTN.getClass().getDeclaredField("mParams");
			mParams.setAccessible(true);
			params = (WindowManager.LayoutParams) mParams.get(mTN);
			params.type = lp.type;
			// The caller's flags are ignored here; the window is always laid out in screen
			// coordinates and never takes focus.
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.width = lp.width;
			params.height = lp.height;
			params.x = lp.x;
			params.y = lp.y;
			params.gravity = lp.gravity;
			params.format = lp.format;
			params.screenOrientation = lp.screenOrientation;
			Field mNextView = mTN.getClass().getDeclaredField("mNextView");
			mNextView.setAccessible(true);
			mNextView.set(mTN, view);
			show.invoke(mTN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideView() {

		try {
			// hide was looked up in init, so if init failed this call throws and the exception is
			// caught here.
			hide.invoke(mTN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
