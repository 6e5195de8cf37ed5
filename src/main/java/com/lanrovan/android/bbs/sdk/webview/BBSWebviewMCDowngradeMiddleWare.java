/*
 * On API 21 and above, when a URL that starts with one of three fixed forum host prefixes begins
 * to load, this sets the web view's mixed-content policy to compatibility mode. It never consumes
 * the load.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewUrlLoad;
import com.android.lanrovan.webview.middleware.Stop;

public class BBSWebviewMCDowngradeMiddleWare implements IOnWebViewUrlLoad {

    @Override
    public boolean onUrlLoad(WacWebViewContext context, String url, Stop stop) {
        if (!TextUtils.isEmpty(url)) {
            // setMixedContentMode exists only from Lollipop on, so older devices skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (url.startsWith("https://bbs.forum-cloud.example")
                        || url.startsWith("https://bbs.staging.forum.example")
                        || url.startsWith("https://bbs.forum.example")) {
                    // The cast requires the context's web view to be an android WebView.
                    WebView webView = (WebView) context.getWebView();
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }
        }
        // Returning false lets loading go on. The setting stays on the WebView for later loads,
        // including loads from other hosts.
        return false;
    }
}
