/*
 * Draws a divider after each visible child of a RecyclerView and reserves matching space for it:
 * below items in vertical lists, to the right in horizontal ones. The drawable comes from the
 * caller or from the theme's listDivider attribute. Its thickness is the custom size, or the
 * drawable's intrinsic height when that size is 0. getItemOffsets and both draw methods use this
 * same rule, so the painted divider fills exactly the reserved gap.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fgfavn.android.launcher.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RecyclerView divider 
 *
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read when the constructor is given no drawable.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Source-retained annotation that only lets lint restrict arguments to the two constants;
     * nothing is checked at run time, which is why setOrientation validates again.
     */
    @IntDef(value = {
            VERTICAL, HORIZONTAL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    private Drawable mDivider;

    private int mOrientation;

    /**
     * Divider thickness in pixels; 0 means use the drawable's intrinsic height.
     */
    private int mCustomSize;

    public DividerItemDecoration(Context context, @Orientation int orientation) {
        this(context, orientation, null, 0);
    }

    public DividerItemDecoration(Context context, @Orientation int orientation, Drawable drawable, int customSize) {
        if (drawable == null) {
            // The theme must define listDivider, since every later method dereferences mDivider.
            // The TypedArray is recycled as soon as the drawable is read.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        } else {
            mDivider = drawable;
        }
        mCustomSize = customSize;
        setOrientation(orientation);
    }

    /**
     * @param orientation Divider orientation. Must be one of {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    private void setOrientation(@Orientation int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * This two-argument overload is the one that ItemDecoration's default three-argument onDraw
     * calls, so dividers are painted beneath the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * SRC mode replaces the drawable's pixels with the given color, so the divider takes that
     * color outright.
     */
    public void setDividerColor(int color) {
        mDivider.setColorFilter(color, PorterDuff.Mode.SRC);
    }

    /**
     * The divider spans the parent's width inside its padding, inset on each side by the dp10
     * dimension, and starts below the child's bottom margin. Example: a child ending at y=200 with
     * a bottom margin of 4 and mCustomSize 2 gets a divider from 204 to 206. The one drawable is
     * re-bounded before each draw, and the last child gets a divider too.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + (mCustomSize ==0? mDivider.getIntrinsicHeight() : mCustomSize);
            mDivider.setBounds(left + LayouteUtils.getPxByDimens(R.dimen.dp10), top, right - LayouteUtils.getPxByDimens(R.dimen.dp10), bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Mirrors drawVertical: the divider spans the full parent height inside its padding and starts
     * right of the child's right margin, with no inset.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + (mCustomSize == 0 ? mDivider.getIntrinsicHeight() : mCustomSize);
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Reserves the divider thickness below every item in vertical lists, or to its right in
     * horizontal ones, the last item included. This matches where drawVertical and drawHorizontal
     * paint.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int size = mCustomSize == 0 ? mDivider.getIntrinsicHeight() : mCustomSize;
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
