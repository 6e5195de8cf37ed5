/*
 * Registers one JS bridge handler the first time a WebView is about to be created, then passes
 * control on. Subclasses supply the bridge name, the handler and whether it is delayed, and `init`
 * turns these into registration options.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.jsbridge.handler.JsCallerHandlerManager;

public abstract class BridgeMiddleWare extends GlobalInitMiddleWare {
    public abstract boolean isDelayed();

    public abstract JsCallHandler getHandler();

    public abstract String getBridgeName();

    @Override
    public void init(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        // A delayed bridge is registered with a timeout option of 3000; any other is registered
        // with 0.
        int timeout = isDelayed() ? 3000 : 0;
        JsCallerHandlerManager.JsCallerHandlerOptions options = new JsCallerHandlerManager.JsCallerHandlerOptions();
        options.timeout = timeout;
        JsCallerHandlerManager.registerWithOptions(getBridgeName(), getHandler(), options);
        next.proceed();
    }
}
