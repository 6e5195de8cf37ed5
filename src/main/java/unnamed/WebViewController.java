/*
 * Drives one web page screen. init wires up a PageContext, settings, a JsBridge and bridge
 * actions; it then either loads the page once the web view is created or, when a logged-out user
 * opens a page that needs login, holds the load as a popup until resume. Container lifecycle calls
 * are forwarded to the bridge and to a Lifecycle dispatcher, and onEvent is the single path for
 * loading URLs. As a BbsSession it tracks the last real URL, the popup URL and extra headers.
 * checkPermission coordinates a one-time wait for a JavaScript callback before popupUrl is
 * reloaded and history is cleared.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewController implements BbsSession {

	/**
	 * True while the page waits for login. It suppresses the load in the web view creation
	 * subscriber and makes onResume register ResumeCallback2; showPage clears it.
	 */
	private boolean isPopup = false;
	/**
	 * Set by the first JS page URL that starts the bridge observation. Later JS page URLs then
	 * take checkPermission's else branch.
	 */
	private boolean jsCallbackRegistered;
	private PageContext webViewContext;
	private ViewComponent webView;

    /**
     * The last URL recorded by checkPermission's else branch, skipping empty and data:text/html
     * URLs; getSessionId returns it.
     */
    private String currentUrl;
    /**
     * The page URL with its "popup" parameter removed. getToken returns it, and the JS callback
     * reloads it.
     */
    private String popupUrl;

    /**
     * Set by the JS callback before it reloads the page. The next checkPermission call that takes
     * the else branch clears history once, so the back stack starts at the reloaded page.
     */
    private boolean clearHistoryPending;
    /**
     * Filled by onParams; putAll lets a later value replace an earlier one for the same key.
     */
    private Map<String, String> extraHeaders = new HashMap<String, String>();
	private JsBridge navigation;
	private WebViewContainer container;
	/**
	 * Holds the web view creation subscription; reset unsubscribes it.
	 */
	private SubscriptionGroup subscriptions = new SubscriptionGroup();
	private Lifecycle lifecycle;
	
	public WebViewController(ViewComponent webView) {
		this.webView = webView;
		this.lifecycle = Lifecycle.create();
	}
	
	/**
	 * Must run before the other lifecycle methods, which all use the webViewContext, container and
	 * navigation set here. The context is attached to both web views before the bridge is
	 * initialised. If a logged-out parse yields null, the container is destroyed and init returns
	 * without subscribing.
	 */
	public void init(WebViewContainer container, String pageContextId, String pageUrl) {
		this.webViewContext = createWebViewContext(pageContextId);
		webView.setController(this);
		container.getWebView().setWebViewContext(webViewContext);
		this.container = container;

        popupUrl = NavUrlUtils.removeParam(pageUrl, "popup");
		configureSettings(container);
		navigation = new JsBridge(webViewContext);
		BridgeActions.initBridge(webViewContext);

		final SdkConfig config = SdkManager.getInstance().getConfig();
		if (!config.isLoggedIn()) {
			Uri uri = Uri.parse(popupUrl);
			if (uri == null) {
				this.container.onDestroy();
				return;
			}
			// Only a logged-out user opening a URL that NavUrlUtils.needsLogin accepts becomes a
			// popup. Login is then requested and the page load is deferred.
			if (NavUrlUtils.needsLogin(uri)) {
				isPopup = true;
				WebViewHelper.ensureLogin(webViewContext);
			}
		}
		subscriptions.add(BridgeActions.watchWebViewCreate(webViewContext)
            .subscribe(new ApiSubscriber(){

                @Override
                public void onNext(Object o) {
                    // A popup skips loading here; showPage loads the page later, once the user is
                    // logged in.
                    if(!isPopup){
                        PageLoader.load(webView);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logger.errorThrowable("Controller", "onWebViewCreate error", e);
                }
            }));
	}

	/**
	 * The ResumeCallback2 is added after this RESUME dispatch has already run.
	 */
	public void onResume(WebViewContainer container) {
		lifecycle.dispatch(LifecycleEvent.RESUME);
		BridgeActions.onResume(webViewContext);
		if(isPopup){
			getUser().addCallback(LifecycleEvent.RESUME, ResumeCallback2.create(this));
		}
	}

	/**
	 * Runs from ResumeCallback2. It loads the page if the user is now logged in, and otherwise
	 * destroys the container, so returning without logging in closes the page.
	 */
	final void showPage() {
		isPopup = false;
		final SdkConfig config = SdkManager.getInstance().getConfig();
		if (config.isLoggedIn()) {
			PageLoader.load(webView);
		} else {
			container.onDestroy();
		}
	}
	
	public void onPause(WebViewContainer container) {
		BridgeActions.onPause(webViewContext);
	}

	public void onDestroy(WebViewContainer container) {
		// DESTROY listeners run before the web view is destroyed and before the bridge is told.
		lifecycle.dispatch(LifecycleEvent.DESTROY);
		webView.destroy();
		BridgeActions.onDestroy(webViewContext);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BridgeActions.onActivityResult(webViewContext, requestCode, resultCode, data);
	}

	@Override
	public void onEvent(String url, Map<String, String> headers) {
		// javascript: URLs go straight to loadUrl, with no interception and no headers. Any other
		// URL may be claimed by the bridge first, and is loaded with the given headers only if the
		// bridge does not intercept it.
		if (isJavascriptUrl(url)) {
			webView.loadUrl(url, null);
		} else {
			if(Logger.enabled){
				Logger.debug("Controller", "loadUrl:" + url);
			}
			if(!BridgeActions.interceptUrl(webViewContext, url)){
				webView.loadUrlWithHeaders(url, headers);
			}
		}
	}

	private boolean isJavascriptUrl(String url) {
		if (url != null) {
			return url.startsWith("javascript:");
		}
		return false;
	}

	private PageContext createWebViewContext(String pageContextId) {
		PageContext PageContext = new PageContext(webView);
        // Whatever id is passed in is stored through setUrl on the new context.
        PageContext.setUrl(pageContextId);
		return PageContext;
	}

	/**
	 * Enables JavaScript, DOM storage, databases, the app cache and file access, and fixes text
	 * zoom at 100 percent. It places the database in the private "database" app directory and the
	 * app cache in the cache directory. It also appends the SDK's user agent suffix to the default
	 * user agent string.
	 */
	private void configureSettings(WebViewContainer container) {
        // 启用javascript远程调试模式以支持chrome调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && SdkManager.getInstance().getConfig().isDebugEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
		ViewComponent.Settings webSettings = webView.getSetting();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setTextZoom(100);
		final String databasePath = SdkManager.getInstance().getContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + buildUserAgent());

		webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
	}

    /**
     * The first call with a JS page URL subscribes to the bridge and returns true. Every other
     * call clears history if a reload is pending, records the URL, and returns false. Sequence: a
     * JS page URL starts the wait; onJsCallback sets clearHistoryPending and reloads popupUrl; the
     * next call clears history.
     */
    @Override
    public boolean checkPermission(ViewComponent webView1, String url) {
        boolean loggedIn = true;
		if (PageLoader.isJsPageUrl(url) && !jsCallbackRegistered) {
			jsCallbackRegistered = true;
			webView1.getWebViewContext().getBridge().observe(webView1.getWebViewContext())
                .subscribe(new ApiSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        onJsCallback((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error("onPageFinish", "wait for js callback timeout");
                        onJsCallback(false);
                    }

                    public void onJsCallback(Boolean success) {
                        super.onNext(success);
                        if(!success){
                            // On failure or timeout, progress is pushed to 0 and then to 100
                            // before the reload.
                            BridgeActions.setProgress(getSettings(), 0);
                            BridgeActions.setProgress(getSettings(), 100);
                        }
                        clearHistoryPending = true;
                        // The reload goes through onEvent, so the bridge can still intercept
                        // popupUrl.
                        onEvent(getToken(), null);
                    }
                });
		} else {
			if (clearHistoryPending) {
				clearHistoryPending = false;
				webView1.clearHistory();
			}
			if (!TextUtils.isEmpty(url) && !url.startsWith("data:text/html")) {
				currentUrl = url;
			}
			loggedIn = false;
		}
        return loggedIn;
    }

    @Override
    public String getSessionId() {
        return currentUrl;
    }

	@Override
	public String getToken() {
		return popupUrl;
	}

	@Override
	public WebViewContainer getConfig() {
		return container;
	}

	@Override
	public PageContext getSettings() {
		return webViewContext;
	}

	@Override
	public JsBridgeInterface getStore() {
		return navigation;
	}

	@Override
	public void reset() {
		subscriptions.unsubscribe();
	}

	@Override
	public Map<String, String> getHeaders() {
		return extraHeaders;
	}

	@Override
	public void onParams(Map<String, String> tbs) {
		extraHeaders.putAll(tbs);
	}

	@Override
	public Lifecycle getUser() {
		return lifecycle;
	}

	/**
	 * Appends four space-prefixed name/value tokens: the version name, the version code, the
	 * network (wifi, otherwise 3g), and the channel. Example: version code 21 on wifi with channel
	 * c ends in " platform/21 net/wifi mc/c".
	 */
	private String buildUserAgent() {
		StringBuilder buffer = new StringBuilder(32);
		buffer.append(" lanrovan").append("/").append(SdkManager.getInstance().getVersionName());
		buffer.append(" platform").append("/").append(SdkManager.getInstance().getVersionCode());
		buffer.append(" net").append("/").append(NetworkUtils3.isWifiConnected() ? "wifi" : "3g");
		buffer.append(" mc").append("/").append(SdkManager.getInstance().getChannel());
		return buffer.toString();
	}

}
