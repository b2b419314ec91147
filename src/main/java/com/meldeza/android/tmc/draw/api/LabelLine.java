package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * A labelled line between two points of the label map.
 */
public class LabelLine {
    private PointF start;
    private PointF end;
    private String text;
    private String colorKey;

    public PointF getStart() {
        return start;
    }

    public void setStart(PointF start) {
        this.start = start;
    }

    public PointF getEnd() {
        return end;
    }

    public void setEnd(PointF end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColorKey() {
        return colorKey;
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }
}
