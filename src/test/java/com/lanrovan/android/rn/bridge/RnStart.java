package com.lanrovan.android.rn.bridge;

import android.app.Application;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.neutronbridge.NeutronBridgeLauncher;
import com.lanrovan.android.rxactivityresult.WacRxActivityResult;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The start's host block for the RN tests while the Application gives SDKManager no host info:
 * the router's launcher (route config) and ReactBridgeSDK.initSdk, as CommunityApplication runs
 * them once a host is given, and the activity-result helper that routes for a result start pages
 * through (the web and forum launchers register it). initSdk runs once a process.
 */
class RnStart {

    static void ensure() {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        new NeutronBridgeLauncher().getHostLifecycleCallback()
                .init(app, SDKManager.getInstance().getExtractor(), SDKManager.getInstance().getUpdater());
        WacRxActivityResult.init(app);
        ReactBridgeSDK.initSdk(app);
    }
}
