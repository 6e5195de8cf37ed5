/*
 * Page creation hook, with the same choice of stop or next as the others.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public interface IOnWebViewCreate extends IMiddleWare {
    void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next);
}
