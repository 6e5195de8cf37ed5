/*
 * Hosts a WebView screen that loads a start URL from the launching intent and sends a fixed set of
 * device and app headers with it. onCreate inflates the layout. initViews then finds the WebView,
 * applies settings, lets the subclass configure it through configureWebView and fills the header
 * map. Only after that is the URL loaded. The header map lives as long as the activity, and
 * getHeaders exposes it so subclasses can attach the same headers to later loads.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanrovan.android.loginregistersdk.R;

import java.util.HashMap;
import java.util.Map;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

public abstract class LrBaseWebActivity extends LrBaseActivity {
    private static final String logTag = LrBaseWebActivity.class.getSimpleName();
    /**
     * Intent extra key for the URL loaded when the screen opens; getStartUrl reads it, and
     * subclasses may override that lookup.
     */
    public static final String EXTRA_START_URL = "extra-start-url";

    private Map<String, String> extraHeaders = new HashMap<>();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_act_browser);
        initViews();
        // Must run after initViews, because it needs both the WebView and the headers that step
        // fills.
        onAuthorizeFinished();
    }

    protected String getStartUrl() {
        Intent intent = getIntent();
        return intent.getStringExtra(EXTRA_START_URL);
    }

    private void onAuthorizeFinished() {
        final String url = getStartUrl();
        // isNetworkUrl accepts only http and https URLs and rejects null, so an absent extra or a
        // non-web value ends the activity with a toast instead of loading.
        if (URLUtil.isNetworkUrl(url)) {
            Log.debug(logTag, "first load url = " + url);
            webView.loadUrl(url, extraHeaders);
        } else {
            finish();
            LrApplication.showToastRes(R.string.lr_bad_url);
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        initWebSettings();
        addHeaders();
    }

    /**
     * 初始化webview的参数
     */
    private void initWebSettings() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //移除系统默认注入的 JS 接口
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setNeedInitialFocus(true);

        webSettings.setDomStorageEnabled(true);
        // The subclass hook runs after the base settings, so it can override any of them, and it
        // runs before any page is loaded.
        configureWebView(webView);
    }

    private void addHeaders() {
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
        }

        SDKManager sdkManager = SDKManager.getInstance();
        String deviceId = sdkManager.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            extraHeaders.put("X-DEVICEID", deviceId);
        }
        String channelCode = sdkManager.getMarketCode();
        if (!TextUtils.isEmpty(channelCode)) {
            extraHeaders.put("X-MC", channelCode);
        }

        String versionName = sdkManager.getAppVersion();
        if (!TextUtils.isEmpty(versionName)) {
            extraHeaders.put("X-APPVER", versionName);
        }

        String platform = String.valueOf(sdkManager.getPlatform());
        if (!TextUtils.isEmpty(platform)) {
            extraHeaders.put("X-PLATFORM", platform);
        }
    }

    /**
     * Returns the field itself, so callers share the same headers that addHeaders filled.
     */
    public Map<String, String> getHeaders() {
        return extraHeaders;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ViewGroup contentFrameLayout = ((ViewGroup) getWindow().getDecorView());
            contentFrameLayout.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(false);
            webView = null;
        }
    }

    /**
     * Called once from initWebSettings during onCreate, before the headers are filled and before
     * the first load.
     */
    protected abstract void configureWebView(WebView webView);
}
