package com.lanrovan.community;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.lanrovan.android.console.ConsoleLifecycleCallback;
import com.lanrovan.android.console.ConsoleSDK;
import com.lanrovan.android.libfingerprint.FingerprintTask;
import com.lanrovan.android.pushsdk.PushConfig;
import com.lanrovan.android.pushsdk.PushInitializer;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.seltadex.sdk.SeltadexSdkInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The host: gives SDKManager the application and starts every SDK launcher.
 */
public class CommunityApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKManager.getInstance().init(this, null, null);
        List<Class<? extends SDKLauncher>> launchers = new ArrayList<Class<? extends SDKLauncher>>();
        SDKManager.getInstance().startSdks(launchers);
        // infra: the shake-to-open debug console, in debuggable builds
        ConsoleSDK.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        registerActivityLifecycleCallbacks(new ConsoleLifecycleCallback());
        // infra: Getui push; its client id reaches GeTuiIntentService, which uploads it
        PushInitializer.init(new PushConfig.ConfigBuilder().enableGetui().build());
        // share, pay, trading and guard
        SeltadexSdkInitializer.init(this);
        new FingerprintTask().collect(false, false);
    }
}
