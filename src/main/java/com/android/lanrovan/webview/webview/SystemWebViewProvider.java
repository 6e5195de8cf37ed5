/*
 * Supplies WebViews as SyncUIThreadSystemWebViewImpl instances and one lazily created cookie
 * manager backed by android.webkit CookieManager and CookieSyncManager.
 */
package com.android.lanrovan.webview.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.lanrovan.webview.ICookieManager;
import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.IWebViewProvider;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

public class SystemWebViewProvider implements IWebViewProvider {

    private ICookieManager cookieManager;

    @Override
    public IWacWebView createWebView(Context context) {
        return new SyncUIThreadSystemWebViewImpl(context);
    }


    @Override
    public ICookieManager getCookieManager() {
        // Built on the first call and then reused for later calls on this provider.
        if (cookieManager == null) {
            cookieManager = new SystemCookieManager();
        }
        return cookieManager;
    }

    class SystemCookieManager implements ICookieManager {

        /**
         * CookieSyncManager.createInstance must be called before the
         * CookieSyncManager.getInstance() call in flushCookies.
         */
        SystemCookieManager() {
            CookieSyncManager.createInstance(SDKManager.getInstance().getContext());
        }

        @Override
        public void setCookie(String url, String cookie) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookie acceptance is switched on before every write.
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, cookie);
            } catch (Exception e) {
                Log.error("SystemCookieManager", "setCookie failed", e);
            }
        }

        @Override
        public void flushCookies() {
            try {
                // The legacy sync runs on every version, and CookieManager.flush is added on
                // Lollipop and later, where it exists.
                CookieSyncManager.getInstance().sync();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                }
            } catch (Exception e) {
                Log.error("SystemCookieManager", "flush failed", e);
            }

        }

        @Override
        public String getCookie(String url) {
            return CookieManager.getInstance().getCookie(url);
        }
    }

}
