/*
 * Contract for native handlers of JavaScript bridge calls: each gets the web view context, the
 * call's JSON data and a callback for the reply.
 */
package com.android.lanrovan.webview.bridge;

import com.android.lanrovan.webview.WacWebViewContext;

import org.json.JSONObject;

public interface JsCallHandler {
    void handle(WacWebViewContext wacWebViewContext, JSONObject data, JsResponseCallback callback);
}
