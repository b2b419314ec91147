package com.meldeza.android.welink.wechat.model;

/**
 * The last location a group member reported to the group-navigation server, in degrees.
 */
public class LocInfo {

    private String userid;
    private double lat;
    private double lng;

    public final String getUserid() {
        return userid;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final double getLat() {
        return lat;
    }

    public final void setLat(double lat) {
        this.lat = lat;
    }

    public final double getLng() {
        return lng;
    }

    public final void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "LocInfo{userid='" + userid + "', lat=" + lat + ", lng=" + lng + '}';
    }
}
