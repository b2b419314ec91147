package com.meldeza.android.welink.wechat.model;

/**
 * The device of a device link and the ticket its QR code carries.
 */
public class DeviceInfo {

    private String deviceid;
    private String qrticket;

    public final String getDeviceid() {
        return deviceid;
    }

    public final void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public final String getQrticket() {
        return qrticket;
    }

    public final void setQrticket(String qrticket) {
        this.qrticket = qrticket;
    }
}
