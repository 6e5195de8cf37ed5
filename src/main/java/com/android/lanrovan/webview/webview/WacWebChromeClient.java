/*
 * Routes WebView browser-chrome events to LifeCycleDispatcher, using the WacWebViewContext given
 * at construction. JavaScript alert, confirm and prompt dialogs are cancelled at once when there
 * is no live host. Otherwise the dispatcher receives a WacJsResult whose confirm or cancel answers
 * the WebView's JsResult. Title and progress are forwarded and console messages are swallowed.
 * File chooser requests, from both the legacy openFileChooser entry points and onShowFileChooser,
 * reach the dispatcher as single-Uri callbacks, with filePathCallback holding the one pending
 * multi-Uri request between onShowFileChooser and onFileChosen.
 */
package com.android.lanrovan.webview.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Keep;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.lanrovan.webview.LifeCycleDispatcher;
import com.android.lanrovan.webview.WacJsResult;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;


public class WacWebChromeClient extends WebChromeClient {
    private final String tag = "WacWebChromeClient";
    /**
     * May be null. hasValidHost checks for that, but the title, progress and file chooser paths
     * pass it to the dispatcher as it is.
     */
    private WacWebViewContext webViewContext;

    public WacWebChromeClient(WacWebViewContext context) {
        this.webViewContext = context;
    }
    
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // The host is closed only while it exists and is not finishing.
        if(hasValidHost()){
            webViewContext.getHost().close();
        }
    }

    /**
     * Returns false when there is no context, no host, or the host is finishing.
     */
    private boolean hasValidHost() {
        if (webViewContext == null) {
            return false;
        }
        WebViewHost host = webViewContext.getHost();
        return host != null && !host.isFinishing();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
    	// The result must be answered before returning true, since true tells the WebView the
    	// dialog is handled and the page's script waits for the JsResult.
    	if (!hasValidHost()) {
    		result.cancel();
    		return true;
    	}
        return LifeCycleDispatcher.onJsAlert(webViewContext, url, message, new WacJsResult() {
            @Override
            public void confirm(String value) {
                // Alerts carry no value, so any value passed to confirm is dropped.
                result.confirm();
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
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
    	if (!hasValidHost()) {
    		result.cancel();
    		return true;
    	}
        return LifeCycleDispatcher.onJsConfirm(webViewContext, url, message, new WacJsResult() {
            @Override
            public void confirm(String value) {
                // JsResult takes no value, so confirm(value) acts as a plain confirm.
                result.confirm();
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
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
    	if (!hasValidHost()) {
    		result.cancel();
    		return true;
    	}
        return LifeCycleDispatcher.onJsPrompt(webViewContext, url, message, defaultValue, new WacJsResult() {
            @Override
            public void confirm(String value) {
                // Only prompts pass the entered text back to the page.
                result.confirm(value);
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
    public void onReceivedTitle(WebView view, String title) {
        LifeCycleDispatcher.onReceivedTitle(webViewContext, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled by this client.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LifeCycleDispatcher.onProgressChanged(webViewContext, newProgress);
    }

    private ValueCallback<Uri[]> filePathCallback;

    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        ValueCallback<Uri> callback = uri -> valueCallback.onReceiveValue(uri);
        LifeCycleDispatcher.onShowFileChooser(webViewContext, callback);
    }

    @SuppressWarnings("deprecation")
    @Keep
    public void openFileChooser(ValueCallback valueCallback, String accept) {
        // Takes a raw ValueCallback; the lambda passes the chosen Uri through unchanged.
        ValueCallback<Uri> callback = uri -> valueCallback.onReceiveValue(uri);
        LifeCycleDispatcher.onShowFileChooser(webViewContext, callback);
    }

    @SuppressWarnings("UnusedParameters")
    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        ValueCallback<Uri> callback = uri -> valueCallback.onReceiveValue(uri);
        LifeCycleDispatcher.onShowFileChooser(webViewContext, callback);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    @Keep
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser that is still pending is answered with null first, so the earlier request
        // completes before it is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
        this.filePathCallback = filePathCallback;

        try {
            ValueCallback<Uri> callback = this::onFileChosen;
            LifeCycleDispatcher.onShowFileChooser(webViewContext, callback);

        } catch (Throwable throwable) {
        	// Returning false reports that no chooser was shown, so the stored callback is dropped
        	// without being answered.
        	this.filePathCallback = null;
            return false;
        }

        // The stored callback is answered later through onFileChosen.
        return true;
    }
    
    /**
     * Wraps one chosen Uri in a one-element array, or passes null when nothing was chosen. It then
     * clears the pending callback so the next chooser starts fresh.
     */
    private void onFileChosen(Uri uri) {
        if (uri == null) {
        	this.filePathCallback.onReceiveValue(null);
        } else {
        	this.filePathCallback.onReceiveValue(new Uri[]{uri});
        }
        this.filePathCallback = null;
    }
    
}
