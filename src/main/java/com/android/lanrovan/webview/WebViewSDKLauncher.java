/*
 * Connects the web view SDK to the host app's lifecycle. init sets the SDK up, and onInit
 * registers the middleware chain. Foreground and background switches refresh the tracing session
 * id and then write or blank the auth cookies.
 */
package com.android.lanrovan.webview;

import android.app.Application;

import com.android.lanrovan.webview.helper.WacCookieManager;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class WebViewSDKLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new HostLifecycleCallback() {

            @Override
            public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
                WebViewSDK.init(application);
            }

            @Override
            public void onInit(Application application) {
                // Second stage: the tel: interceptor first and the UI finish middleware last.
                WebViewSDK.registerMiddlewares();
            }

            @Override
            public void onForeground() {
                // 刷新 SessionId
                PointTraceSessionManager.getInstance().refreshSessionId();
                // Rewrites the token cookies for every whitelisted host, but only while the user
                // is logged in.
                WacCookieManager.getInstance().syncAuthCookies();
            }

            @Override
            public void onBackground() {
                // 刷新 SessionId
                PointTraceSessionManager.getInstance().refreshSessionId();
                // Blanks the four token cookies on every host whatever the login state. The next
                // onForeground sync refills them if the user is still logged in.
                WacCookieManager.getInstance().clearAuthCookies();
            }
        };
    }
}
