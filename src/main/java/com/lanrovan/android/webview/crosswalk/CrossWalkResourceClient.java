/*
 * Forwards Crosswalk resource events for one web view to LifeCycleDispatcher, bound to the
 * WacWebViewContext given at construction. Load errors are reported as page-finished events
 * carrying a WebError. SSL errors are passed on through a WacSslErrorHandler, whose proceed and
 * cancel answer Crosswalk's callback with true or false.
 */
package com.lanrovan.android.webview.crosswalk;

import android.net.http.SslError;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.LifeCycleDispatcher;
import com.android.lanrovan.webview.WacSslErrorHandler;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;

import java.util.Map;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class CrossWalkResourceClient extends XWalkResourceClient {

    private WacWebViewContext webViewContext;

    public CrossWalkResourceClient(WacWebViewContext ctx, XWalkView view) {
        super(view);
        this.webViewContext = ctx;
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        // When no listener takes the URL, the client loads it into its own web view and returns
        // true. This method therefore always returns true.
        boolean retValue = LifeCycleDispatcher.onUrlLoad(webViewContext, url);
        if (!retValue) {
            webViewContext.getWebView().loadUrl(url, (Map) null);
            retValue = true;
        }
        return retValue;
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        LifeCycleDispatcher.onPageFinished(webViewContext, failingUrl, new WebError(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedSslError(XWalkView view, final ValueCallback<Boolean> callback, SslError error) {
        LifeCycleDispatcher.onReceivedSslError(webViewContext, new WacSslErrorHandler() {

            @Override
            public void cancel() {
                callback.onReceiveValue(false);
            }

            @Override
            public void proceed() {
                callback.onReceiveValue(true);
            }
        }, error);
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        LifeCycleDispatcher.onProgressChanged(webViewContext, progressInPercent);
    }
}
