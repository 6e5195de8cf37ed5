/*
 * Builds a Volley-style upload request that has no parsed result. Callers configure it through
 * chained setters that each return the same instance, and the overrides hand those values back
 * when the request is sent. A body and content type that were supplied replace the inherited ones
 * only when they are non-null. A 200 status is reported to an optional success listener before the
 * inherited parsing produces the response.
 */
package com.lanrovan.android.monitorsdk.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.util.Map;

public class MonitorRequest extends WacRequest<Void>{


    private ResponseParser<Void> parser;

    private Response.Listener<Void> responseListener;

    private byte[] body = null;

    private String bodyContentType = null;

    private Map<String, String> params;

    public MonitorRequest(int method, String url, WacErrorListener listener) {
        super(method, url, listener);

    }

    /**
     * Forwards the empty result only when a response listener was set; with none, delivery does
     * nothing.
     */
    @Override
    protected void deliverResponse(Void response) {

        if (responseListener != null) responseListener.onResponse(response);

    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // A null body, the default, falls back to whatever the parent request builds.
        if(body!=null){
            return body ;
        }
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        if(bodyContentType!=null){
            return bodyContentType;
        }
        return super.getBodyContentType();
    }

    public MonitorRequest setParser(ResponseParser<Void> parser){
        this.parser = parser;
        return this;
    }

    public MonitorRequest setResponseListener(Response.Listener<Void> responseListener){
        this.responseListener = responseListener;
        return this;
    }

    public MonitorRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public MonitorRequest setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
        return this;
    }

    public MonitorRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public MonitorRequest(String url, WacErrorListener listener) {
        super(url, listener);
    }

    /**
     * Optional listener, notified from parseNetworkResponse separately from the response listener.
     */
    private IMonitorSuccListener mListener;

    public void setMonitorSuccListener(IMonitorSuccListener listener){
        mListener = listener;
    }

    /**
     * 解析Http请求返回
     */
    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {

        // Only a status of exactly 200 notifies the success listener; every response, including
        // other 2xx codes, still goes to the inherited parser.
        if(response.statusCode == 200){
            if(mListener != null){
                mListener.onSuccess(response);
            }
        }
        return super.parseNetworkResponse(response);
    }

}
