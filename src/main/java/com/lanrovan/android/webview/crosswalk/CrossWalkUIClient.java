/*
 * Bridges Crosswalk UI events for one web view to LifeCycleDispatcher, bound to a
 * WacWebViewContext. Page start and stop become page-started and page-finished events. Each
 * JavaScript dialog is wrapped in a WacJsResult that relays confirm, confirm with a value, or
 * cancel to Crosswalk's result object. A file chooser request is first offered to the dispatcher
 * and falls back to Crosswalk's own chooser when no file comes back.
 */
package com.lanrovan.android.webview.crosswalk;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.LifeCycleDispatcher;
import com.android.lanrovan.webview.WacJsResult;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CrossWalkUIClient extends XWalkUIClient {

    private WacWebViewContext webViewContext;

    public CrossWalkUIClient(WacWebViewContext ctx, XWalkView view) {
        super(view);
        this.webViewContext = ctx;
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
        LifeCycleDispatcher.onPageStarted(webViewContext, url);
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
        // A stopped load is reported as finished without an error, whatever its LoadStatus.
        LifeCycleDispatcher.onPageFinished(webViewContext, url, null);
    }

    @Override
    public void onJavascriptCloseWindow(XWalkView view) {
        super.onJavascriptCloseWindow(view);
        // A window close from script reloads the host page instead, but only when the host cannot
        // go back.
        if (hasActiveHost()) {
            webViewContext.getHost().reload();
        }
    }

    @Override
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        // Without such a host, alerts are cancelled and marked as handled.
        if (!hasActiveHost()) {
            result.cancel();
            return true;
        }
        return LifeCycleDispatcher.onJsAlert(webViewContext, url, message, new WacJsResult() {
            @Override
            public void confirm(String value) {
                result.confirmWithResult(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
        return LifeCycleDispatcher.onJsPrompt(webViewContext, url, message, defaultValue, new WacJsResult() {
            @Override
            public void confirm(String value) {
                result.confirmWithResult(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return LifeCycleDispatcher.onJsConfirm(webViewContext, url, message, new WacJsResult() {
            @Override
            public void confirm(String value) {
                result.confirmWithResult(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        LifeCycleDispatcher.onReceivedTitle(webViewContext, title);
    }

    /**
     * True only when a context and a host both exist and the host has no back history. An alert or
     * close that arrives while the host can go back is treated as having no active host.
     */
    private boolean hasActiveHost() {
        boolean b = false;
        if (webViewContext != null) {
            WebViewHost host = webViewContext.getHost();
            if (host != null) {
                if (!host.canGoBack()) {
                    b = true;
                }
            }
        }
        return b;
    }

    @Override
    public void openFileChooser(final XWalkView view, final ValueCallback<Uri> uploadFile, final String acceptType, final String capture) {
        try {
            // The dispatcher receives this callback rather than uploadFile, so a null answer can
            // fall back to the default chooser. Any throwable raised here is printed and
            // swallowed.
            ValueCallback<Uri> callback = value -> handleFileChooserResult(view, uploadFile, acceptType, capture, value);

            LifeCycleDispatcher.onShowFileChooser(webViewContext, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a Uri from the dispatcher goes straight to uploadFile, while null opens Crosswalk's
     * own chooser with the original arguments.
     */
    final void handleFileChooserResult(XWalkView view, ValueCallback uploadFile, String acceptType, String capture, Uri value) {
        if (value == null) {
            super.openFileChooser(view, uploadFile, acceptType, capture);
        } else {
            uploadFile.onReceiveValue(value);
        }
    }
}
