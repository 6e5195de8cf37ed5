/*
 * Gives pass-through defaults for a set of WebView and client callbacks, so a subclass overrides
 * only the hooks it needs. The void hooks call `next.proceed()` to hand control to the following
 * middleware. The boolean hooks receive no `Next`; they return false and leave `Stop` uncalled.
 */
package com.android.lanrovan.webview.middleware;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.WacJsResult;
import com.android.lanrovan.webview.WacSslErrorHandler;
import com.android.lanrovan.webview.WacWebViewContext;

public abstract class LifeCycleMiddleWareEx implements IOnBeforeWebViewCreate {
    @Override
    public void onBeforeWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        next.proceed();
    }

    /**
     * An override must call `next.proceed()` or `stop` exactly once. With the `Next` built by
     * `MiddlewareManager.runAt`, a second `proceed` throws `IllegalStateException`.
     */
    public void onProgressChanged(WacWebViewContext wacWebViewContext, int newProgress, Stop stop, Next next) {
        next.proceed();
    }

    public void onPageStarted(WacWebViewContext wacWebViewContext, String url, Stop stop, Next next) {
        next.proceed();
    }

    /**
     * There is no `Next` here, so how the chain continues depends on the returned value and
     * `Stop`. The default reports false and leaves `result` untouched.
     */
    public boolean onJsAlert(WacWebViewContext wacWebViewContext, String url, String message, WacJsResult result, Stop stop) {
        return false;
    }

    public boolean onJsConfirm(WacWebViewContext wacWebViewContext, String url, String message, WacJsResult result, Stop stop) {
        return false;
    }

    public boolean onJsPrompt(WacWebViewContext wacWebViewContext, String url, String message, String defaultValue, WacJsResult result, Stop stop) {
        return false;
    }

    public void onActivityResult(WacWebViewContext wacWebViewContext, int requestCode, int resultCode, Intent data, Stop stop, Next next) {
        next.proceed();
    }

    public void onReceivedTitle(WacWebViewContext wacWebViewContext, String title, Stop stop, Next next) {
        next.proceed();
    }

    /**
     * The default neither calls the handler nor stops the chain; it only returns false.
     */
    public boolean onReceivedSslError(WacWebViewContext wacWebViewContext, WacSslErrorHandler handler, SslError error, Stop stop) {
        return false;

    }

    /**
     * The default never invokes `filePathCallback`; it only passes control on.
     */
    public void onShowFileChooser(WacWebViewContext wacWebViewContext, ValueCallback<Uri> filePathCallback, Stop stop, Next next) {
        next.proceed();
    }
}
