/*
 * Holds the web engine provider the SDK uses, which starts as the system engine, and the
 * composites that let a second engine share cookies. Web views come from the first provider only,
 * while cookie writes and flushes go to every provider's cookie manager.
 */
package com.android.lanrovan.webview;

import android.content.Context;
import android.text.TextUtils;

import com.android.lanrovan.webview.webview.SystemWebViewProvider;

import java.util.ArrayList;
import java.util.List;

public class PlanckContext {
    /**
     * Replaced wholesale by ProviderUpdateSubscriber; volatile makes the swap visible to readers
     * on any thread.
     */
    volatile IWebViewProvider provider = new SystemWebViewProvider();

    PlanckContext() {
    }

    public IWebViewProvider getProvider() {
        return provider;
    }

    static class CookieManagerComposite implements ICookieManager {
        private ICookieManager[] cookieManagers;

        CookieManagerComposite(ICookieManager... cookieManagers) {
            this.cookieManagers = cookieManagers;
        }

        @Override
        public void setCookie(String url, String value) {
            for (ICookieManager cookieManager : cookieManagers) {
                cookieManager.setCookie(url, value);
            }
        }

        @Override
        public void flushCookies() {
            for (ICookieManager cookieManager : cookieManagers) {
                cookieManager.flushCookies();
            }
        }

        /**
         * Returns the first store's cookie only when every store returns an equal string, and null
         * on any disagreement. For example "a=1" and "a=1" yield "a=1", while "a=1" and "a=2"
         * yield null; TextUtils.equals counts two nulls as equal.
         */
        @Override
        public String getCookie(String url) {
            String cookie = cookieManagers[0].getCookie(url);
            for (ICookieManager cookieManager : cookieManagers) {
                String curCookie = cookieManager.getCookie(url);
                if (!TextUtils.equals(cookie, curCookie)) {
                    cookie = null;
                    break;
                }
            }

            return cookie;
        }
    }

    static class WebViewProviderComposite implements IWebViewProvider {
        private IWebViewProvider provider;
        private ICookieManager cookieManager;

        /**
         * providers[0] is the primary engine. Every provider, the first included, adds its cookie
         * manager in argument order.
         */
        WebViewProviderComposite(IWebViewProvider... providers) {
            // 主 WebViewProvider
            provider = providers[0];

            // 辅 CookieManager
            List<ICookieManager> cookieManagerList = new ArrayList<>();
            for (IWebViewProvider provider : providers) {
                cookieManagerList.add(provider.getCookieManager());
            }
            cookieManager = new CookieManagerComposite(cookieManagerList.toArray(new ICookieManager[0]));
        }

        @Override
        public IWacWebView createWebView(Context context) {
            return provider.createWebView(context);
        }

        @Override
        public ICookieManager getCookieManager() {
            return cookieManager;
        }
    }
}
