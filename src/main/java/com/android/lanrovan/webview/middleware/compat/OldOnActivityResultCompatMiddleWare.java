/*
 * On every activity result, tells the page through a wacClient_callback JavaScript call whether
 * the result was RESULT_OK (status 1) or anything else (status 0). For request code 10000 it also
 * replays a JS-bridge message carried in the result Intent, and the chain always continues
 * afterwards.
 */
package com.android.lanrovan.webview.middleware.compat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

/**
 * 将页面返回结果通知给网页, 并转发返回数据中的 js 调用
 */

public class OldOnActivityResultCompatMiddleWare extends LifeCycleMiddleWareEx {

    @Override
    public void onActivityResult(WacWebViewContext ctx, int requestCode, int resultCode, Intent data, Stop stop, Next next) {
        // The try/catch keeps pages that define no wacClient_callback from raising a script error,
        // and the status is sent whatever the request code was.
        ctx.getWebView().evaluateJavascript(
                "javascript:try{wacClient_callback({status:" + (
                        resultCode == Activity.RESULT_OK ? "1" : "0"
                ) + "});}catch (error) {}", (ValueCallback) null);
        if (requestCode == 10000 && data != null) {
            String callback = data.getStringExtra("data_js_call");
            if (!TextUtils.isEmpty(callback)) {
                ctx.getWebView().getJsBridge().handleMessage(callback, null, null, null, null);
            }
        }
        next.proceed();
    }

}
