/*
 * Wires the BBS library into a host app. The host uses this object as the SDK launcher and,
 * through getHostLifecycleCallback(), as its lifecycle callback. init() sets things up in order:
 * activity lifecycle tracking, the global app context, React Native packages, pigeon
 * registrations, RxActivityResult, the multimedia repository, Fresco and WebView debugging.
 * onLogin() and onLogout() pass session changes to React Native and to the login-state utilities.
 */
package com.lanrovan.android.bbs.lib.profession.initialization;

import android.app.Application;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jalvotra.multimediamanager.MultimediaRepository;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactPackage;
import com.remobile.toast.RCTToastPackage;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseHostLifecycleCallback;
import com.lanrovan.android.bbs.lib.profession.pigeon.BBSLibPigeonRegisterUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibRNUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.rn.bridge.ReactPackageManager;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.extension.app.AppContextStatic;

import rx_activity_result.RxActivityResult;

public class BBSLibSdkLauncher extends BBSBaseHostLifecycleCallback implements SDKLauncher {
    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        // Returning this object routes the host's login and logout events to onLogin() and
        // onLogout() below.
        return this;
    }

    @Override
    public void init(Application application, HostInfoExtractor hostInfoExtractor, HostInfoUpdater hostInfoUpdater) {
        // A new callbacks object is added on every init() call, so two calls register two of them.
        application.registerActivityLifecycleCallbacks(new BBSLibActivityLifecycleCallbacks());

        AppContextStatic.setAppContext(application);

        // Runs on each init, but registerReactPackages() skips packages already present.
        registerReactPackages();

        BBSLibPigeonRegisterUtils.registerAll();

        registerRxActivityResult(application);

        MultimediaRepository.init(application);

        // Downsampling lets Fresco decode large images at a reduced size, which lowers memory use.
        Fresco.initialize(application, ImagePipelineConfig
                .newBuilder(application)
                .setDownsampleEnabled(true)
                .build());

        // The WebView debugging API exists only from KitKat, which is why the version guard is
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView debugging follows the host's debug mode (off while the host gives no info).
            WebView.setWebContentsDebuggingEnabled(hostInfoExtractor != null && hostInfoExtractor.isTestEnv());
        }
    }

    @Override
    public void onLogin() {
        // React Native is notified first, then native listeners through notifyLoginStatus.
        BBSLibRNUtils.BBSReactNativeListenerUtils.emitUserLogin();
        BBSLoginStateUtils.notifyLoginStatus(true);
    }

    @Override
    public void onLogout() {
        BBSLibRNUtils.BBSReactNativeListenerUtils.emitUserLogout();
        BBSLoginStateUtils.notifyLoginStatus(false);
        // Removes every WebView cookie, so pages loaded after logout carry none of the previous
        // session's cookies.
        CookieManager.getInstance().removeAllCookie();

    }

    /**
     * Packages are matched by exact class, so a subclass of either package does not count as
     * present and a second instance is added.
     */
    private static void registerReactPackages() {
        boolean hasAddRCTToastPackage = false;
        boolean hasAddBBSReactPackage = false;
        for (ReactPackage reactPackage : ReactPackageManager.getPackages()) {
            if (reactPackage.getClass() == RCTToastPackage.class) {
                hasAddRCTToastPackage = true;
            }

            if (reactPackage.getClass() == BBSLibRNUtils.BBSReactPackage.class) {
                hasAddBBSReactPackage = true;
            }
        }

        if (!hasAddBBSReactPackage) {
            ReactPackageManager.registerPackage(new BBSLibRNUtils.BBSReactPackage());
        }

        if (!hasAddRCTToastPackage) {
            ReactPackageManager.registerPackage(new RCTToastPackage());
        }
    }

    private static void registerRxActivityResult(Application app) {
        // The builder throws IllegalStateException while RxActivityResult is not yet registered
        try {
            // Building a throwaway builder works as a probe: if it succeeds, registration is
            // already in place and nothing else runs.
            new RxActivityResult.Builder<>("register probe");
        } catch (IllegalStateException ex) {
            // Registration happens only when the probe reports that it is missing.
            RxActivityResult.register(app);
        } catch (Throwable ex) {
            // Any other failure is printed and swallowed, so init() continues without
            // registering.
            ex.printStackTrace();
        }
    }
}
