/*
 * Base class for the SDK's typed Volley requests. It decides where the parameters go, hands
 * results to the success listener, and offers parseNetworkResponse2 to turn a raw reply into a
 * BBSResponse of code, message and data. For POST, PUT and PATCH, the URL is kept and the map is
 * returned from getParams as the body. Any other method gets the map folded into a query string at
 * construction time.
 */
package com.jalvotra.caimibbssdk.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvotra.caimibbssdk.R;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.wacvolley.toolbox.WacRequest;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request data object that used to request BBS server data.
 *
 * @param <T> The data object type of the result.
 *
 */
public abstract class BBSRequest<T> extends WacRequest<T> {

    private final Response.Listener<T> listener;

    private final Map<String, String> params;

    /**
     * The URL is fixed in the super call, so for a GET any later change to the map never reaches
     * the URL.
     */
    public BBSRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener, WacErrorListener errorListener) {
        super(
                method,
                isBodyMethod(method) ? url : buildUrl(url, params),
                errorListener);

        this.params = params;

        this.listener = listener;
    }

    private static boolean isBodyMethod(int method) {
        return method == Method.POST || method == Method.PUT || method == Method.PATCH;
    }

    /**
     * Appends "?", then key=value& for each entry, and finally drops the last character. {tid=42}
     * gives "url?tid=42", and an empty map removes the "?" again, leaving url unchanged. A null
     * map throws here.
     */
    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        Set<Entry<String, String>> entries = params.entrySet();
        Iterator<Entry<String, String>> iterator = entries.iterator();
        Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }

        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the response is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getParams() {

        return params;
    }

    /**
     * Decodes with the charset from the headers, falling back to the platform default if that
     * charset is unsupported.
     */
    protected BBSResponse parseNetworkResponse2(NetworkResponse response){
        BBSResponse bbsResponse = new BBSResponse();
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        try {
            JSONObject jsonObject = new JSONObject(parsed);

            // "result_code" wins over "code", and "result_msg" over "error". If neither is
            // present, the field keeps its default, 0 or null. data is set only when "data" holds
            // a JSON object.
            if (!jsonObject.isNull("result_code")) {
                bbsResponse.resultCode = jsonObject.optInt("result_code");
            }else if  (!jsonObject.isNull("code")){
                bbsResponse.resultCode = jsonObject.optInt("code");
            }

            if (!jsonObject.isNull("result_msg")) {
                bbsResponse.resultMsg = jsonObject.optString("result_msg");
            }else if (!jsonObject.isNull("error")){
                bbsResponse.resultMsg = jsonObject.optString("error");
            }

            if (!jsonObject.isNull("data")){
                bbsResponse.data = jsonObject.optJSONObject("data");
            }

        } catch (JSONException e) {
            e.printStackTrace();

            // 返回了登录页面，说明登录已过期
            if(!TextUtils.isEmpty(parsed) && parsed.endsWith("</html>") && parsed.contains("lanrovan://login")){
                bbsResponse.resultCode = 5005;
                bbsResponse.resultMsg = SDKManager.getInstance().getContext().getResources().getString(R.string.bbs_LoginExpired);
            }else {
                bbsResponse.resultMsg = "网络异常";
            }
        }

        return bbsResponse;
    }

}
