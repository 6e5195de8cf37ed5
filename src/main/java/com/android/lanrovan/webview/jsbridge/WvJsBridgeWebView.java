/*
 * WebView that holds a JsBridge and keeps the last clients given to its setters in fields while
 * still passing them to WebView, so the overridden getters return those fields.
 */
package com.android.lanrovan.webview.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class WvJsBridgeWebView extends WebView {
    /**
     * Null until setJsBridge is called.
     */
    private JsBridge jsBridge;
    private WebViewClient viewClient;
    private WebChromeClient chromeClient;

    public WvJsBridgeWebView(Context context) {
        super(context);
    }

    public WvJsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WvJsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public JsBridge getJsBridge() {
        return this.jsBridge;
    }


    @Override
    public WebViewClient getWebViewClient() {
        return viewClient;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        // The field is stored before handing the client to WebView, so the getter and the platform
        // see the same client.
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.viewClient = client;
        super.setWebViewClient(client);
    }
}
