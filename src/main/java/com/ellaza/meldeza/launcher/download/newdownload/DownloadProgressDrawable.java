/*
 * Draws a progress bar of progressHeight pixels along the bottom of the drawable's bounds. A
 * full-width track in unloadColor is drawn first and then a left-aligned fill in loadedColor whose
 * width is the stored percent of the bounds width; the TextPaint serves as the fill paint for both
 * rectangles.
 */
package com.ellaza.meldeza.launcher.download.newdownload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;

import com.fgfavn.android.launcher.R;

public class DownloadProgressDrawable extends Drawable {

	private int progress;
	private Rect bound;
	private Context mContext;
	private int progressHeight;
	private int unloadColor;
	private int loadedColor;
	private int textColor;
	private int textSize;
	private TextPaint textPaint;
	private Resources resources;
	private boolean isLandscape;
	public DownloadProgressDrawable(Context context) {

		mContext = context;
		resources = context.getResources();
		initResources();

	}

	private void initResources(){
		unloadColor = resources.getColor(R.color.transparent);
		progressHeight = resources.getDimensionPixelOffset(R.dimen.space_2);
		textSize = resources.getDimensionPixelSize(R.dimen.space_9);
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		refreshResources();
	}

	/**
	 * Sets the text and loaded colors. It is separate from initResources, and here only
	 * initResources calls it.
	 */
	private void refreshResources(){
			textColor = resources.getColor(R.color.FC5);
			loadedColor = resources.getColor(R.color.FC31);
	}

	@Override
	public void setAlpha(int i) {

	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void draw(Canvas canvas) {
		// The bounds are read again on every draw, so the bar follows size changes.
		bound = getBounds();
		drawTotalProgress(canvas);
		drawCurrentProgress(canvas);
	}

	private void drawTotalProgress(Canvas canvas){
		textPaint.setColor(unloadColor);
		canvas.drawRect(bound.left,bound.bottom - progressHeight,bound.right,bound.bottom,textPaint);
	}

	private void drawCurrentProgress(Canvas canvas){
		// The product is taken before the integer division. For example, a width of 250 at
		// progress 33 gives 8250 / 100 = 82 pixels.
		int loadedWidth = bound.width() * progress/100;
		textPaint.setColor(loadedColor);
		canvas.drawRect(bound.left,bound.bottom - progressHeight,bound.left + loadedWidth,bound.bottom,textPaint);
	}

	/**
	 * Only stores the value without clamping it. The caller passes a percent, and it shows up on
	 * the next draw, which the caller must trigger.
	 */
	public void updataProgress(int progress) {
		this.progress = progress;
	}

}
