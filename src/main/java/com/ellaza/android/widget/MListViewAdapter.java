package com.ellaza.android.widget;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter of an MListView: a row view that the list moves to its scrap heap is passed to
 * recycle, where the adapter can let go of what the row holds (images).
 */
public abstract class MListViewAdapter extends BaseAdapter {
	public void recycle(View view) {
	}
}
