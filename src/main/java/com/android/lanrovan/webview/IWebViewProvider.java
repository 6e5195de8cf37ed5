/*
 * One web engine's factory for page views, paired with that engine's cookie access.
 */
package com.android.lanrovan.webview;

import android.content.Context;

/**
 * Supplies an IWacWebView for a context and an ICookieManager.
 */
public interface IWebViewProvider {

    IWacWebView createWebView(Context context);
    ICookieManager getCookieManager();
}
