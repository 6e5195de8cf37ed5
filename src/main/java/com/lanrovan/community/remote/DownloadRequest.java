/*
 * A Volley GET request whose result is the raw response body bytes, handed to the listener given
 * at construction.
 */
package com.lanrovan.community.remote;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class DownloadRequest extends Request<byte[]> {

    private Response.Listener<byte[]> listener;

    @Override
    protected void deliverResponse(byte[] response) {
        deliverData(response);
    }

    public DownloadRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry means Volley keeps no cached copy of this response.
        return Response.success(response.data, null);
    }

    protected void deliverData(byte[] response) {
        // A null body is dropped, so the listener is never called with null.
        if (response != null) {
            listener.onResponse(response);
        }
    }
}
