/*
 * Page-finish hook. ErrorViewMidCreator uses it to set an error view factory when webError is
 * present, then always calls next.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;

public interface IOnWebViewPageFinish extends IMiddleWare {
    /**
     * webError is null when the page loaded without error.
     */
    void onPageFinished(WacWebViewContext wacWebViewContext, WebError webError, Stop stop, Next next);
}
