package com.meldeza.android.welink.wechat.http;

/**
 * Addresses of the chat-side servers.
 */
public final class HttpConfig {
    /** Base of the group-navigation server, the one GroupHttpClient's requests go to. */
    public static final String GROUP_SERVER = "https://service.example/welink/api-wxgroup/group";
    /** Base of the web chat service, given to WechatConstants (its URLs are this base). */
    public static final String WEB_CHAT_SERVER = "https://service.example/welink/webchat/";

    private HttpConfig() {
    }
}
