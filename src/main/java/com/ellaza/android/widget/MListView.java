package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that hands each row it recycles to its MListViewAdapter, and takes a tap on a row as
 * the row's click even when a touch listener keeps the gesture from the list (NewsMainPage's
 * consumes every touch so that its rows can't be scrolled by hand, and opens a headline or
 * switches a channel on the row's click).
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

	private int mDownPosition = INVALID_POSITION;
	private boolean mListGotTouch;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mListGotTouch = true;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownPosition = position;
			mListGotTouch = false;
		}
		boolean handled = super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && position != INVALID_POSITION
				&& position == mDownPosition && !mListGotTouch) {
			performItemClick(getChildAt(position - getFirstVisiblePosition()), position,
					getItemIdAtPosition(position));
		}
		return handled;
	}
}
