/*
 * Checks each URL load for the query flag fixMixed=1. When the flag is set and the wrapped view is
 * a platform WebView, it switches that view to mixed-content compatibility mode. It always returns
 * false, so the load itself goes on unchanged.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

public class BBSInterceptFixMixedMiddleWare extends SimpleUrlLoadMiddleware {
    
    @Override
    public boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String url) {
        Uri uri = BBSUrlUtils.parseUri(url);
        // The settings are reachable only on android.webkit.WebView; any other view type is
        // skipped.
        if (uri != null && TextUtils.equals(uri.getQueryParameter("fixMixed"), "1") && wacWebViewContext.getWebView() instanceof WebView) {
            WebView webView = (WebView)wacWebViewContext.getWebView();
            // setMixedContentMode exists only from API 21, so older devices keep their default
            // behavior.
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        return false;
    }

}
