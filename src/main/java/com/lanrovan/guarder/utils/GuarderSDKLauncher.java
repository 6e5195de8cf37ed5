/*
 * Supplies a host lifecycle callback whose init, onInit, onForeground and onBackground hooks all
 * have empty bodies. Using this launcher therefore runs nothing at any host lifecycle stage.
 */
package com.lanrovan.guarder.utils;

import android.app.Application;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class GuarderSDKLauncher implements SDKLauncher {
    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        // Each call builds a new anonymous callback instance.
        return new HostLifecycleCallback() {
            @Override
            public void init(Application application, HostInfoExtractor hostInfoExtractor, HostInfoUpdater hostInfoUpdater) {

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
        };
    }
}
