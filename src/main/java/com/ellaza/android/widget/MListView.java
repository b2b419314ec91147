package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that hands each row it recycles to its MListViewAdapter.
 */
public class MListView extends ListView {
	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (getAdapter() instanceof MListViewAdapter) {
					((MListViewAdapter) getAdapter()).recycle(view);
				}
			}
		});
	}
}
