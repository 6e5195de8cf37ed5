/*
 * Holds an IWacWebView only through a WeakReference, together with an injected name, an index and
 * an active flag, so keeping a JsCallback does not keep the view alive.
 */
package com.android.lanrovan.webview.jsbridge;

import com.android.lanrovan.webview.IWacWebView;

import java.lang.ref.WeakReference;

public class JsCallback {


    private WeakReference<IWacWebView> viewRef;
    private String injectedName;
    private int index;
    private boolean active = true;

    public JsCallback(IWacWebView webView, String injectedName, int index) {
        this.viewRef = new WeakReference<>(webView);
        this.injectedName = injectedName;
        this.index = index;
    }


    public static class JsCallbackException extends Exception {

    }
}
