/*
 * A Volley request built on WacRequest that posts a caller-supplied byte body with its own content
 * type, and notifies a success listener when the server answers with HTTP 200. The body, the
 * content type and the parameter encoding each fall back to the parent's value when not set here.
 */
package com.lanrovan.android.logsdk.upload;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.util.Map;

public class MonitorRequest extends WacRequest
{
    private Map<String, String> params;

    private String paramsEncoding;

    private byte[] body;

    private String bodyContentType;

    private IMonitorSuccListener successListener;

    private Response.Listener<Void> responseListener;

    @Override
    protected void deliverResponse(Object response)
    {
        // The parsed result is Void, so the cast only passes the value on to responseListener.
        notifyResponse((Void)response);
    }

    protected void notifyResponse(Void response)
    {
        if (responseListener != null)
        {
            responseListener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        return params;
    }

    @Override
    protected String getParamsEncoding()
    {
        // An empty encoding string counts as unset, the same as null.
        return !TextUtils.isEmpty(paramsEncoding) ? paramsEncoding : super.getParamsEncoding();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        // A null body falls back to the parent's body.
        return body != null ? body : super.getBody();
    }

    @Override
    public String getBodyContentType()
    {
        return bodyContentType != null ? bodyContentType : super.getBodyContentType();
    }

    public MonitorRequest(int method, String url, WacErrorListener errorListener)
    {
        super(method, url, errorListener);
    }

    public MonitorRequest setBody(byte[] body)
    {
        this.body = body;
        return this;
    }

    public MonitorRequest setBodyContentType(String contentType)
    {
        this.bodyContentType = contentType;
        return this;
    }

    public void setSuccListener(IMonitorSuccListener succListener)
    {
        this.successListener = succListener;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response)
    {
        // The listener fires during parsing, before delivery, and only for status 200, so other
        // 2xx codes do not trigger it. The parent parses the response in every case.
        if (response.statusCode == 200 && successListener != null)
        {
            successListener.onSuccess(response);
        }
        return super.parseNetworkResponse(response);
    }
}
