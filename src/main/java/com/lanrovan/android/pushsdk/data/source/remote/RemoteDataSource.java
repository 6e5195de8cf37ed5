/*
 * Registers the device's push ID with a remote push service over Volley. uploadPushID hands its
 * request object to post, which turns it into JSON through Gson and org.json, builds a JSON
 * request bound to a result class and both listeners, and queues it on the default request queue.
 * getHttpPath chooses the test or production base for each request from the SDK's environment
 * flag, and the single shared instance holds no other state.
 */
package com.lanrovan.android.pushsdk.data.source.remote;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;

import com.google.gson.Gson;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDataSource {

    private static final String DEV_PATH = "http://test.push.example/";
    private static final String PRODUCTION_PATH = "https://push.example/";

    private static RemoteDataSource INSTANCE = null;

    public static RemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * 上传pushId
     */
    public void uploadPushID(@NonNull PushIdRequest pushIdRequest, Response.Listener<EmptyDataResponse> listener, WacErrorListener errorListener) {
        // The path is relative, and getHttpPath adds the base that matches the current
        // environment.
        post(pushIdRequest, EmptyDataResponse.class, "msg/user/pushid", listener, errorListener);
    }

    private <T> void post(@NonNull Object object, Class<T> responseClass, String path, Response.Listener<T> listener, WacErrorListener errorListener) {
        try {
            String requestStr = new Gson().toJson(object);
            JSONObject requestJSON = new JSONObject(requestStr);
            Request request = new JsonObjectRequestBuilder<T>()
                    .setJsonObjectParams(requestJSON)
                    .setResultClass(responseClass)
                    .setHttpPath(getHttpPath(path))
                    .setErrorListener(errorListener)
                    .setResponseListener(listener)
                    .build();
            VolleyTools.getDefaultRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getHttpPath(String path) {
        // The flag is read on every request, so an environment switch applies to later requests
        // without recreating the singleton.
        boolean isDebug = SDKManager.getInstance().getExtractor().isTestEnv();
        return (isDebug ? DEV_PATH : PRODUCTION_PATH) + path;
    }
}
