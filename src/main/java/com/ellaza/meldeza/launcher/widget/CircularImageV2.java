package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.meldeza.android.welink.wechat.view.MyNetworkImageView;

/**
 * 圆形网络图片: a chat avatar loaded from its URL and shown inside the oval that fills the view.
 */
public class CircularImageV2 extends MyNetworkImageView {

    private final Path mClip = new Path();

    public CircularImageV2(Context context) {
        super(context);
    }

    public CircularImageV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CircularImageV2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        mClip.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
