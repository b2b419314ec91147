/*
 * Shows a loading dialog with a changeable tip, and performs the real show later on the main
 * thread's queue, only while the hosting MainActivity is not finishing. show() posts the dialog
 * itself as a Runnable, dismiss() removes any pending post before closing, and release() drops the
 * handler so later show() calls do nothing.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;

/**
 * loading
 */
public class LoadingDialog extends AOADialog implements Runnable{

	private Context context;
	private TextView mTip;
	
	private Handler mHandler = null;
	
	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setBackgroundColor(Color.TRANSPARENT);
		this.context = context;
		setContentView(R.layout.dialog_loading);
		mTip = (TextView) findViewById(R.id.loading_tip);
		
		mHandler = new Handler(Looper.getMainLooper());
		
		setCanceledOnTouchOutside(false);
	}

	public void setTip(String tip) {
		mTip.setText(tip);
	}

	@Override
	public void show() {
		if (mHandler != null) {
			mHandler.post(this);
		}
	}

	@Override
	public void dismiss() {
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
		}
		super.dismiss();
	}

	/**
	 * 清理mHandler
	 */
	public void release() {
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
			mHandler = null;
		}
	}

	@Override
	public void run() {
		// Any other kind of context, or a finishing activity, leaves the dialog hidden.
		if (context instanceof MainActivity && !(((MainActivity) context).isFinishing())) {
			super.show();
		}
	}

}
