/*
 * Hosts a WebView inside a fragment. onCreate reads the start URL and a loading-dialog flag from
 * the arguments, and onCreateView builds the view tree. Page events drive the UI: a page start
 * shows the progress strip and the optional dialog; a finish records the URL, injects the bridge
 * scripts and hides loading; a load error shows a toast. Messages from the page arrive through the
 * JavaScript prompt and go to the JsBridgeRequest built around the subclass's handler. Methods
 * that use webView or progressBar rely on onCreateView having run.
 */
package com.lanrovan.wacwebview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.jsbridge.JsBridgePipe;
import com.android.lanrovan.webview.jsbridge.WacJsCallJava;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.wacwebview.jsbridge.handler.BaseJsCallHandler;
import com.lanrovan.wacwebview.widget.WvLoadingDialog;
import com.lanrovan.wacwebview.widget.WvLoadingProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import unnamed.JsBridgeRequest;

/**
 * The old web SDK's page (arguments "from_url", "is_show_loading"): a WebView with a progress
 * strip, the page bridge (raw/bridge.js over the prompt pipe) to the handler of createJsHandler,
 * and the URL hook shouldOverrideUrlLoading for subclasses.
 */
public abstract class WvBaseWebFragment extends Fragment {
    /**
     * Null until onCreateView; goBack, onBackPressed and executeJs check for null before using it.
     */
    protected WebView webView;
    protected String initialUrl;
    /**
     * The last URL reported by onPageFinished. getUrl falls back to initialUrl until one arrives.
     */
    protected String currentUrl;
    protected int loadStyle;
    protected JsBridgeRequest jsCallback;
    /**
     * Set in onCreateView. showLoading and hideLoading use it directly, so they are only valid
     * once the view exists.
     */
    private WvLoadingProgressBar progressBar;
    /**
     * Created on the first showLoading that needs it, then reused.
     */
    private WvLoadingDialog loadingDialog;
    private boolean showLoadingDialog;

    protected abstract BaseJsCallHandler createJsHandler(WebView webView);

    /**
     * @return true when the URL is handled here and must not be loaded
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are treated as an empty bundle, which gives a null initialUrl and no
        // loading dialog.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        initialUrl = args.getString("from_url");
        showLoadingDialog = args.getBoolean("is_show_loading", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        root.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View strip = new View(getActivity());
        strip.setBackgroundColor(Color.rgb(0xE5, 0x4D, 0x42));
        strip.setVisibility(View.GONE);
        // The strip starts hidden at zero width and is pinned to the top. Its height is 3dp
        // converted by screen density, for example 9 px at density 3.0.
        root.addView(strip, new FrameLayout.LayoutParams(0, (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
        progressBar = new WvLoadingProgressBar(getActivity(), strip);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Content debugging is turned on only when an extractor exists and reports a test
        // environment.
        if (SDKManager.getInstance().getExtractor() != null && SDKManager.getInstance().getExtractor().isTestEnv()) {
            enableDebugMode();
        }
        // The bridge must exist before page callbacks deliver messages, and a new one with a fresh
        // handler is made each time the view is created.
        jsCallback = new JsBridgeRequest(webView, createJsHandler(webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WvBaseWebFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                // The bridge is injected after every finished load, because a newly loaded page
                // does not keep the previous page's scripts.
                injectBridge();
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every reported load error, whatever its code, hides loading and shows the
                // no-network toast.
                showError();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Returning false lets the WebView handle the prompt itself when the message is
                // not bridge JSON.
                return handleBridgePrompt(message, result);
            }
        });
        return root;
    }

    /**
     * The prompt pipe of raw/bridge.js: {"method":"handleMessageFromJs","args":[message,
     * responseId, responseData, callbackId, handlerName]}.
     */
    boolean handleBridgePrompt(String message, JsPromptResult result) {
        try {
            JSONObject json = new JSONObject(message);
            JSONArray args = json.getJSONArray("args");
            // Messages with another method name or a null first argument are still confirmed but
            // not handled. A null callback id in args[3] is passed on as null.
            if ("handleMessageFromJs".equals(json.getString("method")) && !args.isNull(0)) {
                jsCallback.handleMessage(args.getString(0), args.isNull(3) ? null : args.getString(3));
            }
            // Confirming with a fixed JSON string gives the page's prompt call that string as its
            // return value.
            result.confirm("{\"code\":200}");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void injectBridge() {
        // The pipe script is evaluated before raw/bridge.js, in that order.
        executeJs(new WacJsCallJava("web", JsBridgePipe.class).getPipe());
        InputStream is = getResources().openRawResource(R.raw.bridge);
        // The \A delimiter makes the Scanner return the whole stream as one token, and an empty
        // resource yields an empty script.
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        executeJs("javascript:" + (scanner.hasNext() ? scanner.next() : ""));
    }

    public boolean isActive() {
        // True only while the fragment is attached and its activity is not finishing; showLoading
        // checks it before showing the dialog.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Back in the page history, or the screen closes.
     */
    public void goBack() {
        // With no page history, the whole activity finishes, not just this fragment.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * @return true when the page went back in its history
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // false tells the caller to do its own back handling.
        return false;
    }

    public void showLoading() {
        progressBar.start();
        // The strip always starts, but the dialog appears only when the arguments asked for it and
        // the fragment is active.
        if (showLoadingDialog && isActive()) {
            if (loadingDialog == null) {
                loadingDialog = new WvLoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        progressBar.finish();
        // The dialog is left alone if it was never created or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showError() {
        hideLoading();
        showToast(com.lanrovan.wacwebview.R.string.wv_txtNoNetworkPrompt);
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void executeJs(String js) {
        if (webView != null) {
            // evaluateJavascript needs API 19, and the null callback discards the script's result.
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * The headers of every page load.
     */
    protected Map<String, String> buildHeaders() {
        // Builds a new map on each call; the platform value is turned into a string.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-APPVER", SDKManager.getInstance().getAppVersion());
        headers.put("X-PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
        headers.put("X-MC", SDKManager.getInstance().getMarketCode());
        return headers;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setLoadStyle(int loadStyle) {
        this.loadStyle = loadStyle;
    }

    public String getUrl() {
        // Until a page finishes, this returns the argument URL, which may be null.
        return currentUrl == null ? initialUrl : currentUrl;
    }

    protected void enableDebugMode() {
        // This static switch turns on debugging for every WebView in the app, not only this one.
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
