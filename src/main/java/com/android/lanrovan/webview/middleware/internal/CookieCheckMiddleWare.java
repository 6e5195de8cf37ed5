/*
 * On web-view creation, syncs authentication cookies through WacCookieManager only when it reports
 * none present, so existing cookies are not synced again on every creation. Any failure is
 * swallowed, and the chain always proceeds.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.WacCookieManager;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

public class CookieCheckMiddleWare implements IOnWebViewCreate {

    @Override
    public void onWebViewCreate(WacWebViewContext ctx, Stop stop, Next next) {
        try {
            if (!WacCookieManager.getInstance().hasAuthCookies()) {
                WacCookieManager.getInstance().syncAuthCookies();
            }
        } catch (Exception e) {
            // ignore
        }
        next.proceed();
    }
}
