package com.meldeza.android.welink.wechat.model;

import android.graphics.Point;

/**
 * A location sent to the device over the device link: label, degrees, map scale, and the point
 * in millionths of a degree.
 */
public class DeviceLocInfo {

    private String label;
    private double latitude;
    private double longitude;
    private double scale;
    private Point point;

    public final void setLabel(String label) {
        this.label = label;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setScale(double scale) {
        this.scale = scale;
    }

    public final void setPoint(Point point) {
        this.point = point;
    }
}
