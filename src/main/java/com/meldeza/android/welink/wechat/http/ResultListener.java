package com.meldeza.android.welink.wechat.http;

/**
 * 结果回调监听。
 */
public interface ResultListener {
    /**
     * 返回成功的回调。
     * @param data 具体的成功数据。
     */
    void onSuccess(Object data);

    /**
     * 发生异常的回调。
     * @param e 错误。
     */
    void onError(Exception e);
}
