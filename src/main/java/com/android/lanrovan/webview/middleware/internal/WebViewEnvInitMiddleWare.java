/*
 * Sets up the global WebView environment: registers the old and the internal JS call handlers,
 * starts the host whitelist download, then lets the middleware chain proceed.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.HostWhiteListManager;
import com.android.lanrovan.webview.jsbridge.handler.InternalJsCallHandlerRegister;
import com.android.lanrovan.webview.jsbridge.handler.OldJsCallHandlerRegister;
import com.android.lanrovan.webview.middleware.GlobalInitMiddleWare;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

/**
 * WebView全局环境初始化中间件
 */
public class WebViewEnvInitMiddleWare extends GlobalInitMiddleWare {

    @Override
    public void init(WacWebViewContext ctx, Stop stop, Next next) {
        OldJsCallHandlerRegister.registerHandlers();

        InternalJsCallHandlerRegister.registerHandlers();

        HostWhiteListManager.getInstance().downloadHostList();

        // The chain proceeds as soon as downloadHostList returns; no result or failure of the
        // download is checked here.
        next.proceed();
    }

}
