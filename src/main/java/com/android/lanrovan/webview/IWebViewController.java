/*
 * Drives one page for a host. Headers kept through addHeaders and getHeaders sit beside the
 * per-call headers of loadUrl. onPageFinish reports whether it consumed a finish event. The
 * getters reach the host, JS bridge, pending task queue and context that the page's code shares,
 * and release is the controller's own teardown call.
 */
package com.android.lanrovan.webview;

import com.android.lanrovan.webview.bridge.IJsBridge;

import java.util.Map;

/**
 * The page controller behind an IWacWebView: loading with the default headers, the host, the JS
 * bridge and the page's context.
 */
public interface IWebViewController {
    WebViewHost getHost();

    void loadUrl(final String url, Map<String, String> additionalHttpHeaders);

    void addHeaders(final Map<String, String> headers);

    /**
     * @return true when the finish is taken by the controller and not dispatched
     */
    boolean onPageFinish(IWacWebView view, String url);

    String getPopupUrl();

    String getCurrentUrl();

    PendingTaskManager getPendingTaskManager();

    WacWebViewContext getContext();

    IJsBridge getJsBridge();

    void release();

    Map<String, String> getHeaders();
}
