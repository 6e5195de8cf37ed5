/*
 * Installs and maintains the JavaScript bridge. Creation injects the pipe object, the handler list
 * from JsCallerHandlerManager and the bundled bridge script. Progress and page-finish callbacks
 * reinject the bridge, and JS prompts that are JSON with a method field are answered through
 * WacJsCallJava. The two flags are per-instance state shared across these callbacks.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WacJsResult;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.jsbridge.JsBridgePipe;
import com.android.lanrovan.webview.jsbridge.WacJsCallJava;
import com.android.lanrovan.webview.jsbridge.handler.JsCallerHandlerManager;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeInjectMiddleWare extends LifeCycleMiddleWareEx
        implements IOnWebViewCreate, IOnWebViewPageFinish {

    private WacJsCallJava jsCallJava;
    /**
     * Set once the bridge has been injected during the current load, and reset whenever progress
     * is 25 or below.
     */
    private boolean injected;
    /**
     * Set by a page finish that reported an error. The next error-free finish clears it and skips
     * reinjection.
     */
    private boolean errorFlag;

    @Override
    public void onWebViewCreate(WacWebViewContext ctx, Stop stop, Next next) {
        jsCallJava = new WacJsCallJava("web", JsBridgePipe.class);
        ctx.getJsInjector().injectScript(jsCallJava.getPipe());

        InputStream is = ctx.getWebView().getContext().getResources().
                openRawResource(R.raw.bridge);
        ctx.getJsInjector().injectScript("javascript:window.web.actionList=" + JsCallerHandlerManager.describeHandlers());
        ctx.getJsInjector().injectScript("javascript:" + readAsString(is));
        next.proceed();
    }

    @Override
    public void onPageFinished(final WacWebViewContext ctx, WebError webError, Stop stop, final Next next) {
        if (webError != null) {
            errorFlag = true;
            next.proceed();
        } else if (errorFlag) {
            errorFlag = false;
            next.proceed();
        } else {
            // Reinjects only when checkLogin reports false or fails, and leaves a logged-in page
            // alone. next.proceed runs inside the callback, so the chain waits for the check.
            ctx.getJsInjector().checkLogin(ctx).subscribe(new SimpleSubscriber<Boolean>() {

                @Override
                public void onError(Throwable e) {
                    ctx.getJsInjector().injectJsBridge(ctx);
                    next.proceed();
                }

                @Override
                public void onNext(Boolean isLogin) {
                    if (!isLogin) {
                        ctx.getJsInjector().injectJsBridge(ctx);
                    }
                    next.proceed();
                }
            });
        }
    }

    @Override
    public void onProgressChanged(WacWebViewContext ctx, int newProgress, Stop stop, Next next) {
        // For example, progress of 10, 50, 80 and 100 injects once, at 50. A new load that reports
        // 20 resets the flag for another injection.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            ctx.getJsInjector().injectJsBridge(ctx);
            injected = true;
        }
        next.proceed();
    }

    @Override
    public boolean onJsPrompt(WacWebViewContext ctx, String url, String message, String defaultValue, WacJsResult result, Stop stop) {
        boolean isBridge = false;
        try {
            // 仅处理带有 method 字段的 json 消息
            JSONObject json = new JSONObject(message);
            // getString throws JSONException when method is missing, so only JSON that carries it
            // reaches jsCallJava. Other prompts return false.
            json.getString("method");
            result.confirm(jsCallJava.call(ctx.getWebView(), message));
            stop.stop();
            isBridge = true;
        } catch (JSONException ignore) {
        }
        return isBridge;
    }

    private String readAsString(InputStream is) {
        String ret = "";
        try {
            // The \A delimiter makes the scanner return the whole stream as one token. An empty
            // resource yields an empty string.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) ret = scanner.next();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
