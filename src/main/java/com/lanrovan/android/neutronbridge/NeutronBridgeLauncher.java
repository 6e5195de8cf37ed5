package com.lanrovan.android.neutronbridge;

import android.app.Application;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

import unnamed.NeutronRouteRegistrar;

public class NeutronBridgeLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return new HostLifecycleCallback() {
            @Override
            public void onInit(Application application) {

            }

            // Only init does any work, starting config sync and registering the RN "neutron"
            // command; the other lifecycle hooks are left empty.
            @Override
            public void init(Application application, HostInfoExtractor infoExtractor, HostInfoUpdater infoUpdater) {
                NeutronManage.getInstance().startConfigSync();
                // once per process, however often the host starts (PigeonManager refuses a name twice)
                if (PigeonManager.getInstance().get("neutron") == null) {
                    NeutronRouteRegistrar.registerNeutronRoute();
                }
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
