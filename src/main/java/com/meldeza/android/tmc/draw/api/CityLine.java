package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One side of a road on the city board: its name, traffic state and screen points.
 */
public class CityLine {
    private String name;
    private String state;
    private ArrayList<PointF> points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointF> points) {
        this.points = points;
    }
}
