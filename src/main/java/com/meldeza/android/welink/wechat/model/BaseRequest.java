package com.meldeza.android.welink.wechat.model;

/**
 * The session credentials sent with each chat request.
 */
public class BaseRequest {

    private String uin;
    private String sid;
    private String skey;
    private String deviceId;

    public BaseRequest(String uin, String sid, String skey, String deviceId) {
        this.uin = uin;
        this.sid = sid;
        this.skey = skey;
        this.deviceId = deviceId;
    }
}
