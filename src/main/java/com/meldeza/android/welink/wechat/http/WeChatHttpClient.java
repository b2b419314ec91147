/*
 * Issues GET requests for WeChat link status, link snapshot, link detail, a user looked up by open
 * id, and the raw bytes of any url. Each answer becomes a call on an HttpCallback. Endpoint urls
 * come from WechatConstants with the {link_id} or {openid} placeholder replaced. Every method goes
 * through requestGet, which logs and forwards the raw status, info and data. The JSON methods
 * parse the body into a JSONObject and report a parse failure with code 300.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.NetHttpHandler;
import com.meldeza.android.welink.wechat.api.WechatConstants;

import org.json.JSONException;
import org.json.JSONObject;

/** 微信相关接口请求工具类。*/
public class WeChatHttpClient {
    /**
     * Passed to every NetHttpHandler that requestGet creates.
     */
    private Context context;

    public WeChatHttpClient(Context context) {
        this.context = context;
    }

    /**
     * <li>获取微信连接的状态。
     *
     * @param linkID 微信的linkID
     */
    public final void getLinkStatus(String linkID, final HttpCallback<JSONObject> callback) {
        // String.replace throws a NullPointerException when linkID is null, before any request is
        // made.
        requestGet(WechatConstants.getConfigUrl().replace("{link_id}", linkID),
                new HttpHandler.HttpHandlerListener() {
                    @Override
                    public void onResponse(int status, String info, byte[] data) {
                        // Only HTTP 200 counts as success; any other status goes straight to
                        // onFailure with the handler's status and info.
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(new String(data));
                                callback.onSuccess(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Here 300 marks a body that is not valid JSON rather than an HTTP
                                // status; getUserByOpenId, getLinkSnapshot and getLinkDetail use
                                // the same code and message.
                                callback.onFailure(300, "parse jsonObject error");
                            }
                        } else {
                            callback.onFailure(status, info);
                        }
                    }
                });
    }

    /**
     * 根据openId获取user对象。
     *
     * @param openId 微信登录用户id
     */
    public final void getUserByOpenId(String openId, final HttpCallback<JSONObject> callback) {
        // A null openId throws in replace before the request, as with the link id methods.
        requestGet(WechatConstants.getCallbackUrl().replace("{openid}", openId),
                new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(data));
                        callback.onSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 获取url的bytes数据。
     *
     * @param url to be get
     */
    public final void getBytes(String url, final HttpCallback<byte[]> callback) {
        requestGet(url, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    // The body is delivered without parsing, so any content type can be fetched
                    // this way.
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 根据linkID 获取微信连接的数据，json返回。
     *
     * @param linkId 微信登录连接id
     */
    public final void getLinkSnapshot(String linkId, final HttpCallback<JSONObject> callback) {
        requestGet(WechatConstants.getReportUrl().replace("{link_id}", linkId),
                new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(data));
                        callback.onSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * 微信连接之后拿到的linkid的详情。
     *
     * @param linkId 微信登录连接id
     */
    public final void getLinkDetail(String linkId, final HttpCallback<JSONObject> callback) {
        requestGet(WechatConstants.getVersionUrl().replace("{link_id}", linkId),
                new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(data));
                        callback.onSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * Every GET is sent with gzip enabled and its url logged. The response is logged before the
     * caller's listener, which may be null, is invoked.
     */
    private void requestGet(String url, HttpHandler.HttpHandlerListener callback) {
        Log.d("DeviceHttpHandler", "请求url=" + url);
        NetHttpHandler httpHandler = new NetHttpHandler(this.context);
        httpHandler.setGzip(true);
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
        httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == 200) {
                    // The whole body is decoded as text for the log, including binary bodies
                    // fetched through getBytes.
                    Log.d("DeviceHttpHandler", "响应数据为=" + new String(data));
                } else {
                    Log.d("DeviceHttpHandler", "响应status = " + status + ", info = " + info);
                }
                if (callback != null) {
                    callback.onResponse(status, info, data);
                }
            }
        });
        httpHandler.execute();
    }

}
