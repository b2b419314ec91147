package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * A labelled point. MapLabelRenderer calls its place the position, RouteLabelRenderer the point:
 * both names read and write one field.
 */
public class LabelPoint {
    private PointF point;
    private String text;
    private String colorKey;

    public PointF getPosition() {
        return point;
    }

    public void setPosition(PointF position) {
        this.point = position;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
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
