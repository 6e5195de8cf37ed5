/*
 * Static settings for the forum module: an enabled flag, a plate id key, two base URLs and a
 * replaceable URL interceptor. It also reports login state from the SDK's access token. It builds
 * browse intents whose arguments depend on the URL path and query.
 */
package com.jalvotra.caimibbssdk.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalvotra.caimibbssdk.UrlIntercepter;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.lanrovan.lib.common.sdk.SDKManager;

public final class BBSApplication {

    private BBSApplication() {
    }

    private static boolean enabled = true;
    private static String plateIdKey = "portfolioPlateId";

    private static String baseUrl = "http://bbs.example";
    private static String zichanUrl = "https://portfolio.example";

    private static UrlIntercepter defaultUrlIntercepter = BBSApplication::defaultIntercept;

    // 默认不拦截任何 URL
    static boolean defaultIntercept(WebView view, String url) {
        return false;
    }

    private static UrlIntercepter urlIntercepter = defaultUrlIntercepter;

    public static UrlIntercepter getUrlIntercepter() {
        // A null field falls back to the default, so callers always get an interceptor, which by
        // default returns false.
        return urlIntercepter == null ? defaultUrlIntercepter : urlIntercepter;
    }

    public static void setUrlIntercepter(UrlIntercepter urlIntercepter) {
        // Passing null restores the default behaviour through the getter.
        BBSApplication.urlIntercepter = urlIntercepter;
    }

    public static boolean isLoggedIn() {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(SDKManager.getInstance().getExtractor().getAccessToken());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getPlateIdKey() {
        return plateIdKey;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getZichanUrl() {
        return zichanUrl;
    }

    public static Intent createIntent(Activity activity, String url) {
        Intent launchIntent;
        Uri uri = Uri.parse(url);
        // This is a suffix match, so any path ending in thread or viewFeed counts. For example,
        // /forum/thread?tid=7 passes tid 7 with the value 2, and /feed/viewFeed?id=3 passes 3 the
        // same way.
        if (uri.getPath().endsWith("thread")) {
            String tid = uri.getQueryParameter("tid");
            launchIntent = BBSUIHelper.createBrowseIntent(activity, url, "", tid, 2, 0);
        } else if (uri.getPath().endsWith("viewFeed")) {
            String wid = uri.getQueryParameter("id");
            launchIntent = BBSUIHelper.createBrowseIntent(activity, url, "", wid, 2, 0);
        } else {
            // Other paths pass 0. With a non-empty title parameter, the tid parameter goes into
            // the third argument instead of the fourth.
            if (TextUtils.isEmpty(uri.getQueryParameter("title"))) {
                launchIntent = BBSUIHelper.createBrowseIntent(activity, url, "", "", 0, 0);
            } else {
                launchIntent = BBSUIHelper.createBrowseIntent(activity,
                        url, uri.getQueryParameter("tid"), "",
                        0,
                        0);
            }
        }
        return launchIntent;
    }
}
