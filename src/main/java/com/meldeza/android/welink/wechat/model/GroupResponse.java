package com.meldeza.android.welink.wechat.model;

import java.util.HashMap;

/**
 * The group-navigation server's answer to a bind id request: the bind id of each member, keyed by
 * userid.
 */
public class GroupResponse {

    private int status;
    private String message;
    private HashMap<String, String> bindIdMap = new HashMap<>();

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final HashMap<String, String> getBindIdMap() {
        return bindIdMap;
    }
}
