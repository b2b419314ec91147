package com.meldeza.android.welink.wechat.model;

/**
 * The status part of a chat server reply: Ret 0 when the request was carried out.
 */
public class BaseResponse {
    private int ret;
    private String errMsg;

    public final int getRet() {
        return ret;
    }

    public final String getErrMsg() {
        return errMsg;
    }
}
