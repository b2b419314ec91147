package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * One segment of the lane diagram. LaneRenderer marks the main route with setOutline and draws it
 * in blue where isBlue holds: both names stand for one flag.
 */
public class RouteSegment {
    private PointF start;
    private PointF end;
    private String text;
    private String code;
    private int width;
    private boolean triangle;
    private boolean outline;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isTriangle() {
        return triangle;
    }

    public void setTriangle(boolean triangle) {
        this.triangle = triangle;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public boolean isBlue() {
        return outline;
    }
}
