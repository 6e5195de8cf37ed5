/*
 * Creates Crosswalk web views and supplies one cookie manager, created on first request and reused
 * afterwards. The cookie manager wraps XWalkCookieManager and passes every URL through WebAddress
 * before use.
 */
package com.lanrovan.android.webview.crosswalk;

import android.content.Context;
import android.net.WebAddress;
import android.support.annotation.Keep;

import com.android.lanrovan.webview.ICookieManager;
import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.IWebViewProvider;
import com.lanrovan.lib.common.assist.Log;

import org.xwalk.core.XWalkCookieManager;

/**
 * Provider of Crosswalk webView
 */
@Keep
public class CrossWalkWebViewProvider implements IWebViewProvider {
    /**
     * Null until the first getCookieManager call.
     */
    private ICookieManager mCookieManager;

    public CrossWalkWebViewProvider() {
        Log.debug("CrossWalkWebViewProvider", "use CrossWalkWebViewProvider");
    }

    @Override
    public IWacWebView createWebView(Context context) {
        return new CrossWalkWebViewImpl(context);
    }

    @Override
    public ICookieManager getCookieManager() {
        if (mCookieManager == null) {
            mCookieManager = new CrossWalkCookieManager();
        }
        return mCookieManager;
    }


    class CrossWalkCookieManager implements ICookieManager {

        XWalkCookieManager cookieManager = new XWalkCookieManager();

        @Override
        public void setCookie(String url, String value) {
            try {
                // Turns cookie acceptance on before each set. Any exception from URL parsing or
                // setting is logged and not rethrown.
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(toWebAddress(url), value);
            } catch (Exception e) {
                Log.error("CrossWalkCookieManager", "setCookie failed", e);
            }
        }

        @Override
        public void flushCookies() {
            cookieManager.flushCookieStore();
        }

        @Override
        public String getCookie(String url) {
            // Unlike setCookie, this has no catch, so a parse failure in toWebAddress reaches the
            // caller.
            return cookieManager.getCookie(toWebAddress(url));
        }

        private String toWebAddress(String url) {
            // Parses the URL and renders it back, so setCookie and getCookie pass the same
            // normalized form to Crosswalk.
            return new WebAddress(url).toString();
        }
    }
}
