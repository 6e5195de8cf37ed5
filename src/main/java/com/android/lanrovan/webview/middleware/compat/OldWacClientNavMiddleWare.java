/*
 * When the web view is created, reads the client-nav flag from the web view's original URL and
 * hides the native navigation bar only when the flag is explicitly FALSE. TRUE or a missing flag
 * shows it. Failures are swallowed, and the chain always proceeds.
 */
package com.android.lanrovan.webview.middleware.compat;

import android.net.Uri;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

/**
 * 处理原有URL参数协议, 控制本地导航
 */

public class OldWacClientNavMiddleWare implements IOnWebViewCreate {

    @Override
    public void onWebViewCreate(WacWebViewContext ctx, Stop stop, Next next) {
        try {
            Uri webUri = Uri.parse(ctx.getWebView().getOriginalUrl());
            WvUrlParser.FLAG value = WvUrlParser.getClientNavFlag(webUri);
            if (value == WvUrlParser.FLAG.FALSE) {
                ctx.getHost().getNavBar().getHelper().hideNavBar();
            } else {
                ctx.getHost().getNavBar().getHelper().showNavBar(false);
            }
        } catch (Exception e) {
            // ignore
        }
        next.proceed();
    }
}
