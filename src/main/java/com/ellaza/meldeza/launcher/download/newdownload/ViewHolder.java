package com.ellaza.meldeza.launcher.download.newdownload;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A tree row's views, found by id once and kept.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();

	public ViewHolder(View itemView) {
		super(itemView);
	}

	public View getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			mViews.put(id, view);
		}
		return view;
	}

	public void setText(int id, String text) {
		((TextView) getView(id)).setText(text);
	}

	public void setVisible(int id, int visibility) {
		getView(id).setVisibility(visibility);
	}

	public void setImageResource(int id, int resId) {
		((ImageView) getView(id)).setImageResource(resId);
	}
}
