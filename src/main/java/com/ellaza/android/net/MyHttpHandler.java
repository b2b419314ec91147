package com.ellaza.android.net;

import android.content.Context;

/**
 * The HttpHandler of the providers and the image caches.
 */
public class MyHttpHandler extends HttpHandler {
    public MyHttpHandler(Context context) {
        super("MyHttpHandler", context);
    }
}
