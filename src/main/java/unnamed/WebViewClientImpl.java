/*
 * Forwards WebView navigation and load events to BridgeActions together with the bound
 * PageContext. Both shouldOverrideUrlLoading variants let the bridge intercept a URL first; if it
 * does not, they load the URL themselves through loadUrlWithHeaders. Every navigation therefore
 * returns true. Page finish and load errors both go to notifyPageResult, where a null
 * ContextHolder means success.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载状态通知
 */
public class WebViewClientImpl extends WebViewClient {


    /**
     * Every callback uses this context's web view and bridge state.
     */
    private PageContext webViewContext;

    public WebViewClientImpl(PageContext webViewContext) {
        this.webViewContext = webViewContext;
    }

    /**
     * WebViewClient
     * <p/>
     * 返回true 以指示应用程序自己处理URL或 false让WebView处理URL
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean rst = BridgeActions.interceptUrl(webViewContext, url);
        if (rst == false) {
            // Loading here and returning true keeps the WebView from also starting its own load of
            // the same URL.
            webViewContext.getWebView().loadUrlWithHeaders(url, null);
            rst = true;
        }
        return rst;
    }

    /**
     * WebViewClient
     * <p/>
     * 返回true 以指示应用程序自己处理URL或 false让WebView处理URL
     */
    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The API 21 variant applies the same interception and self-loading to the request's URL
        // string.
        boolean rst = BridgeActions.interceptUrl(webViewContext, request.getUrl().toString());
        if (rst == false) {
            webViewContext.getWebView().loadUrlWithHeaders(request.getUrl().toString(), null);
            rst = true;
        }
        return rst;
    }

    /**
     * WebViewClient
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BridgeActions.pageStarted(webViewContext, url);
    }

    /**
     * WebViewClient
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Passes a null ContextHolder to mark success; onReceivedError passes one carrying the
        // error code, description and failing URL.
        BridgeActions.notifyPageResult(webViewContext, url, null);
    }

    /**
     * WebViewClient
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        BridgeActions.notifyPageResult(webViewContext, failingUrl, new ContextHolder(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The SSL decision is left to the bridge. The anonymous callback keeps the handler so that
        // the bridge can call proceed or cancel later, possibly after this method has returned.
        BridgeActions.sslError(webViewContext, new SslErrorCallback() {

            @Override
            public void onProceed() {
                handler.proceed();
            }

            @Override
            public void onCancel() {
                handler.cancel();
            }
        } ,error);
    }
}
