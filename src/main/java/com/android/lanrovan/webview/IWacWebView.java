/*
 * Describes the web view wrapper the rest of the package talks to: its Android view, loading by
 * url with headers or by post data, script evaluation, the JS bridge, history navigation and
 * lifecycle. It also exposes a settings object, the context object, the start url and a pending
 * task manager. Nested types cover the settings calls and scroll callbacks.
 */
package com.android.lanrovan.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.bridge.IJsBridge;

import java.util.Map;

public interface IWacWebView {
    /**
     * The Android View to place in a layout; the wrapper itself is not a View.
     */
    View getView();

    void setController(IWebViewController controller);

    WebViewHost getHost();

    void loadUrl(String url, Map<String, String> headers);

    void loadUrlWithHeaders(String url, Map<String, String> headers);

    void postUrl(String url, byte[] postData);

    void setExtraHeaders(Map<String, String> headers);

    void reload();

    void stopLoading();

    /**
     * JsInjector passes a null callback here when it only needs the script run and not its result.
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    /**
     * The bridge used to call named JS handlers with a response callback, as JsInjector.checkLogin
     * does.
     */
    IJsBridge getJsBridge();

    String getTitle();

    String getCurrentUrl();

    String getOriginalUrl();

    void destroy();

    boolean canGoBack();

    void goBack();

    void clearHistory();

    WacWebViewSetting getSetting();

    Context getContext();

    String getStartUrl();

    WacWebViewContext getWebViewContext();

    PendingTaskManager getPendingTaskManager();

    /**
     * webView 设置
     */
    interface WacWebViewSetting {
        /**
         * Settings applied to the underlying web view; getUserAgent reads back the agent string.
         */
        void setCacheEnabled(boolean enabled);

        void setCacheDir(String cacheDir);

        void setDomStorageEnabled(boolean enabled);

        void setDatabasePath(String databasePath);

        void setAllowFileAccess(boolean allowFileAccess);

        void setJavaScriptEnabled(boolean enabled);

        void setLoadImagesEnabled(boolean enabled);

        void setUserAgent(String userAgent);

        void setBuiltInZoomControls(boolean enabled);

        void setUseWideViewPort(boolean use);

        void setLoadWithOverviewMode(boolean overview);

        void setTextZoom(int zoom);

        String getUserAgent();
    }

    interface OnScrollChangeListener {
        /**
         * Receives scroll positions as the deltaX, deltaY, oldX and oldY values.
         */
        void onScrollChanged(int deltaX, int deltaY, int oldX, int oldY);
    }
}
