/*
 * Diverts links on three fixed forum hosts to JumpLink.openLinkDefault instead of the web view. A
 * URL counts as intercepted only if WebViewHelper.isHttpUrl accepts it, its host matches, and that
 * call returns zero or more.
 */
package com.android.lanrovan.webview.middleware.compat;

import android.net.Uri;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.lanrovan.lib.link.quick.JumpLink;

public class CompatBBSDispatchMiddleWare extends SimpleUrlLoadMiddleware {

    @Override
    public boolean shouldInterceptUrl(WacWebViewContext ctx, String url) {
        boolean ok = WebViewHelper.isHttpUrl(url) && isBbsUri(Uri.parse(url));
        if (ok) {
            ok = JumpLink.openLinkDefault(ctx.getHost().getContext(), url, null) >= 0;
        }
        return ok;
    }

    private static boolean isBbsUri(Uri uri) {
        // The host match ignores case, and a null host never matches because
        // equalsIgnoreCase(null) is false.
        return uri != null &&
                ("bbs.cloudsite.example".equalsIgnoreCase(uri.getHost()) ||
                        "bbs.mainsite.example".equalsIgnoreCase(uri.getHost()) ||
                        "bbs.corpsite.example".equalsIgnoreCase(uri.getHost()));
    }
}
