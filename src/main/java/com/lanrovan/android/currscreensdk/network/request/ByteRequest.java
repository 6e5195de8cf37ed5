/*
 * A Volley GET whose result is the raw response body. parseNetworkResponse passes the bytes
 * through unchanged, and deliverResponse hands them to deliver, which subclasses can override.
 */
package com.lanrovan.android.currscreensdk.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * 返回内容为二进制数组的请求
 */
public class ByteRequest extends Request<byte[]> {

    private Response.Listener<byte[]> listener;

    public ByteRequest(String url,
                            Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        // Always a GET; the URL is used as given.
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry means Volley does not write this response to its cache.
        Response<byte[]> bytesResponse = Response.success(response.data, null);
        return bytesResponse;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        deliver(response);
    }

    protected void deliver(byte[] response) {
        // With no listener the body is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
