/*
 * Keeps the bundled blank asset page in one place: opening it in a web view, recognising its URL,
 * and giving its bare file name.
 */
package com.android.lanrovan.webview;

import android.text.TextUtils;

import java.util.Map;

/**
 * 代理页
 */
public class ProxyPage {

    public static void openBlankPage(IWacWebView webView) {
        webView.loadUrlWithHeaders("file:///android_asset/blank.html", (Map) null);
    }

    /**
     * Exact, null-safe match on the full asset URL; a URL with a query or fragment added does not
     * count.
     */
    public static boolean isBlankPage(String url) {
        return TextUtils.equals("file:///android_asset/blank.html", url);
    }

    public static String getBlankPageName() {
        return "blank.html";
    }
}
