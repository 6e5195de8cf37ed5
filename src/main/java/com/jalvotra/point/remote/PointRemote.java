/*
 * Shared gateway for the SDK's network calls, all queued on the default Volley request queue.
 * sendEventLog posts one JSON event to the client host without a listener. trackUniqueVisitors
 * posts a JSON array of visits to the blackhole host. uploadUserActions posts MessagePack-encoded
 * actions to the money host, with the host user's id and access token as headers, and decodes the
 * reply with the nested parser. Only the money host can be changed at run time.
 */
package com.jalvotra.point.remote;

import android.os.Build;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvotra.point.PointSDK;
import com.jalvotra.point.model.UniqueVisitor;
import com.jalvotra.point.model.UserActionRequest;
import com.jalvotra.point.model.UserActionResponse;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRemote {

    private static PointRemote instance;

    /**
     * Replaced by setMoneyHost and read on each upload, so a change applies to the next request.
     */
    private String moneyHost = "https://money.example";
    private String blackholeHost = "https://blackhole.example";
    //统计点事件上传服务器
    private String clientHost = "https://client.example";

    private PointRemote() {

    }

    public static synchronized PointRemote getInstance() {
        if (instance == null) {
            instance = new PointRemote();
        }
        return instance;
    }

    /**
     * 统计点事件上传到服务器
     *  @param appKey    key值
     * @param eventCode 点事件ID
     * @param params    参数值
     */
    public void sendEventLog(final String appKey, final String eventCode, final Map<String, String> params) {
        JSONObject mParams = new JSONObject(params);
        // Body shape: {event_code, phone_model, params: {...}, app_key}.
        JSONObject mEventCodeArray = new JSONObject();
        // Any JSONException in these puts is swallowed, and the request is still built from the
        // fields added so far.
        try {
            mEventCodeArray.put("event_code", eventCode);
            mEventCodeArray.put("phone_model", Build.MODEL);
            mEventCodeArray.put("params", mParams);
            mEventCodeArray.put("app_key", appKey);
        } catch (JSONException e) {
        }
        String url = clientHost + "/sakura/api/logs";
        // No response or error listener is set, so the outcome is not reported back.
        Request<String> request = new JsonObjectRequestBuilder<String>()
                .setHttpPath(url)
                .setJsonObjectParams(mEventCodeArray)
                .build();
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    /**
     * 跟踪UV值
     *  @param uvs           需要跟踪的UV列表数据
     * @param eventListener 返回监听
     */
    public Request trackUniqueVisitors(List<UniqueVisitor> uvs, ResponseListener<String> eventListener) {
        // Nothing is sent and null is returned for a null or empty list.
        if (uvs == null || uvs.size() == 0) {
            return null;
        }
        Request request;
        JSONArray uvArr = new JSONArray();
        JSONObject jsonItem;
        for (UniqueVisitor uv : uvs) {
            jsonItem = new JSONObject();
            try {
                jsonItem.put("eventCode", uv.key);
                jsonItem.put("eventTime", uv.time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An item whose puts failed is still appended, possibly with fewer fields.
            uvArr.put(jsonItem);
        }

        // The one listener receives both the success and the error callback.
        request = new JsonObjectRequestBuilder<String>()
                .setHttpPath(blackholeHost + "/trackUV")
                .setJsonArrayParams(uvArr)
                .setResponseListener(eventListener)
                .setErrorListener(eventListener)
                .build();
        VolleyTools.getDefaultRequestQueue().add(request);
        return request;
    }

    public void setMoneyHost(String host) {
        this.moneyHost = host;
    }

    /**
     * 统计点上传服务器
     *  @param actionData 上传的数据
     * @param listener   结果返回监听
     */
    public Request uploadUserActions(UserActionRequest actionData, final ResponseListener<UserActionResponse> listener) {

        // The body is MessagePack, matching the Content-Type header.
        Request request = new MsgPackRequestBuilder<UserActionResponse>()
                .setBodyObject(actionData)
                .setMethod(Request.Method.POST)
                .setUrl(moneyHost + "/upload/useraction")
                .addHeader("X-UID", String.valueOf(PointSDK.getHostInfo().getUserId()))
                .addHeader("X-ACCESS-TOKEN", PointSDK.getHostInfo().getAccessToken())
                .addHeader("Content-Type", "application/x-msgpack")
                .setErrorListener(listener)
                .setResponseListener(listener)
                .setParser(new MsgPackResponseParser<UserActionResponse>(UserActionResponse.class))
                .build();

        // Only the URL is logged here; setBodyObject logs the body.
        Log.d("PointSDK HttpRequest", "url: " + moneyHost + "/upload/useraction");

        VolleyTools.getDefaultRequestQueue().add(request);
        return request;
    }

    /**
     * Decodes a MessagePack reply into the class given at construction.
     */
    class MsgPackResponseParser<T> implements ResponseParser<T> {
        private final Class<T> clazz;

        public MsgPackResponseParser(Class<T> tClass) {
            this.clazz = tClass;
        }

        @Override
        public Response<T> parse(NetworkResponse response) {
            Response<T> volleyResponse;
            // Only HTTP 200 is decoded; e.g. a 204 becomes an error carrying the status code, and
            // any failure while reading becomes a ParseError.
            if (response.statusCode == 200) {
                try {
                    T result = MsgPackStorageUtils.getMessagePack().read(response.data, clazz);
                    Log.d("PointSDK HttpRequest", "Response { " + (result != null ? result.toString() : "") + " }");
                    // Cache headers from the response are passed through for Volley's caching.
                    volleyResponse = Response.success(result,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Throwable e) {
                    volleyResponse = Response.error(new ParseError(e));
                }
            } else {
                volleyResponse = Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
            }
            return volleyResponse;
        }
    }
}
