/*
 * Routes one URL from an Activity. dispatch requires a scheme and a host, then opens http links in
 * the SDK's web screen, finishes the activity for close links and passes everything else to the
 * host's FinanceCallback. The result and request fields are stored at construction.
 */
package com.jalvotra.financessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvotra.financessdk.manager.FinanceLinkManager;
import com.jalvotra.financessdk.wrap.FinanceCallbackWrap;

import java.security.InvalidParameterException;

public class UrlDispatchEvent {
    public static final String TAG = UrlDispatchEvent.class.getSimpleName();
    private Activity activity;
    private String url;
    private Intent intent;
    private boolean needResult = false;
    private int requestCode = 0;
    private Object data;

    public UrlDispatchEvent(Activity activity, String url, boolean needResult, int requestCode, Object data) {
        this.activity = activity;
        this.url = url;
        this.needResult = needResult;
        this.requestCode = requestCode;
        this.data = data;
    }

    public UrlDispatchEvent(Activity activity, String url, boolean needResult, int requestCode) {
        this(activity, url, needResult, requestCode, null);
    }

    public UrlDispatchEvent(Activity activity, String url) {
        this(activity, url, false, 0);
    }

    protected boolean isValidUrl(String url) {
        boolean result = true;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            result = false;
        } else if (TextUtils.isEmpty(host)) {
            result = false;
        }
        return result;
    }

    public boolean dispatch() throws Exception {
        // Validation runs on the untrimmed string and trimming happens afterwards.
        if (!isValidUrl(url)) {
            throw new InvalidParameterException("url is Illegal");
        } else {
            url = url.trim();
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();

        if (FinanceLinkManager.isHttpScheme(scheme)) {
            intent = FinanceWebViewSDK.createIntent(activity, url);
            // When createIntent gives null, control falls through to the close-link check and then
            // to the host callback.
            if (intent != null) {
                activity.startActivity(intent);
                return true;
            }
        }

        if (FinanceLinkManager.isCloseLink(scheme, host)) {
            activity.finish();
            return true;
        }

        dispatchToWebView(activity, url);
        // Returns true on every path that does not throw, including the host handoff.
        return true;
    }

    protected void dispatchToWebView(Activity activity, String url) {
        FinanceCallbackWrap manage = JalvotraFundEnv.getFinanceCallbackWrap();
        manage.openUrl(activity, url);
    }
}
