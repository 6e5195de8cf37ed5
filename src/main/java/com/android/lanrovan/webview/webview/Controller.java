/*
 * Drives one WebView through a two-stage load: attach builds the context, applies settings and the
 * JS bridge, and may request login; it then runs the before/on create lifecycle chain, whose
 * onNext opens a blank page unless login is pending. When the blank page finishes, onPageFinish
 * asks the JS injector to check login and then loads popupUrl, and the next finished page clears
 * the history. The flags needLogin, waitingJsCallback and historyPending carry this state between
 * attach, onResume, onLoginComplete and onPageFinish. attach must run before the other methods,
 * because context and host are only assigned there.
 */
package com.android.lanrovan.webview.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.IWebViewController;
import com.android.lanrovan.webview.LifeCycleDispatcher;
import com.android.lanrovan.webview.PendingTaskManager;
import com.android.lanrovan.webview.ProxyPage;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;
import com.android.lanrovan.webview.WebViewHostLifeCycle;
import com.android.lanrovan.webview.app.nav.INavBarBatchApplyable;
import com.android.lanrovan.webview.bridge.IJsBridge;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.jsbridge.JsBridge;
import com.android.lanrovan.webview.middleware.compat.WvUrlParser;
import com.android.lanrovan.webview.utils.WvNetUtil;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

import rx.internal.util.SubscriptionList;

/**
 * 流程大概是,
 *
 * 1. attach -> load(BlankPage)
 * 2. BlankPage加载完成 -> 等待JSSDK回调 -> load(popupUrl)
 */
public class Controller implements IWebViewController {
    /**
     * Created in attach; before attach it is null, and that null is what the lifecycle forwarders
     * would pass on.
     */
    private WacWebViewContext context;
    private WebViewHost host;
    private final IWacWebView webView;
    private JsBridge jsBridge;
    /**
     * Taken from PendingTaskManager.getInstance() rather than created per controller; onResume and
     * onDestroy drain it by lifecycle stage.
     */
    private PendingTaskManager pendingTasks;
    /**
     * The url given to attach minus its "popup" query parameter; loaded once the blank page has
     * finished and the login check has answered.
     */
    private String popupUrl;
    /**
     * Last finished page URL, set by onPageFinish; empty URLs and data:text/html pages are
     * skipped, so it keeps the previous real page.
     */
    private String currentUrl;
    /**
     * Filled by addHeaders and exposed by getHeaders; loadUrl passes only its own argument and
     * does not merge this map.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Set true on the first blank-page finish and never reset, so the login check runs at most
     * once per controller.
     */
    private boolean waitingJsCallback;
    /**
     * Holds the create-lifecycle subscription so that release can cancel it.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    /* true代表BlankPage之后开始加载目标页, 目标页加载完成时会清理webview的历史 */
    private boolean historyPending;
    /**
     * True when the user is logged out and popupUrl needs login; while it is set, the blank page
     * is held back until onLoginComplete runs.
     */
    private boolean needLogin = false;

    public Controller(IWacWebView webView) {
        this.webView = webView;
        this.pendingTasks = PendingTaskManager.getInstance();
    }

    /**
     * The context is created first because the nav bar, the JsBridge and the login request all
     * receive it.
     */
    public void attach(WebViewHost webViewHost, String tagName, String url) {
        context = createContext(tagName);
        webView.setController(this);
        webViewHost.getNavBar().setWebViewContext(context);
        host = webViewHost;
        popupUrl = WvUrlParser.removeQueryParam(url, "popup");
        applySettings(webViewHost);
        jsBridge = new JsBridge(context);
        // Login is considered only when logged out; if the URL cannot be parsed, the host reloads
        // and the create chain is never subscribed.
        if (!SDKManager.getInstance().getExtractor().isLoggedIn()) {
            Uri uri = Uri.parse(popupUrl);
            if (uri == null) {
                host.reload();
                return;
            }
            boolean isNeedLogin = WvUrlParser.isNeedLogin(uri);
            if (isNeedLogin) {
                needLogin = true;
                WebViewHelper.requestLogin(context);
            }
        }
        // flatMap starts onWebViewCreate only after beforeWebViewCreate emits, and onNext then
        // runs once per emission of the combined stream.
        subscriptions.add(LifeCycleDispatcher.beforeWebViewCreate(context)
            .flatMap(o -> LifeCycleDispatcher.onWebViewCreate(context))
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onError(Throwable e) {
                    Log.error("Controller", "onWebViewCreate error", e);
                }

                @Override
                public void onNext(Object o) {
                    if (webViewHost.getNavBar() instanceof INavBarBatchApplyable) {
                        ((INavBarBatchApplyable)webViewHost.getNavBar())
                            .applyBatch();
                    }
                    // When login is needed, opening the blank page is left to onLoginComplete.
                    if (needLogin == false) {
                        ProxyPage.openBlankPage(webView);
                    }
                }
            }));
    }

    /**
     * Queued RESUME tasks run before the new one is added, so onLoginComplete waits for a later
     * resume, typically the return from the login screen.
     */
    public void onResume(WebViewHost host) {
        pendingTasks.executeTasks(WebViewHostLifeCycle.RESUME);
        LifeCycleDispatcher.onActive(context);
        if (needLogin) {
            getPendingTaskManager().addTask(WebViewHostLifeCycle.RESUME, this::onLoginComplete);
        }
    }

    // 如果需要登录, 则在WebViewHost#onResume中的钩子触发这个方法
    final void onLoginComplete() {
        needLogin = false;
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            ProxyPage.openBlankPage(webView);
        } else {
            host.reload();
        }
    }

    public void onPause(WebViewHost host) {
        LifeCycleDispatcher.onDeActive(context);
    }

    /**
     * DESTROY tasks run while the WebView still exists; listeners hear of the destruction only
     * after destroy().
     */
    public void onDestroy(WebViewHost host) {
        pendingTasks.executeTasks(WebViewHostLifeCycle.DESTROY);
        webView.destroy();
        LifeCycleDispatcher.onWebViewDestroyed(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LifeCycleDispatcher.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isJavascriptUrl(url)) {
            webView.evaluateJavascript(url, null);
        } else {
            if (Log.debugEnabled) {
                Log.info("Controller", "loadUrl:" + url);
            }
            boolean intercept = LifeCycleDispatcher.onUrlLoad(context, url);
            if (!intercept) {
                webView.loadUrlWithHeaders(url, additionalHttpHeaders);
            }
        }
    }

    private boolean isJavascriptUrl(String url) {
        // A null URL counts as not JavaScript.
        return url != null ? url.startsWith("javascript:") : false;
    }

    private WacWebViewContext createContext(String tag) {
        WacWebViewContext context = new WacWebViewContext(webView);
        context.setLabel(tag);
        return context;
    }

    /**
     * @return 当前的PendingTaskManager
     */
    @Override
    public PendingTaskManager getPendingTaskManager() {
        return pendingTasks;
    }

    /**
     * 添加一些默认head
     *
     * @param headers
     * http头部
     */
    @Override
    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    @Override
    public String getPopupUrl() {
        return popupUrl;
    }

    /**
     * WebView 参数设置
     */
    private void applySettings(WebViewHost host) {
        // Remote content debugging is switched on only on KitKat or later and only in the test
        // environment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SDKManager.getInstance().getExtractor().isTestEnv()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        IWacWebView.WacWebViewSetting setting = webView.getSetting();
        setting.setCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setLoadImagesEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Fixing text zoom at 100 keeps the system font size from scaling page text.
        setting.setTextZoom(100);
        // Mode 0 is Context.MODE_PRIVATE.
        setting.setDatabasePath(SDKManager.getInstance().getContext().getDir("database", 0).getPath());
        String ua = setting.getUserAgent();
        // Appends to the default agent, e.g. "<default> lanrovan/<version> platform/<p> net/wifi
        // mc/<code> imei/<id>".
        setting.setUserAgent(ua + buildUserAgent());
        setting.setCacheDir(webView.getContext().getCacheDir().getAbsolutePath());
    }

    @Override
    public boolean onPageFinish(IWacWebView view, String url) {
        boolean handle = true;
        // waitingJsCallback keeps a repeated blank-page finish from starting a second check; such
        // a finish takes the else branch instead.
        if (ProxyPage.isBlankPage(url) && !waitingJsCallback) {
            waitingJsCallback = true;
            view.getWebViewContext().getJsInjector().checkLogin(view.getWebViewContext())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onJsCallback((Boolean)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("onPageFinish", "wait for js callback timeout");
                        // A failed or timed-out check is treated as false, so popupUrl still
                        // loads.
                        onJsCallback(false);
                    }

                    public void onJsCallback(Boolean o) {
                        super.onNext(o);
                        // For a false result, progress 0 and then 100 are dispatched, so listeners
                        // see a complete load cycle.
                        if (!o) {
                            // 模拟一次页面加载的过程
                            LifeCycleDispatcher.onProgressChanged(getContext(), 0);
                            LifeCycleDispatcher.onProgressChanged(getContext(), 100);
                        }
                        // Set before loadUrl so that the finish of the target page, and not the
                        // blank page, clears the history.
                        historyPending = true;
                        loadUrl(getPopupUrl(), null);
                    }
                });
        } else {
            if (historyPending) {
                historyPending = false;
                if (webView instanceof WebView) {
                    // On a platform WebView the history is cleared only at two entries or fewer
                    // (blank page plus target = 2); with three, for example after a redirect, it
                    // is kept. Other implementations always clear.
                    if (((WebView)webView).copyBackForwardList().getSize() <= 2 ) {
                        view.clearHistory();
                    }
                } else {
                    view.clearHistory();
                }
            }
            if (!TextUtils.isEmpty(url) && !url.startsWith("data:text/html")) {
                this.currentUrl = url;
            }
            handle = false;
        }
        return handle;
    }


    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public WebViewHost getHost() {
        return this.host;
    }

    @Override
    public WacWebViewContext getContext() {
        return this.context;
    }

    /**
     * Each segment starts with a space so the result can be appended to the default agent; any
     * network other than Wi-Fi is reported as "3g". The 32 is only the starting capacity.
     */
    private String buildUserAgent() {
        StringBuilder ua = new StringBuilder(32);
        ua.append(" lanrovan/").append(SDKManager.getInstance().getAppVersion());
        ua.append(" platform/").append(SDKManager.getInstance().getPlatform());
        ua.append(" net/").append(WvNetUtil.isWifiConnected() ? "wifi" : "3g");
        ua.append(" mc/").append(SDKManager.getInstance().getMarketCode());
        ua.append(" imei/").append(SDKManager.getInstance().getDeviceId());
        return ua.toString();
    }

    @Override
    public IJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public void release() {
        // Only the create-lifecycle subscription is held in this list.
        subscriptions.unsubscribe();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so changes by callers affect this controller.
        return headers;
    }
}
