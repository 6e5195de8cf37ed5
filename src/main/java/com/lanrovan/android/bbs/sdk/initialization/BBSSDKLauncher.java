/*
 * Starts the forum SDK inside a host app and serves as its own host lifecycle callback. init
 * returns early when a pigeon named BBSSelectTag already exists. Otherwise it registers a React
 * Native module name, the forum's link handlers and its pigeons, and then adds twelve web-view
 * middlewares to the shared MiddlewareManager. The BBSSelectTag check comes before any
 * registration, so a call that returns there adds nothing.
 */
package com.lanrovan.android.bbs.sdk.initialization;

import android.app.Application;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseHostLifecycleCallback;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibRNUtils;
import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.lanrovan.android.bbs.sdk.BBSPigeonUtils;
import com.lanrovan.android.bbs.sdk.webview.BBSActionBarMiddleWare;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.bbs.sdk.webview.BBSCloseOverScrollMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSCustomErrorViewMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSHideBackIconMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSInterceptFixMixedMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSInterceptMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSJS2PostMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSOpenHardWareMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.BBSSurveyActive;
import com.lanrovan.android.bbs.sdk.webview.BBSWebviewMCDowngradeMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.detail.BBSThreadDetailMiddleWare;
import com.lanrovan.android.bbs.sdk.webview.vote.BBSPostVoteMiddleWare;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class BBSSDKLauncher extends BBSBaseHostLifecycleCallback implements SDKLauncher {

    /**
     * Returns the launcher itself, so the host's lifecycle events go to the handling inherited
     * from BBSBaseHostLifecycleCallback.
     */
    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return this;
    }

    @Override
    public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
        // once per process, however often the host starts (PigeonManager refuses a name twice)
        if (PigeonManager.getInstance().get("BBSSelectTag") != null) {
            return;
        }

        BBSLibRNUtils.registerModule("@wac/sdk-bbs2");

        // Adds the home and thread-reply link processors. Once BBSSelectTag exists, the guard
        // above keeps later init calls from registering them again.
        BBSLinkInitialize.registerUrlHandlers();

        BBSPigeonUtils.registerPigeons();

        // The forum's web pages: after the web SDK's own middlewares (its launcher comes first).
        MiddlewareManager manager = MiddlewareManager.getInstance();
        // Each middleware is a new instance created here. The error-view middleware comes from a
        // factory method rather than a constructor and is added last.
        manager.addMiddleware(new BBSWebviewMCDowngradeMiddleWare());
        manager.addMiddleware(new BBSInterceptFixMixedMiddleWare());
        manager.addMiddleware(new BBSInterceptMiddleWare());
        manager.addMiddleware(new BBSActionBarMiddleWare());
        manager.addMiddleware(new BBSHideBackIconMiddleWare());
        manager.addMiddleware(new BBSCloseOverScrollMiddleWare());
        manager.addMiddleware(new BBSOpenHardWareMiddleWare());
        manager.addMiddleware(new BBSSurveyActive());
        manager.addMiddleware(new BBSJS2PostMiddleWare());
        manager.addMiddleware(new BBSPostVoteMiddleWare());
        manager.addMiddleware(new BBSThreadDetailMiddleWare());
        manager.addMiddleware(BBSCustomErrorViewMiddleWare.createErrorViewMiddleWare());
    }

}
