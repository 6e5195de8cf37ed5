/*
 * Adapts a Crosswalk view to the IWacWebView interface. Most getters and loadUrl delegate to the
 * controller given to setController, so setController must be called before them. setController
 * also installs the download listener, UI client and resource client, which capture that
 * controller. startUrl is updated from page-start events, and the destroyed flag is guarded by the
 * instance lock. The settings adapter maps each setting onto the Crosswalk settings object.
 */
package com.lanrovan.android.webview.crosswalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.IWebViewController;
import com.android.lanrovan.webview.PendingTaskManager;
import com.android.lanrovan.webview.ProxyPage;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;
import com.android.lanrovan.webview.bridge.IJsBridge;
import com.lanrovan.lib.common.assist.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CrossWalkWebViewImpl extends XWalkView implements IWacWebView {
    public AtomicBoolean loading = new AtomicBoolean(false);

    private IWebViewController controller;
    /**
     * URL of the most recent page-load start reported to the UI client; null until the first page
     * starts.
     */
    private String startUrl;

    /**
     * Set and read only under the instance lock, by destroy and evaluateJavascript.
     */
    private boolean destroyed;

    public CrossWalkWebViewImpl(Context context) {
        super(context);
    }

    public CrossWalkWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setController(IWebViewController controller) {
        // Every delegating method dereferences this field, so any call before setController fails
        // with a NullPointerException.
        this.controller = controller;
        initClients();
    }

    @Override
    public void setExtraHeaders(Map<String, String> extraHeaders) {
        // Headers are kept by the controller; loadUrlWithHeaders later merges them into each
        // request.
        controller.addHeaders(extraHeaders);
    }

    @Override
    public String getCurrentUrl() {
        return controller.getCurrentUrl();
    }

    @Override
    public String getStartUrl() {
        return startUrl;
    }

    @Override
    public String getOriginalUrl() {
        // Returns the controller's popup URL rather than anything from this view's navigation
        // history.
        return controller.getPopupUrl();
    }

    @Override
    public WebViewHost getHost() {
        return controller.getHost();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Goes through the controller instead of loading directly; the direct load into the view
        // is loadUrlWithHeaders.
        controller.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public IJsBridge getJsBridge() {
        return controller.getJsBridge();
    }

    @Override
    public WacWebViewContext getWebViewContext() {
        return controller.getContext();
    }

    @Override
    public PendingTaskManager getPendingTaskManager() {
        return controller.getPendingTaskManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the controller every time the view leaves the window, separately from destroy.
        controller.release();
    }

    @Override
    public void destroy() {
        synchronized (this) {
            // onDestroy and the flag change happen under one lock, so an evaluateJavascript call
            // waiting on it sees destroyed as true and runs nothing.
            super.onDestroy();
            destroyed = true;
        }
    }

    private void initClients() {
        setDownloadListener(new XWalkDownloadListener(getContext()) {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // A download is not fetched by the view; the URL is handed to an ACTION_VIEW
                // intent started from the host's context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getHost().getContext().startActivity(intent);
            }
        });

        setUIClient(new CrossWalkUIClient(controller.getContext(), this) {
            @Override
            public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
                // A true result means the controller handled the page finish; only on false does
                // the default CrossWalkUIClient handling run.
                if (!controller.onPageFinish(CrossWalkWebViewImpl.this, url)) {
                    super.onPageLoadStopped(view, url, status);
                }
            }

            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                // Recorded after the default handling, so getStartUrl returns the URL of the page
                // currently loading.
                startUrl = url;

            }
        });


        setResourceClient(new CrossWalkResourceClient(controller.getContext(), this));
    }

    @Override
    public void loadUrlWithHeaders(final String url, Map<String, String> headers) {
        // javascript: URLs are evaluated as script instead of being loaded.
        if (url.startsWith("javascript:")) {
            evaluateJavascript(url, null);
        } else if (isHttpUrl(url) || url.startsWith("file://")) {
            // Copies the controller headers so they are not changed, then applies per-call
            // headers, which win on a clash: controller {A:1} plus call {A:2} gives A:2.
            Map<String, String> finalHeader = new HashMap<>(controller.getHeaders());
            if (headers != null) {
                finalHeader.putAll(headers);
            }
            // A null content argument makes Crosswalk fetch the URL itself.
            super.load(url, null, finalHeader);
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // A null script is ignored.
        if (script != null) {
            synchronized (this) {
                if (!destroyed) {
                    if (com.lanrovan.lib.common.assist.Log.debugEnabled) {
                        com.lanrovan.lib.common.assist.Log.debug("CrossWalkWebViewImpl", "run js:" + script);
                    }
                    // Adds the prefix only when it is missing: "f()" becomes "javascript:f()". A
                    // URL from loadUrlWithHeaders already has the prefix and passes through
                    // unchanged.
                    super.evaluateJavascript(script.startsWith("javascript:") ? script : ("javascript:" + script), resultCallback);
                }
            }
        }
    }

    @Override
    public IWacWebView.WacWebViewSetting getSetting() {
        return setting;
    }

    @Override
    public boolean canGoBack() {
        return getNavigationHistory().canGoBack();
    }

    @Override
    public void goBack() {
        getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
    }

    @Override
    public void clearHistory() {
        getNavigationHistory().clear();
    }

    @Override
    public void reload() {
        // When the view shows the blank proxy page, the controller is asked to load its current
        // URL instead of reloading that page.
        if (ProxyPage.isBlankPage(getUrl())) {
            controller.loadUrl(getCurrentUrl(), null);
        } else {
            // Mode 0 asks Crosswalk for a normal reload.
            super.reload(0);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Forwards each setting to getSettings(); setLoadWithOverviewMode, setCacheDir and
     * setDatabasePath ignore their argument.
     */
    private WacWebViewSetting setting = new WacWebViewSetting() {
        @Override
        public void setCacheEnabled(boolean setCacheEnabled) {
            getSettings().setAppCacheEnabled(setCacheEnabled);
        }

        @Override
        public void setDomStorageEnabled(boolean enable) {
            getSettings().setDomStorageEnabled(enable);
        }

        @Override
        public void setBuiltInZoomControls(boolean enable) {
            getSettings().setBuiltInZoomControls(enable);
        }

        @Override
        public void setJavaScriptEnabled(boolean javaScriptEnabled) {
            getSettings().setJavaScriptEnabled(javaScriptEnabled);
        }

        @Override
        public void setLoadImagesEnabled(boolean loadImagesEnabled) {
            getSettings().setLoadsImagesAutomatically(loadImagesEnabled);
        }

        @Override
        public void setUseWideViewPort(boolean useWideViewPort) {
            getSettings().setUseWideViewPort(useWideViewPort);
            // no-op
        }

        @Override
        public void setAllowFileAccess(boolean allowFileAccess) {
            getSettings().setAllowFileAccess(allowFileAccess);
        }

        @Override
        public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
            // no-op
        }

        @Override
        public void setUserAgent(String userAgent) {
            getSettings().setUserAgentString(userAgent);
        }

        @Override
        public void setCacheDir(String cacheDir) {
            // no-op
        }

        @Override
        public String getUserAgent() {
            return getSettings().getUserAgentString();
        }

        @Override
        public void setDatabasePath(String databasePath) {
            // no-op
        }

        @Override
        public void setTextZoom(int textZoom) {
            getSettings().setTextZoom(textZoom);
        }
    };

    /**
     * Optional; while null, scroll changes are not reported.
     */
    private IWacWebView.OnScrollChangeListener scrollListener;

    public void setWebViewScrollChangeListener(IWacWebView.OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets the same new and old offsets, after the view has handled the change.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    boolean isHttpUrl(String url) {
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        return "http".equals(schema) || "https".equals(schema);
    }

}
