/*
 * Per-web-view bundle handed to middlewares and JS handlers. It holds the web view itself, plus a
 * data store and a JS injector created with it, and looks up the host through the view on each
 * call.
 */
package com.android.lanrovan.webview;

public class WacWebViewContext {
    private String label;
    private DataStore dataStore;
    private IWacWebView webView;
    private JsInjector jsInjector = new JsInjector();

    public WacWebViewContext(IWacWebView webView) {
        this.webView = webView;
        this.dataStore = new DataStore();
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public IWacWebView getWebView() {
        return webView;
    }

    public WebViewHost getHost() {
        return webView.getHost();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public JsInjector getJsInjector() {
        return jsInjector;
    }
}
