/*
 * Turns a yes/no URL check into the url-load hook. A true result calls `stop` and is returned; a
 * false result does neither.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public abstract class SimpleUrlLoadMiddleware implements IOnWebViewUrlLoad {

    @Override
    public boolean onUrlLoad(WacWebViewContext wacWebViewContext, String s, Stop stop) {
        boolean interceptUrlLoad = shouldInterceptUrl(wacWebViewContext, s);
        if (interceptUrlLoad) {
            // Under `runUntilStop`, calling `stop` here keeps every later middleware from seeing
            // this URL.
            stop.stop();
        }
        return interceptUrlLoad;
    }

    public abstract boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String s);
}
