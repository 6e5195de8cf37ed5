/*
 * No-op implementation of the host lifecycle and SDK launcher interfaces, meant to be overridden.
 * getHostLifecycleCallback gives the host a wrapper that posts each callback to the main looper
 * and then calls the matching method on this instance. Subclass overrides therefore run on the
 * main thread whatever thread the host calls from, in the order posted, and only after the host's
 * own call has returned.
 */
package com.lanrovan.android.bbs.lib.profession.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class BBSBaseHostLifecycleCallback implements HostLifecycleCallback, SDKLauncher {

    /**
     * Empty by default; subclasses override only the hooks they need.
     */
    @Override
    public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
    }

    @Override
    public void onInit(Application application) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * The host calls these when its user signs in or out; the wrapper returned by
     * getHostLifecycleCallback does not forward them.
     */
    public void onLogin() {
    }

    public void onLogout() {
    }

    // Forwards every host lifecycle callback to this instance on the main thread
    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new HostLifecycleCallback() {
            // The handler is tied to the main looper, so each posted call waits behind the work
            // already queued on the main thread.
            private Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void init(Application loginApplication, HostInfoExtractor hostInfoExtractor, HostInfoUpdater hostInfoUpdater) {
                // Arguments are captured by the lambda and used later, when the main thread runs
                // the post.
                mainHandler.post(() -> BBSBaseHostLifecycleCallback.this.init(loginApplication, hostInfoExtractor, hostInfoUpdater));
            }

            @Override
            public void onInit(Application loginApplication) {
                mainHandler.post(() -> BBSBaseHostLifecycleCallback.this.onInit(loginApplication));
            }

            @Override
            public void onForeground() {
                mainHandler.post(BBSBaseHostLifecycleCallback.this::onForeground);
            }

            @Override
            public void onBackground() {
                mainHandler.post(BBSBaseHostLifecycleCallback.this::onBackground);
            }
        };
    }
}
