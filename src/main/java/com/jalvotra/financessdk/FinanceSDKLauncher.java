/*
 * Connects the finance SDK to the host app's lifecycle through the HostLifecycleCallback returned
 * by getHostLifecycleCallback. init stores the Application, hands the host info extractor to
 * JalvotraFundEnv, registers the finance web middlewares, fetches switches and creates the profile
 * store. onForeground marks the token flag and copies the host's tokens into WebView cookies for
 * the main site's domain, then starts the launch check. onBackground reverses this by clearing the
 * flag, logging out and deleting every cookie. The application field is shared between the
 * callback and clearCookies, and the callback's profileUser exists only after init.
 */
package com.jalvotra.financessdk;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.jalvotra.financessdk.app.middleware.FinanceChangePwdBridgeMiddleWare;
import com.jalvotra.financessdk.app.middleware.FinanceGesturePasswordMiddleWare;
import com.jalvotra.financessdk.app.middleware.FinanceJsCallbackMiddleWare;
import com.jalvotra.financessdk.app.middleware.FinancePaySuccessMiddleWare;
import com.jalvotra.financessdk.app.middleware.FinanceThemeMiddleWare;
import com.jalvotra.financessdk.app.middleware.FinanceTitleSetMiddleWare;
import com.jalvotra.financessdk.app.middleware.FinanceUrlDistributorMiddleWare;
import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.financessdk.manager.SwitchManager;
import com.jalvotra.financessdk.utils.PrimitiveTypeUtil;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;

public class FinanceSDKLauncher implements SDKLauncher {
    private Application application;

    @SuppressWarnings("deprecation")
    public static void syncCookies(String mainSiteUrl,
                                   Context context, String visitToken, String refreshToken) throws Exception {
        // createInstance must run before CookieSyncManager.getInstance() below; the legacy API
        // throws if no instance exists.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String host = extractDomain(mainSiteUrl);
        String accessToken = "access_token=" + PrimitiveTypeUtil.nullToEmpty(visitToken);
        // access_token and wctk both carry the visit token; only refresh_token carries the second
        // value.
        String tvisitToken = "wctk=" + PrimitiveTypeUtil.nullToEmpty(visitToken);
        String refreshTokenCookie = "refresh_token=" + PrimitiveTypeUtil.nullToEmpty(refreshToken);
        cookieManager.setCookie(host, accessToken);
        cookieManager.setCookie(host, tvisitToken);
        cookieManager.setCookie(host, refreshTokenCookie);
        CookieSyncManager.getInstance().sync();
    }


    // 从给定的 url 字符串解析出主机域名
    private static String extractDomain(String mainUrl) {
        // If parsing fails, for instance a null host or a host without a dot, the exception is
        // caught and the empty string is returned.
        String domain = "";
        try {
            Uri uri = Uri.parse(mainUrl);
            String host = uri.getHost();
            int index = host.indexOf(".");
            domain = host.substring(index, host.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        CookieSyncManager.createInstance(application);
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop on, cookies are removed asynchronously and the result is ignored through
        // an empty callback. Older releases use the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new HostLifecycleCallback() {
            // Created in init and used by onForeground and onBackground, so those rely on init
            // having run first.
            private ProfileUser profileUser;

            @Override
            public void init(Application app, HostInfoExtractor hostInfoExtractor,
                             HostInfoUpdater hostInfoUpdater) {
                application = app;

                JalvotraFundEnv.getAppInfoExtractWrap().setDelegate(hostInfoExtractor);
                MiddlewareManager.getInstance().addMiddleware(new FinanceChangePwdBridgeMiddleWare());
                MiddlewareManager.getInstance().addMiddleware(new FinanceGesturePasswordMiddleWare());
                MiddlewareManager.getInstance().addMiddleware(new FinanceJsCallbackMiddleWare());
                MiddlewareManager.getInstance().addMiddleware(new FinancePaySuccessMiddleWare());
                MiddlewareManager.getInstance().addMiddleware(new FinanceThemeMiddleWare());
                MiddlewareManager.getInstance().addMiddleware(new FinanceTitleSetMiddleWare());
                MiddlewareManager.getInstance().addMiddleware(new FinanceUrlDistributorMiddleWare());
                // Switches are fetched once per init, after all middlewares are registered.
                SwitchManager.getInstance().fetchSwitch();
                profileUser = new ProfileUser(application);
            }

            @Override
            public void onInit(Application app) {
                // Only refreshes the Application reference and does none of init's setup.
                application = app;
            }

            @Override
            public void onForeground() {
                try {
                    profileUser.edit().putBoolean("key_has_set_lanrovan_token", true).apply();

                    // The host's access token becomes the visit token, and its session id becomes
                    // the refresh token for the cookies.
                    String visitToken = SDKManager.getInstance().getExtractor().getAccessToken();
                    String refreshToken = SDKManager.getInstance().getExtractor().getSessionId();

                    syncCookies(JalvotraFundEnv.getMainSite(), application, visitToken, refreshToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs outside the try, so the launch check starts even when the token or cookie
                // steps throw.
                SDKGlobalConfig.getControlCenter().getSdkLaunchController().startLaunchCheck();
            }

            @Override
            public void onBackground() {
                try {
                    profileUser.edit().putBoolean("key_has_set_lanrovan_token", false).apply();
                    // Logout runs before the cookies are cleared. Any exception in this sequence
                    // is printed and the remaining steps are skipped.
                    JalvotraFundEnv.logout(application);
                    clearCookies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
