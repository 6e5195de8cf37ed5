/*
 * Wraps the platform WebView so the rest of the library can use it through IWacWebView. Most URL,
 * header, bridge and context queries are forwarded to the IWebViewController given to
 * setController. Settings, script evaluation, scroll events and teardown act on the WebView
 * itself. setController must be called before any forwarding method, because it stores the
 * controller and then installs the chrome and web clients that read the controller's context.
 * Page-start URLs flow from the web client into startUrl, page-finish events go to the controller
 * first, and downloads are handed to the host activity as VIEW intents.
 */
package com.android.lanrovan.webview.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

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


/**
 * 使用webkit实现的WebView
 */
public class SystemWebViewImpl extends WebView implements IWacWebView {
    /**
     * Set only by setController; every forwarding method and onDetachedFromWindow dereference it.
     */
    private IWebViewController controller;
    // whether geolocation permission requests are granted
    public AtomicBoolean geolocationAllowed = new AtomicBoolean(false);
    /**
     * Maps the library's setting interface onto this view's WebSettings, reading getSettings()
     * afresh on every call.
     */
    private IWacWebView.WacWebViewSetting settings = new IWacWebView.WacWebViewSetting() {
        @Override
        public void setDomStorageEnabled(boolean flag) {
            getSettings().setDomStorageEnabled(flag);
        }

        @Override
		public void setJavaScriptEnabled(boolean b) {
        	getSettings().setJavaScriptEnabled(b);
		}

		@Override
		public void setBuiltInZoomControls(boolean b) {
        	getSettings().setBuiltInZoomControls(b);
		}

		public void setSupportZoom(boolean b) {
        	getSettings().setSupportZoom(b);
		}

		@Override
		public void setUseWideViewPort(boolean b) {
        	getSettings().setUseWideViewPort(b);
		}

		@Override
		public void setCacheEnabled(boolean b) {
        	// The generic cache flag maps to the application cache setting, and setCacheDir below
        	// sets its path.
        	getSettings().setAppCacheEnabled(b);
		}

		@Override
		public void setAllowFileAccess(boolean b) {
        	getSettings().setAllowFileAccess(b);
		}

		public void setDatabaseEnabled(boolean b) {
        	getSettings().setDatabaseEnabled(b);
		}

		@Override
		public void setUserAgent(String s) {
            getSettings().setUserAgentString(s);
		}

		@Override
		public void setCacheDir(String s) {
        	getSettings().setAppCachePath(s);
		}

		@Override
		public String getUserAgent() {
            return getSettings().getUserAgentString();
		}
		

		@Override
		public void setLoadImagesEnabled(boolean b) {
            getSettings().setLoadsImagesAutomatically(b);
		}
		@Override
		public void setLoadWithOverviewMode(boolean b) {
            getSettings().setLoadWithOverviewMode(b);
		}
		@Override
		public void setTextZoom(int i) {
            getSettings().setTextZoom(i);
		}
		@Override
		public void setDatabasePath(String s) {
            // One path serves both the web database and the geolocation permission database.
            getSettings().setDatabasePath(s);
            getSettings().setGeolocationDatabasePath(s);
		}
    };

	/**
	 * Optional; onScrollChanged skips it while it is null.
	 */
	private IWacWebView.OnScrollChangeListener scrollChangeListener;


    public SystemWebViewImpl(Context context) {
        super(context);
    }

    public SystemWebViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWebViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The controller must be stored before initWebView runs, because the clients built there take
     * controller.getContext().
     */
    @Override
    public void setController(IWebViewController controller) {
        this.controller = controller;
        initWebView();
    }

    @Override
    public void setExtraHeaders(Map<String, String> headers) {
        controller.addHeaders(headers);
    }

    @Override
    public String getCurrentUrl() {
        return controller.getCurrentUrl();
    }

    /**
     * Written by onPageStarted, so it holds the URL of the most recent navigation to start, or
     * null before any page has started.
     */
    private String startUrl;

    @Override
    public String getStartUrl() {
        return startUrl;
    }

    @Override
    public String getOriginalUrl() {
        return controller.getPopupUrl();
    }

    @Override
    public WebViewHost getHost() {
        return controller.getHost();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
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

    /**
     * The controller is released whenever the view leaves the window, not only when destroy is
     * called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.release();
    }

    @Override
    public void destroy() {
        // Detaches and clears the view before the platform destroy runs.
        cleanUp();
        super.destroy();
    }

    /**
     * Removes child views, removes this view from its parent ViewGroup if it has one, drops the
     * tag and clears the back/forward history.
     */
    public void cleanUp() {
        this.removeAllViews();
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        this.setTag(null);
        this.clearHistory();
    }

    private void initWebView() {
        // Older API levels lack removeJavascriptInterface, so the removal is guarded by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // remove JavaScript interfaces exposed by the system WebView
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // Forces software layer rendering on one device brand, from Honeycomb onward.
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Every download the page triggers goes to openExternalUrl.
        setDownloadListener(this::openExternalUrl);
        setWebChromeClient(new WacWebChromeClient(controller.getContext()){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// The same flag decides both whether the origin is granted and whether that choice
				// is retained.
				callback.invoke(origin, geolocationAllowed.get(), geolocationAllowed.get());
				super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        setWebViewClient(new WacWebViewClient(controller.getContext()) {
        	@Override
        	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                startUrl= url;
        	}
            @Override
            public void onPageFinished(WebView webView, String url) {
                // When the controller returns true it has handled the finished page, and the base
                // client's onPageFinished is skipped.
                if (controller.onPageFinish(SystemWebViewImpl.this, url)) return;
                super.onPageFinished(webView, url);
            }
        });
    }


    /**
     * Parameters match the download listener signature, but only url is used. Any exception, for
     * example when no activity can handle the intent, is swallowed.
     */
    private void openExternalUrl(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getHost().getActivity().startActivity(intent);
        } catch (Exception e) {
            // failures to open the URL are ignored
        }
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> extraHeaders) {
        // Copies the controller's headers so that extras override same-named entries without
        // changing the controller's map. For example, controller {A:1} with extras {A:2,B:3} sends
        // {A:2,B:3}.
        Map<String, String> headers = new HashMap<>(controller.getHeaders());
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        super.loadUrl(url, headers);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (script == null) {
            return;
        }
        if (Log.debugEnabled) {
            Log.debug("SystemWebViewImpl", "run js:" + script);
        }
        // The prefix is added only when it is missing, so "alert(1)" becomes "javascript:alert(1)"
        // and an already prefixed script is left unchanged.
        if (!script.startsWith("javascript:")) {
            script = "javascript:" + script;
        }
        // KitKat and later evaluate the script with the callback. Older versions load it as a URL,
        // and the callback is never invoked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, callback);
        } else {
            super.loadUrl(script);
        }
    }

    @Override
    public IWacWebView.WacWebViewSetting getSetting() {
        return settings;
    }

    @Override
    public void reload() {
        // A missing page, or one ProxyPage.isBlankPage reports as blank, has nothing real to
        // reload. The controller therefore loads the current URL, falling back to the popup URL
        // when the current URL is null.
        if (getUrl() == null || ProxyPage.isBlankPage(getUrl())) {
            controller.loadUrl(getCurrentUrl() != null ? getCurrentUrl() : getOriginalUrl(), null);
        } else {
            super.reload();
        }
    }
    
	public void setWebViewScrollChangeListener(IWacWebView.OnScrollChangeListener scrollChangeListener) {
    	this.scrollChangeListener = scrollChangeListener;
	}
    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollChangeListener != null) {
			this.scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * The view that callers add to layouts is this WebView itself.
	 */
	@Override
	public View getView() {
		return this;
	}
}
