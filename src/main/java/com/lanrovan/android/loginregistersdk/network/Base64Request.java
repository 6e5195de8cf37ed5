package com.lanrovan.android.loginregistersdk.network;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Fetches a resource and hands its raw bytes to the listener as a Base64 string instead of
 * decoding them.
 */
public class Base64Request extends Request {
    private final Response.Listener<String> listener;

    @Override
    protected void deliverResponse(Object o) {
        // The cast holds because parseNetworkResponse only ever succeeds with a String.
        deliverString((String)o);
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method the request {@link com.android.volley.Request.Method} to use
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public Base64Request(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Creates a new GET request.
     *
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public Base64Request(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    protected void deliverString(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response ret ;
        try {
            // Base64.DEFAULT inserts line breaks in long output, so the delivered string can
            // contain newlines.
            ret=  Response.success(Base64.encodeToString(response.data,Base64.DEFAULT), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable t){
            // Any throwable from encoding or header parsing becomes a VolleyError with this fixed
            // message.
            ret = Response.error(new VolleyError("图片下载失败"));
        }
        return  ret;
    }

}
