/*
 * Generic request for the account API. The constructor picks GET or a JSON POST depending on
 * whether a parameter map is given, and tags the call with the user's UUID header.
 * parseNetworkResponse turns the reply into an instance of the given LrResponse subclass or into
 * an LrBusinessError. Results reach the success listener through deliverResponse, and clone and
 * copy rebuild an equal request from the kept constructor arguments.
 */
package com.lanrovan.android.loginregistersdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.loginregistersdk.LrConfig;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LrRequest<T extends LrResponse> extends WacRequest {
    private static final String TAG = LrRequest.class.getSimpleName();
    /**
     * Resolves to "application/json; charset=utf-8", matching the UTF-8 body from getBody.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private final String jsonBody;
    private final Response.Listener<T> responseListener;
    private Class<T> responseType;
    private Response.Listener<T> listener;
    private WacErrorListener errorListener;
    private Class<T> responseClass;
    private String url;
    private Map<String, String> params;
    /** Both branches of {@link #getBody} encode in UTF-8. */
    private boolean bodyUtf8 = false;
    /** If true, the error tips are taken from the "data" object of the response when present. */
    private boolean smsCodeMode = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    protected void deliverResponse(Object o) {
        deliverResult((T)o);
    }

    public LrRequest(String url, Map<String, String> params, Response.Listener<T> listener, WacErrorListener errorListener, Class<T> rtnCls) {
        // A null map means a GET with no body; any map, even an empty one, means a POST. Example:
        // an empty map becomes the body "{}".
        super(params == null ? Method.GET : Method.POST, LrConfig.getBaseUrl() + url, errorListener);
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        this.responseClass = rtnCls;
        this.jsonBody = params == null ? null : new JSONObject(params).toString();
        this.responseListener = listener;
        this.responseType = rtnCls;

        // UserManager must already hold user info when the request is built, because the header is
        // read here and not at send time.
        addHeader("X-UUID", UserManager.getInstance().getUserInfo().getUuid());
    }

    public LrRequest<T> copy() {
        return new LrRequest<>(this.url, this.params, this.listener, this.errorListener, this.responseClass);
    }

    /**
     * @param getSMSCode true to read the error tips from the "data" object of the response.
     *
     */
    public void setSmsCodeMode(boolean getSMSCode) {
            this.smsCodeMode = getSMSCode;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A GET has no JSON, so null is returned and no body is sent.
            return jsonBody == null ? null : (bodyUtf8 ? jsonBody.getBytes("utf-8") : jsonBody.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, e.getMessage(), e);
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        super.parseNetworkResponse(networkResponse);
        Response retVal;
        try {
            // Decodes with the charset named in the response headers, falling back to UTF-8 when
            // none is given.
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
            JSONObject responseJO = new JSONObject(json);
            // newInstance needs an accessible no-argument constructor on a concrete response
            // class; otherwise the failure is mapped to a ParseError below.
            T lrResponse = (T) responseType.newInstance();
            // getInt throws when "code" is missing, so such a reply becomes a ParseError rather
            // than a success.
            lrResponse.code = responseJO.getInt("code");
            lrResponse.error = responseJO.optString("error");
            // Headers are parsed for every reply, success or not, before the code is checked.
            lrResponse.parseHeaders(networkResponse.headers);
            if (lrResponse.code == 0) {
                // Only code 0 fills the body fields; any other code leaves them unset and goes to
                // the error branches.
                lrResponse.parseJson(responseJO);
                retVal = Response.success(lrResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else if(smsCodeMode) {
                String tips = responseJO.optString("tips");
                JSONObject dataJson = responseJO.optJSONObject("data");
                // A present "data" object wins even without tips: {"tips":"a","data":{}} gives "",
                // because optString returns an empty string for the missing key.
                if (dataJson != null) {
                    tips = dataJson.optString("tips");
                }
                retVal = Response.error(new LrBusinessError(lrResponse.code, lrResponse.error, tips));
            }else {
                retVal = Response.error(new LrBusinessError(lrResponse.code, lrResponse.error, responseJO.optString("tips")));
            }
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, e.getMessage(), e);
            retVal = Response.error(new ParseError(e));
        } catch (JSONException je) {
            Log.error(TAG, je.getMessage(), je);
            retVal = Response.error(new ParseError(je));
        } catch (InstantiationException e) {
            Log.error(TAG, e.getMessage(), e);
            retVal = Response.error(new ParseError(e));
        } catch (IllegalAccessException e) {
            Log.error(TAG, e.getMessage(), e);
            retVal = Response.error(new ParseError(e));
        }
        return retVal;
    }

    protected void deliverResult(T response) {
        // A null success listener is allowed; the response is then dropped.
        if (this.responseListener != null) {
            this.responseListener.onResponse(response);
        }
    }

}
