package com.meldeza.android.welink.wechat.api;

/**
 * Receives an image the chat client fetched: status 1 with its bytes, otherwise a failure.
 */
public interface OnWechatImageListener {
    void onWeChatData(int status, Object data);
}
