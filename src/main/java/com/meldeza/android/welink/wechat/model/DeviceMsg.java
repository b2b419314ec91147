package com.meldeza.android.welink.wechat.model;

/**
 * A message of the device link: ids, sender, and the location it carries.
 */
public class DeviceMsg {

    private String msg_id;
    private String msg_type;
    private String device_id;
    private String device_type;
    private String user;
    private DeviceLocInfo info;

    public final void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public final void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public final void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public final void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final void setInfo(DeviceLocInfo info) {
        this.info = info;
    }
}
