package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * One road of a roundabout: its line, label and traffic colour code.
 */
public class RoundaboutSegment {
    private PointF start;
    private PointF end;
    private String text;
    private String color;

    public PointF start() {
        return start;
    }

    public void setStart(PointF start) {
        this.start = start;
    }

    public PointF end() {
        return end;
    }

    public void setEnd(PointF end) {
        this.end = end;
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String color() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
