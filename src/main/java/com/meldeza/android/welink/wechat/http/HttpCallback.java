package com.meldeza.android.welink.wechat.http;

/**
 * Result of one request to the device-link or group-navigation server: the parsed reply, or the
 * HTTP status (or the server's own status) with a message.
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFailure(int status, String info);
}
