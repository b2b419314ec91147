/*
 * Reuses one static toast, built from the first Context passed and anchored bottom-centre, and
 * replaces its text on every makeToast call before showing it again.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.widget.AOAToast;

public class MyToast extends AOAToast {
	private ScaleTextView mTextView;
	private static MyToast myToast;

	private MyToast(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.navi_toast,
				null);
		mTextView = (ScaleTextView) view.findViewById(R.id.text);
		setView(view);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static void makeToast(Context context, int resId) {
		// Later calls keep the view inflated with the first Context; only the text changes.
		if (myToast == null) {
			myToast = new MyToast(context);
		}
		myToast.mTextView.setText(resId);
		myToast.setDuration(1);
		myToast.show();
	}

	public static void makeToast(Context context, String text) {
		if (myToast == null) {
			myToast = new MyToast(context);
		}
		myToast.mTextView.setText(text);
		myToast.setDuration(1);
		myToast.show();
	}

}
