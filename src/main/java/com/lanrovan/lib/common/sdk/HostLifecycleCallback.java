/*
 * Hooks an SDK hands to SDKManager: init and then onInit run once at start, followed by foreground
 * and background events.
 */
package com.lanrovan.lib.common.sdk;

import android.app.Application;

public interface HostLifecycleCallback {

    void init(Application app, HostInfoExtractor info, HostInfoUpdater updater);

    void onInit(Application app);

    void onForeground();

    void onBackground();
}
