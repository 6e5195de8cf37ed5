/*
 * Opens a URL in the right web screen. createIntent returns null for an empty or non-http URL, a
 * BBS intent for BBS links and a generic WebView intent otherwise; start launches the intent only
 * when one is built.
 */
package com.jalvotra.financessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.helper.WebViewHelper;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.financessdk.manager.FinanceLinkManager;
import com.jalvotra.financessdk.utils.SDKLog;

public class FinanceWebViewSDK {
    private static final String TAG = FinanceWebViewSDK.class.getSimpleName();

    public static void start(Context context, String url) {
        Intent intent = createIntent(context, url);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
    public static Intent createIntent(Context context, String url) {
        Intent intent;
        if (TextUtils.isEmpty(url) || !WebViewHelper.isHttpUrl(url)) {
            SDKLog.error(TAG, "couldn't launch webview with a null url.");
            intent = null;
        }  else if (FinanceLinkManager.isBbsUrl(Uri.parse(url))) {
            // The cast means BBS URLs need an Activity as the context.
            intent = BBSApplication.createIntent((Activity)context, url);
        } else {
            intent = WebViewHelper.createWebViewIntent(context, url);
        }
        return intent;
    }
}
