/*
 * Adds a referer header when loading allow-listed URLs. After each page finishes, the current URL
 * is stored. A later navigation whose URL HeaderRefererWhiteListManager accepts is then loaded
 * here, with the stored URL as its referer, and reported as intercepted. The stored value is one
 * field on the middleware instance.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.HeaderRefererWhiteListManager;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.android.lanrovan.webview.middleware.Stop;
import com.android.lanrovan.webview.utils.WvStringUtils;

import java.util.HashMap;
import java.util.Map;

public class HeaderRefererMiddleware extends SimpleUrlLoadMiddleware implements IOnWebViewPageFinish {

    private String referer;

    private Map<String, String> buildRefererHeaders() {
        Map<String, String> refererHeaders = new HashMap<>();
        // Before any page has finished, referer is null and the header map is empty.
        if (!WvStringUtils.isEmpty(referer)) {
            refererHeaders.put("referer", referer);
        }
        return refererHeaders;
    }

    @Override
    public boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String s) {
        try {
            if (HeaderRefererWhiteListManager.getInstance().isUrlWhiteListed(s)) {
                wacWebViewContext.getWebView().loadUrl(s, buildRefererHeaders());
                return true;
            }
        } catch (Exception ignore) {
            // ignore
        }
        return false;
    }

    @Override
    public void onPageFinished(WacWebViewContext wacWebViewContext, WebError webError, Stop stop, Next next) {
        referer = wacWebViewContext.getWebView().getCurrentUrl();
        next.proceed();
    }
}
