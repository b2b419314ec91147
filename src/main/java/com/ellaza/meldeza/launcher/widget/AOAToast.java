package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast. makeText builds its own text view (light text on a dark box), so the toast
 * needs no system layout.
 */
public class AOAToast extends Toast {

	public AOAToast(Context context) {
		super(context);
	}

	public static AOAToast makeText(Context context, CharSequence text, int duration) {
		AOAToast toast = new AOAToast(context);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.argb(204, 0, 0, 0));
		view.setPadding(24, 12, 24, 12);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}

	public static AOAToast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}
}
