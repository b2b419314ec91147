package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * The listening sign of the voice dialogue (iv_aitalk_record): three rings swell from the middle
 * one after another, a ring a third of a second, on the view's background colour.
 */
public class RecordView extends RenderView {

	private static final int PERIOD = 1000;
	private static final int RINGS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecordView(Context context) {
		super(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onRender(Canvas canvas, long dt) {
		canvas.drawColor(backGroundColor, PorterDuff.Mode.SRC);
		float cx = canvas.getWidth() / 2f;
		float cy = canvas.getHeight() / 2f;
		float radius = Math.min(cx, cy);
		paint.setColor(0xFF29B6F6);
		for (int i = 0; i < RINGS; i++) {
			// 0 when the ring starts in the middle, towards 1 as it reaches the edge and fades
			float phase = ((dt + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
			paint.setAlpha((int) (255 * (1 - phase)));
			canvas.drawCircle(cx, cy, radius * (0.3f + 0.7f * phase), paint);
		}
	}
}
