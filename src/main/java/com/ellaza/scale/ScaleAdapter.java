package com.ellaza.scale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter whose rows are scaled like the Scale widgets (see ScaleCalculator): subclasses build
 * rows in getScaleView, and each row built anew (not the convertView handed in) is scaled once.
 */
public abstract class ScaleAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getScaleView(position, convertView, parent);
		if (view != convertView) {
			ScaleCalculator.getInstance().scaleViewTree(view);
		}
		return view;
	}

	public abstract View getScaleView(int position, View convertView, ViewGroup parent);
}
