/*
 * Decides whether a URL loaded in the web view signals an authorization failure. If it does, it
 * triggers either a login request or the token-failure callback, and it returns true only when one
 * of them ran.
 */
package com.jalvotra.financessdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.manager.FinanceLinkManager;

/**
 * 处理webview的工具类。
 */
public final class WebViewUtil {
    public static final String TAG = WebViewUtil.class.getSimpleName();

    /**
     * 处理授权失败。
     *
     * @param context webview的context
     * @param url 网址
     */
    public static boolean handleAuthFailure(WacWebViewContext context, String url) {
        boolean deal = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                // The "relogin" test matches anywhere in the raw URL, but only on hosts that
                // FinanceLinkManager accepts.
                if (url.contains("relogin") && FinanceLinkManager.isJalvotraHost(uri)) {
                    // 授权失败
                    WebViewHelper.requestLogin(context);
                    deal = true;
                } else if ("1".equals(uri.getQueryParameter("token_failure"))) {
                    JalvotraFundEnv.getFinanceCallbackWrap().onTokenFailure(context.getWebView().getContext());
                    deal = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deal;
    }
}
