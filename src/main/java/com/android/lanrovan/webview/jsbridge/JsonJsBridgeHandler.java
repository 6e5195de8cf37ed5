/*
 * Entry point for every JS-to-native call. It reads an action name and params from the message
 * JSON, looks up the matching JsCallHandler in JsCallerHandlerManager, and runs it with the shared
 * context, the params and the reply callback.
 */
package com.android.lanrovan.webview.jsbridge;

import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.jsbridge.handler.JsCallerHandlerManager;
import com.android.lanrovan.webview.utils.WvLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonJsBridgeHandler implements JsBridge.JsBridgeHandler {

    public static final String TAG = JsonJsBridgeHandler.class.getSimpleName();

    private WacWebViewContext context;

    public JsonJsBridgeHandler(WacWebViewContext context) {
        this.context = context;
    }

    @Override
    public void handleData(String data, JsResponseCallback jsCallback) {
        WvLogUtils.log(TAG, "Received message from javascript: " + data);
        //所有由js调用native的方法都会从这里进入
        if (!TextUtils.isEmpty(data)) {
            JSONObject dataJO;
            try {
                dataJO = new JSONObject(data);
            } catch (Exception e) {
                WvLogUtils.log(TAG, "js data formatter is not correct, please check");
                // Malformed JSON becomes an empty object, so the action is "" and is simply looked
                // up like any other name.
                dataJO = new JSONObject();
            }
            String actionName = dataJO.optString("action");
            JSONObject actionData = null;
            try {
                actionData = dataJO.getJSONObject("params");
            } catch (JSONException e) {
                // Params that are not an object are wrapped as {"data": string}. For example,
                // "abc" becomes {"data":"abc"}, and missing params become {"data":""}.
                try {
                    actionData = new JSONObject();
                    actionData.put("data", dataJO.optString("params"));
                } catch (JSONException e1) {
                    WvLogUtils.log(TAG, " parse data failed: " + dataJO);
                }
            }
            if (!dispatchAction(actionName, actionData, jsCallback)) {
                // Unknown actions are only logged, and jsCallback is never invoked, so the JS
                // caller gets no reply.
                WvLogUtils.log(TAG, "no such method: " + actionName);
            }
        }
    }

    private boolean dispatchAction(String action, JSONObject actionData, JsResponseCallback jsCallback) {
        boolean result = false;
        JsCallHandler h = JsCallerHandlerManager.getHandler(action);
        if (h != null) {
            // Returns true once a handler is found and called, whatever that handler then does
            // with jsCallback.
            h.handle(context, actionData, jsCallback);
            result = true;
        }
        return result;
    }

}
