/*
 * Decides URL interception by handing each URL to WebViewUtil.handleAuthFailure, whose boolean is
 * returned as this middleware's answer.
 */
package com.jalvotra.financessdk.app.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.jalvotra.financessdk.utils.WebViewUtil;

/**
 * UrlDistributor代理
 */

public class FinanceUrlDistributorMiddleWare extends SimpleUrlLoadMiddleware {

    @Override
    public boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String url) {
        return WebViewUtil.handleAuthFailure(wacWebViewContext, url);
    }
}
