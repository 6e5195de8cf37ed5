/*
 * Registers four compatibility actions with JsCallerHandlerManager; each one is a lambda that
 * forwards to a static method in this class. A token failure is passed on to the SDK's
 * HostInfoUpdater. The two close actions return the JS message to the calling activity in the
 * "data_js_call" result extra, either immediately or on the next back press handled by the host.
 * The title action sets the nav bar title.
 */
package com.android.lanrovan.webview.jsbridge.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.jalvotra.point.PointSDK;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostInfoUpdater2;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;

public class OldJsCallHandlerRegister {

    /**
     * A second call throws IllegalStateException on the first name, because that name is already
     * registered.
     */
    public static void registerHandlers() {
        //旧SDK兼容
        JsCallerHandlerManager.register("compatTokenFailed",
                (context, object, callback) -> handleTokenFailed(context,object,callback));
        JsCallerHandlerManager.register("compatCloseWebViewWithMessage",
                (context, object, callback) -> handleCloseWebViewWithMessage(context,object,callback));
        JsCallerHandlerManager.register("compatTransformBackToCloseWithMessage",
            (context, object, callback) -> handleTransformBackToCloseWithMessage(context,object,callback));
        JsCallerHandlerManager.register("compatSetNavTitle",
                (context, object, callback) -> handleSetNavTitle(context,object,callback));
    }

    static void handleTokenFailed(final WacWebViewContext ctx, JSONObject object, final JsResponseCallback jsResponseCallback) {
        // code stays -1 when "code" is missing or is not an integer string such as "abc". A JSON
        // number such as 401 comes back from optString as "401" and parses.
        int code = -1;
        try {
            code = Integer.parseInt(object.optString("code"));
        } catch (NumberFormatException ignored) {
        }
        String error = object.optString("error");
        HostInfoUpdater hostInfoUpdater = SDKManager.getInstance().getUpdater();
        // HostInfoUpdater2 reports progress through a callback. In the RUNNING state the page load
        // is stopped and a loading view is shown. JS receives "{}" each time the callback fires,
        // whatever the state.
        if (hostInfoUpdater instanceof HostInfoUpdater2) {
            ((HostInfoUpdater2) hostInfoUpdater).onTokenFailedWithCallback(code, error, state -> {
                if (state == HostInfoUpdater2.RUNNING) {
                    ctx.getWebView().stopLoading();
                    ctx.getHost().showLoading();
                }
                jsResponseCallback.success("{}");
            });
        } else {
            // Older updaters only get onEvent, and JS is answered immediately.
            Log.w("tokenFailed", "SDK Manager should init by HostInfoUpdater2");
            hostInfoUpdater.onEvent(code, error);
            jsResponseCallback.success("{}");
        }
    }

    static void handleCloseWebViewWithMessage(WacWebViewContext ctx, JSONObject object, JsResponseCallback jsResponseCallback) {
        String message = object.optString("message");
        if (!TextUtils.isEmpty(message)) {
            PointSDK.track("compatCloseWebViewWithMessage");
        }
        // If the host is already finishing, nothing more happens. The JS callback is not invoked
        // on this path or on the normal one.
        if (ctx.getHost().isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data_js_call", message);

        // The message is returned under the "data_js_call" extra, empty when absent.
        ctx.getHost().setResult(Activity.RESULT_OK, intent);
        ctx.getHost().finish();
    }

    static void handleTransformBackToCloseWithMessage(WacWebViewContext ctx, JSONObject object, JsResponseCallback jsResponseCallback) {
        String message = object.optString("message");
        if (!TextUtils.isEmpty(message)) {
            PointSDK.track("compatTransformBackToCloseWithMessage");
        }
        if (ctx.getHost().isFinishing()) {
            return;
        }
        // Installs a back action on the host, so a later back press handled by it finishes the
        // activity with this message. No JS response is sent.
        String finalMessage = message;
        ctx.getHost().setBackAction(() -> finishWithData(finalMessage,ctx));
    }

    static void finishWithData(String message, WacWebViewContext ctx) {
        Intent intent = new Intent();
        intent.putExtra("data_js_call", message);

        ctx.getHost().setResult(Activity.RESULT_OK, intent);
        ctx.getHost().finish();
    }


    /**
     * A missing title sets an empty string, and no response goes back to JS.
     */
    static void handleSetNavTitle(WacWebViewContext ctx, JSONObject param, JsResponseCallback jsResponseCallback) {
        String title = param.optString("title");
        ctx.getHost().getNavBar().setTitle(title);
    }
}
