/*
 * The destroy hook receives Stop but no Next, so it has no proceed call.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public interface IOnWebViewDestroy extends IMiddleWare {
    void onWebViewDestroy(WacWebViewContext wacWebViewContext, Stop stop);
}
