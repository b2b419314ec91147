package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A route polyline with its label and colour code.
 */
public class PathLabel {
    public List<PointF> points = new ArrayList<PointF>();
    private String label;
    private String colorCode;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
