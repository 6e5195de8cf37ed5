/*
 * A system WebView whose evaluateJavascript, two-argument loadUrl and loadUrlWithHeaders each hand
 * a lambda to ObservableHelper.runOnMainThread, and that lambda calls the superclass version. The
 * constructors only forward to SystemWebViewImpl.
 */
package com.android.lanrovan.webview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.helper.ObservableHelper;

import java.util.Map;

/**
 * 部分操作放置在UI线程操作.
 */
public final class SyncUIThreadSystemWebViewImpl extends SystemWebViewImpl {

    public SyncUIThreadSystemWebViewImpl(Context context) {
        super(context);
    }

    public SyncUIThreadSystemWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncUIThreadSystemWebViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls super explicitly; calling evaluateJavascript here would reach the override again and
     * post itself once more.
     */
    private void evaluateScript(String script, ValueCallback resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        ObservableHelper.runOnMainThread(() -> evaluateScript(script, resultCallback));
    }

    /**
     * Same reason as evaluateScript: it reaches super.loadUrl and not the posting override.
     */
    final void loadUrlInternal(String url, Map additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        ObservableHelper.runOnMainThread(() -> loadUrlInternal(url, additionalHttpHeaders));
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        ObservableHelper.runOnMainThread(() -> super.loadUrlWithHeaders(url, headers));
    }
}
