package com.lanrovan.android.bbs.sdk.initialization;

import android.app.Application;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseHostLifecycleCallback;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibRNUtils;
import com.lanrovan.android.bbs.sdk.BBSPigeonUtils;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

/**
 * Serves as its own host lifecycle callback, so getHostLifecycleCallback hands back this same
 * instance.
 */
public class BBSSDKLauncher extends BBSBaseHostLifecycleCallback implements SDKLauncher {

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        return this;
    }

    @Override
    public void init(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {

        BBSLibRNUtils.registerModule("@wac/sdk-bbs2");

        BBSLinkInitialize.registerUrlHandlers();

        BBSPigeonUtils.registerPigeons();
    }

}
