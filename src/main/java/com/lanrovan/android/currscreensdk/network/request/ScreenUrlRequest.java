/*
 * Fetches banner data with a GET. The constructor builds the query string, getHeaders adds the
 * token, parseNetworkResponse turns the JSON into one ScreenData, and deliverResponse passes it to
 * deliver. Parsing failures only print a stack trace.
 */
package com.lanrovan.android.currscreensdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.android.currscreensdk.vo.ScreenData;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 运营banner请求
 */
public class ScreenUrlRequest extends Request<ScreenData> {

    private Response.Listener<ScreenData> listener;

    public ScreenUrlRequest(String url,
                         Map<String, String> params,
                         Response.Listener<ScreenData> listener,
                         Response.ErrorListener errorListener) {
        // buildUrl is static because it runs inside the super call, where an instance method can't
        // be used.
        super(Request.Method.GET, buildUrl(url, params), errorListener);
        this.listener = listener;
    }

    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?");
        // Example: base "host/banner" with {a=1, b=2} gives "host/banner?a=1&b=2&" before the last
        // character is removed. Pairs follow the map's iteration order, and values are appended as
        // given.
        for (Map.Entry<String, String> i : params.entrySet()) {
            stringBuilder.append(i.getKey());
            stringBuilder.append("=");
            stringBuilder.append(i.getValue());
            stringBuilder.append("&");
        }
        // Removes the trailing "&", or the lone "?" when params is empty.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> header = new HashMap<>();
        // The token header is added on top of Volley's default headers.
        header.putAll(super.getHeaders());
        // Read on each call, so the current token is sent even if it changed after the request was
        // built.
        header.put("token", SDKManager.getInstance().getExtractor().getAccessToken());
        return header;
    }

    @Override
    protected Response<ScreenData> parseNetworkResponse(NetworkResponse response) {
        // Stays null when any step below throws, including an empty banners array.
        Response<ScreenData> result = null;
        try {
            // Decoded with the platform default charset.
            String jsonStr = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only the first banner is read. A missing "banners" array or "iconUrl" throws, while
            // "url" and "expireTime" default to "" and 0.
            JSONObject bannerObject = jsonObject.getJSONArray("banners").getJSONObject(0);
            String iconUrl = bannerObject.getString("iconUrl");
            String url = bannerObject.optString("url");
            long expireTime = bannerObject.optLong("expireTime");
            // The picture is iconUrl; url is where a tap on it leads.
            ScreenData bannerInfo = new ScreenData(iconUrl, url, expireTime);
            result = Response.success(bannerInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void deliverResponse(ScreenData response) {
        deliver(response);
    }

    protected void deliver(ScreenData response) {
        // With no listener the banner is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
