/*
 * Turns platform WebViewClient callbacks into LifeCycleDispatcher events for a single
 * WacWebViewContext, so listeners handle URL loads, page start and finish, load errors and SSL
 * errors without depending on android.webkit types.
 */
package com.android.lanrovan.webview.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.lanrovan.webview.LifeCycleDispatcher;
import com.android.lanrovan.webview.WacSslErrorHandler;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;

/**
 * @function web页面加载控制
 */
public class WacWebViewClient extends WebViewClient {
    private WacWebViewContext context;

    public WacWebViewClient(WacWebViewContext context) {
        this.context = context;
    }

    @Override
    /**
     * 返回true,不会自行解析,详情参照官方文档
     * android.webkit.WebViewClient
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If no listener takes the URL, it is loaded again through loadUrlWithHeaders, and true is
        // returned in both cases. The WebView therefore never follows a link on its own.
        boolean intercept = LifeCycleDispatcher.onUrlLoad(this.context, url);
        if (!intercept) {
            context.getWebView().loadUrlWithHeaders(url, null);
            intercept = true;
        }
        return intercept;
    }

    /**
     * Lollipop and later variant, with the same always-true logic applied to the request URL.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean intercept = LifeCycleDispatcher.onUrlLoad(this.context, request.getUrl().toString());
        if (!intercept) {
            context.getWebView().loadUrlWithHeaders(request.getUrl().toString(), null);
            intercept = true;
        }
        return intercept;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LifeCycleDispatcher.onPageStarted(this.context, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A normal finish is dispatched with a null error.
        LifeCycleDispatcher.onPageFinished(this.context, url, null);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Load errors are also reported as a page finish, now carrying a WebError with the code,
        // description and failing URL, so finish listeners handle both outcomes.
        LifeCycleDispatcher.onPageFinished(this.context, failingUrl, new WebError(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The platform handler is wrapped in a WacSslErrorHandler, so listeners decide between
        // proceed and cancel through the module's own interface.
        LifeCycleDispatcher.onReceivedSslError(context, new WacSslErrorHandler() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, error);
    }
}
