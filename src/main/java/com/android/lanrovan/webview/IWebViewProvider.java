package com.android.lanrovan.webview;

import android.content.Context;

/**
 * A web engine: creates its web views and gives its cookie store.
 */
public interface IWebViewProvider {
    IWacWebView createWebView(Context context);

    ICookieManager getCookieManager();
}
