package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The group-navigation server's answer to a location report: the other members' last locations.
 */
public class LocationUpdateResponse {

    private int status;
    private List<LocInfo> data = new ArrayList<>();

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final List<LocInfo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LocationUpdateResponse{status=" + status + ", data=" + data + '}';
    }
}
