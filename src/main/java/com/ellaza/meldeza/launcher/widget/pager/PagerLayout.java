/*
 * Shows a list of any kind of item as fixed-height rows stacked top to bottom, mChildCount rows
 * per page, with an optional divider line below each row. setData stores the full array and works
 * out the page count. It then creates the row views through the subclass's createView, copies the
 * current page's slice into mDestination, and hands each non-null entry to bindView, hiding rows
 * that have no entry. pagingUp and pagingDown move the page index and repeat the copy and bind
 * steps on the same row views.
 */
package com.ellaza.meldeza.launcher.widget.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fgfavn.android.launcher.R;

import java.util.Arrays;
import java.util.Collection;

public abstract class PagerLayout extends ViewGroup {

    /**
     * Rows per page, from pagerMaxCount (default 6) or setItemCount. It is also the divisor for
     * row height and page count, so it must be above zero before measuring or calling setData.
     */
    private int mChildCount;

    private Drawable mDivider;
    private Paint mDividerPaint;
    private int mDividerWidth;
    /**
     * Divider thickness in pixels: 1 for a color divider, the drawable's intrinsic height
     * otherwise. onLayout shifts every row after the first down by this amount.
     */
    private int mDividerHeight;
    private int mDividerColor;

    /**
     * Row views made by createView, at most mChildCount of them; the array only grows until a
     * reset nulls it.
     */
    private View[] mChildView;
    private Object[] mOriginal;
    /**
     * Items of the current page, at the same indexes as mChildView; a null slot marks a row to
     * hide.
     */
    private Object[] mDestination;

    private int mPageCount;
    /**
     * Zero-based here; getPageIndex reports it one-based.
     */
    private int mPageIndex;
    private int mItemHeight;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagerLayout2);
        try {
            int maxCount = 6;
            try {
                maxCount = ta.getInt(R.styleable.PagerLayout2_pagerMaxCount, 6);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setItemCount(maxCount);

            // When no color can be read, the attribute is retried as a drawable.
            int color = -1;
            boolean hasColor = false;
            try {
                color = ta.getColor(R.styleable.PagerLayout2_pagerDivider, -1);
                hasColor = ta.hasValue(R.styleable.PagerLayout2_pagerDivider);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 is both the "no color" default and opaque white (0xFFFFFFFF), so hasValue tells
            // them apart. A real white divider goes straight to applyDividerColor, skipping the -1
            // check in setDivider.
            if (hasColor && color != -1) {
                setDivider(color);
            } else if (hasColor) {
                applyDividerColor(color);
            } else {
                Drawable drawable = ta.getDrawable(R.styleable.PagerLayout2_pagerDivider);
                if (drawable != null) {
                    setDivider(drawable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null)
                ta.recycle();
        }
    }

    public void setItemCount(int mCount) {
        this.mChildCount = mCount;
    }

    public void setDivider(int color) {
        if (color == -1) {
            return;
        }

        // mDividerColor starts at 0, so a fully transparent color of 0 is ignored here as already
        // set.
        if (color == mDividerColor) {
            return;
        }

        applyDividerColor(color);
    }

    private void applyDividerColor(int color) {
        mDividerColor = color;
        mDividerWidth = getMeasuredWidth();
        mDividerHeight = 1;
        mDividerPaint = new Paint();
        mDividerPaint.setColor(color);
        // ViewGroup skips onDraw by default; turning willNotDraw off lets the divider loop run.
        setWillNotDraw(false);
    }

    public void setDivider(Drawable divider) {
        if (divider == mDivider) {
            return;
        }

        mDivider = divider;
        if (divider != null) {
            mDividerWidth = divider.getIntrinsicWidth();
            mDividerHeight = divider.getIntrinsicHeight();
        } else {
            mDividerWidth = 0;
            mDividerHeight = 0;
        }

        setWillNotDraw(divider == null);
        // Layout runs again because mDividerHeight sets how far later rows are shifted down.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Rows share the height evenly, and the leftover pixels add one to every row only when
        // they exceed 5. For example, height 503 with 7 rows gives 71 with remainder 6, so rows
        // are 72 tall; with height 500 the remainder is 3 and rows stay 71.
        mItemHeight = height / mChildCount;
        if (height % mChildCount > 5) {
            mItemHeight += 1;
        }

        // A fixed size yields an EXACTLY spec, so every child is forced to the row height whatever
        // its own layout params say.
        int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, mItemHeight);

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, childHeightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {

                // Slots are fixed by index, so a GONE row leaves its slot empty instead of pulling
                // later rows up. The divider gap comes off the top of each later row, making that
                // child mDividerHeight shorter; the divider drawn below the previous row fills the
                // gap.
                int top = i * mItemHeight;
                int bottom = top + mItemHeight;
                if (i != 0) {
                    top += mDividerHeight;
                }

                child.layout(0, top, r - l, bottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each visible row, the last one included, gets a divider below it; the drawable is
            // used over the color when both are set.
            if (child.getVisibility() == View.VISIBLE) {
                if (mDivider != null) {
                    mDivider.setBounds(child.getLeft(), child.getBottom(),
                            child.getRight(), (child.getBottom()) + mDividerHeight);
                    mDivider.draw(canvas);
                } else if (mDividerColor != 0) {
                    canvas.drawRect(child.getLeft(), child.getBottom(),
                            child.getRight(), (child.getBottom()) + mDividerHeight,
                            mDividerPaint);
                }
            }

        }
    }

    public void setData(Collection mObjects) {
        // A null collection clears the rows and the paging state; otherwise the elements go
        // through the array overload.
        if (mObjects == null) {
            this.removeAllViews();
            this.mChildView = null;
            this.mOriginal = null;
            this.mPageCount = 0;
            this.mPageIndex = 0;
            return;
        }
        Object[] mObjectElements = mObjects.toArray();
        setData(mObjectElements);
    }

    public void setData(Object... mObjects) {
        this.mOriginal = mObjects;

        if (mOriginal == null || mOriginal.length == 0) {
            this.removeAllViews();
            // Nulling mChildView after removing the views makes the next non-empty call create the
            // rows from scratch.
            this.mChildView = null;
            this.mPageCount = 0;
            this.mPageIndex = 0;
            return;
        }

        // For example, 13 items with 6 rows gives 13 / 6 = 2, plus 1 for the remainder, so 3
        // pages.
        if (mOriginal.length <= mChildCount) {
            mPageCount = 1;
        } else {
            mPageCount = mOriginal.length / mChildCount;
            if (mOriginal.length % mChildCount > 0) {
                mPageCount += 1;
            }
        }

        // The page index is kept across calls. If the current page no longer exists, it moves to
        // the last page.
        if (this.mPageIndex >= mPageCount) {
            this.mPageIndex = mPageCount - 1;
        }
        // The order matters: createViewIfNeed allocates mDestination, paging fills it, and
        // bindViewIfExist reads it.
        createViewIfNeed();
        paging();
        bindViewIfExist();
    }

    private void createViewIfNeed() {
        if (mOriginal != null && mOriginal.length > 0) {
            // Only as many rows as there are items are made, capped at mChildCount. An array that
            // is already big enough is left as is, so rows are never removed while the data stays
            // non-empty.
            int size = mOriginal.length > mChildCount ? mChildCount : mOriginal.length;
            if (mChildView == null) {
                mChildView = new View[size];
                mDestination = new Object[size];
            } else {
                if (mChildView.length < size) {
                    mChildView = Arrays.copyOf(mChildView, size);
                    mDestination = Arrays.copyOf(mDestination, size);
                } else {
                    return;
                }
            }

            // After growing, the copied slots keep their old views, and only the new null slots
            // get createView and addView, in index order.
            for (int i = 0; i < mChildView.length; i++) {
                if (mChildView[i] == null) {
                    mChildView[i] = createView(i, this);
                    this.addView(mChildView[i]);
                }
            }
        }
    }

    /**
     * Does nothing on the first page; otherwise it recopies and rebinds the same row views.
     */
    public void pagingUp() {
        if (mPageIndex > 0) {
            --this.mPageIndex;
            paging();
            bindViewIfExist();
        }
    }

    public void pagingDown() {
        // Does nothing on the last page, or when no data has been set (mPageCount is 0).
        if (mPageIndex < mPageCount - 1) {
            ++this.mPageIndex;
            paging();
            bindViewIfExist();
        }
    }

    private void paging() {
        int startPos = mPageIndex * mChildCount;
        int count = mChildCount;
        int destLength = count;
        // A short last page copies fewer items and first nulls every slot, so rows left over from
        // a fuller page get hidden. For example, 13 items, 6 rows, page index 2: startPos is 12,
        // and 18 exceeds 13 by 5, so destLength is 1 and rows 1 to 5 are hidden.
        if (startPos + count > mOriginal.length) {
            destLength -= startPos + count - mOriginal.length;
            for (int i = 0; i < mDestination.length; i++) {
                mDestination[i] = null;
            }
        }
        System.arraycopy(mOriginal, startPos, mDestination, 0, destLength);
    }

    private void bindViewIfExist() {
        if (mChildView != null && mChildView.length > 0) {
            for (int i = 0; i < mChildView.length; i++) {
                if (mChildView[i] != null) {
                    Object item = mDestination[i];
                    if (item == null) {
                        // A GONE row keeps its slot in onLayout but gets no divider in onDraw.
                        mChildView[i].setVisibility(View.GONE);
                    } else {
                        mChildView[i].setVisibility(View.VISIBLE);
                        bindView(mChildView[i], i, item);
                    }

                }
            }
        }
    }

    public abstract View createView(int position, ViewGroup parent);

    public abstract void bindView(View view, int position, Object item);

    public void clear() {
    }

    public void remove(int position) {

    }

    public void insert(Object object) {

    }

    public int size() {
        return mOriginal == null ? 0 : mOriginal.length;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getPageIndex() {
        // Reports the page one-based, for example 1 for the first page.
        return mPageIndex + 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public int getPosition(Object item) {
        return -1;
    }

    public int inflateNullLayout() {
        return -1;
    }

    public Object[] getShowData() {
        // Returns the live mDestination array, not a copy. On a short last page its tail holds
        // nulls, and the array is not cleared by a null or empty setData.
        return mDestination;
    }

    public int getMaxCount() {
        return mChildCount;
    }
}
