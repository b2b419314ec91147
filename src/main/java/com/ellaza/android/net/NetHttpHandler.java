package com.ellaza.android.net;

import android.content.Context;

/**
 * The HttpHandler of the chat clients and the online gas and parking searches.
 */
public class NetHttpHandler extends HttpHandler {
    public NetHttpHandler(Context context) {
        super("NetHttpHandler", context);
    }
}
