/*
 * Runs before the page view exists; next passes the event on, stop ends it.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public interface IOnBeforeWebViewCreate extends IMiddleWare {
    void onBeforeWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next);
}
