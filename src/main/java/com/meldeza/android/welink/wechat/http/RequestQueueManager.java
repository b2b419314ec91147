package com.meldeza.android.welink.wechat.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The one Volley queue of the chat client, sending through OkHttpStack; its cookies are kept in
 * PersistentCookieStore.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private final RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        OkHttpClient client = new OkHttpClient();
        client.setCookieHandler(new CookieManager(new PersistentCookieStore(context.getApplicationContext()),
                CookiePolicy.ACCEPT_ALL));
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack(client));
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public final RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
