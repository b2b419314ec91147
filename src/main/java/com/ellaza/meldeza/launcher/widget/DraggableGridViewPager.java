package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * The adapter's items in a grid of rowCount x colCount cells a page, the pages side by side.
 * Dragging sideways moves between pages (a drag over a quarter of the width turns the page);
 * a tap on an item goes to the item click listener, with a null parent view.
 */
public class DraggableGridViewPager extends ViewGroup {

	private Adapter mAdapter;
	private int mRowCount = 1;
	private int mColCount = 1;
	private int mCurrentItem = 0;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private OnPageChangeListener mOnPageChangeListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}
	};

	public DraggableGridViewPager(Context context) {
		this(context, null);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mCurrentItem = 0;
		populate();
	}

	private void populate() {
		removeAllViews();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
					}
				}
			});
			addView(child);
		}
		setCurrentItem(mCurrentItem);
	}

	public void setRowCount(int rowCount) {
		mRowCount = rowCount;
		requestLayout();
	}

	public void setColCount(int colCount) {
		mColCount = colCount;
		requestLayout();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public int getPageCount() {
		int perPage = mRowCount * mColCount;
		return (getChildCount() + perPage - 1) / perPage;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Shows the page (kept within the pages there are) and tells the listener when it changed.
	 */
	public void setCurrentItem(int item) {
		item = Math.max(0, Math.min(item, getPageCount() - 1));
		boolean changed = item != mCurrentItem;
		mCurrentItem = item;
		scrollTo(item * getWidth(), 0);
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColCount;
		int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / mRowCount;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int perPage = mRowCount * mColCount;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cell = i % perPage;
			int left = (i / perPage) * width + getPaddingLeft() + (cell % mColCount) * child.getMeasuredWidth();
			int top = getPaddingTop() + (cell / mColCount) * child.getMeasuredHeight();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		scrollTo(mCurrentItem * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			startDrag(ev);
		}
		return mDragging;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastX = ev.getX();
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			if (mDragging && getWidth() > 0) {
				scrollBy((int) (mLastX - ev.getX()), 0);
				mLastX = ev.getX();
				if (mOnPageChangeListener != null) {
					int x = Math.max(0, getScrollX());
					mOnPageChangeListener.onPageScrolled(x / getWidth(), (x % getWidth()) / (float) getWidth(), x % getWidth());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				float dx = ev.getX() - mDownX;
				int page = mCurrentItem;
				if (dx < -getWidth() / 4) {
					page++;
				} else if (dx > getWidth() / 4) {
					page--;
				}
				mDragging = false;
				setCurrentItem(page);
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(0);
				}
			}
			break;
		}
		return true;
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
