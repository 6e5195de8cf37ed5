/*
 * Hook interface that hands a middleware the context together with the chain's `Stop` and `Next`.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public interface IOnWebViewActive extends IMiddleWare {
    void onActive(WacWebViewContext wacWebViewContext, Stop stop, Next next);
}
