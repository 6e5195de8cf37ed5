/*
 * At web view creation, sets the native view to never over-scroll, so the page cannot be dragged
 * past its edges, then hands control to the next middleware.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.view.View;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

/**
 * 设置不允许WebView滚动超过边界
 */
public class BBSCloseOverScrollMiddleWare implements IOnWebViewCreate {

    @Override
    public void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        View nativeView = wacWebViewContext.getWebView().getView();
        nativeView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        next.proceed();
    }

}
