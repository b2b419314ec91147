/*
 * A Volley request that hands the raw response body to its listener as bytes, with optional form
 * parameters. The shorter constructor makes a GET with no parameters.
 */
package com.meldeza.android.welink.wechat.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {
    /** 请求参数。 */
    private Map<String, String> params;
    /**请求的监听回调 */
    private final Response.Listener<byte[]> responseListener;

    public ByteArrayRequest(int method, String url,
            Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        // Volley neither stores these responses in its cache nor answers them from it, so each
        // request goes to the network.
        setShouldCache(false);
        this.responseListener = listener;
        this.params = params;

    }

    /**
     * Method = GET
     */
    public ByteArrayRequest(String url,
            Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener, null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        responseListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null when built through the GET constructor, in which case Volley encodes no body
        // parameters.
        return params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headerMap = response.headers;
        
        // The body bytes are passed on unchanged; the cache headers are still parsed for the
        // response entry.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
