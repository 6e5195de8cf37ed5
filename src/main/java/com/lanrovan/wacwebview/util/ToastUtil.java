/*
 * Static helpers: short toasts on the SDK's context, a scheme test for URLs the page keeps loading
 * itself, and a route to the login link.
 */
package com.lanrovan.wacwebview.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributorHelper;

/**
 * Toasts and the login page of the old web SDK.
 */
public class ToastUtil {

    public static void showToast(int resId) {
        // Uses the context held by SDKManager, so no activity is needed.
        Toast.makeText(SDKManager.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(SDKManager.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Web and script URLs, which no app but the page itself opens.
     */
    public static boolean isUnsupportedUri(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || scheme.startsWith("http") || "javascript".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "file".equals(scheme);
    }

    public static void openLoginPage(Activity activity) {
        UrlDistributorHelper.openLink(activity, "lanrovan://login", null);
    }
}
