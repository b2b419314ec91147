/*
 * Supplies MaskedImage with a circular mask. createMask draws one filled, anti-aliased black oval
 * spanning the view's current width and height on a fresh ARGB_8888 bitmap, so a non-square view
 * gets an ellipse.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片
 */
public class CircularImage extends MaskedImage {

    /**
     * TAG
     */
    private static final String TAG = "CircularImage";

    /**
     * 获得CircularImage的实例
     *
     * @param context Context
     */
    public CircularImage(Context context) {
        super(context);
    }

    /**
     * 获得CircularImage的实例
     *
     * @param context       Context
     * @param attributeSet AttributeSet
     */
    public CircularImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 获得CircularImage的实例
     *
     * @param context       Context
     * @param attributeSet AttributeSet
     * @param defStyle      int
     */
    public CircularImage(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public Bitmap createMask() {
        try {
            // Before layout the size is zero and createBitmap throws, which the empty catch turns
            // into a null return; an out-of-memory error also yields null after a System.gc hint.
            Bitmap mask = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(mask);
            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            float width =getWidth();
            float height=getHeight();
            RectF mRect=new RectF(0, 0, width, height);
            // Only the oval is painted; the rest of the new bitmap stays transparent.
            canvas.drawOval(mRect, paint);
            return mask;
        } catch (Exception e) {
        } catch (OutOfMemoryError error){
            System.gc();
        }
        return null;
    }
}
