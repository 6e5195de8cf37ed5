/*
 * Shows one web page full screen: onCreate builds a WebView in code, without a layout file, and
 * loads the forum host's /jishi.html into it.
 */
package com.lanrovan.android.bbs.sdk.duiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;

/**
 * The credit mall (集市): the forum's /jishi.html page in a plain WebView, outside the web SDK's
 * middlewares, which send that page here.
 */
public class CreditActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CreditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The address is built from the configured forum host, so it follows whatever host
        // BBSHostConfig returns.
        webView.loadUrl(BBSHostConfig.getBbsHost() + "/jishi.html");
    }
}
