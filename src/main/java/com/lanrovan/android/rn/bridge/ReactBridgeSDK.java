/*
 * Static entry point that sets up the React Native bridge once per process. It checks that
 * SDKManager and NeutronManage are ready, picks a multi- or single-bundle policy from the
 * configuration, and loads native libraries. It then registers native modules, lifecycle callbacks
 * and pigeons, checks the bundle, and starts the scheduled bundle fetch, the perf monitor and
 * ThunderSDK. All state lives in static fields. setConfiguration must run before initSdk, because
 * initSdk reads the configuration to choose the policy.
 */
package com.lanrovan.android.rn.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.soloader.SoLoader;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.reduxpigeon.PigeonListening;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.reduxpigeon.PigeonPromise;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.rn.bridge.bundle.ReactBundlePolicy;
import com.lanrovan.android.rn.bridge.bundle.multi.MultiBundlePolicyImpl;
import com.lanrovan.android.rn.bridge.bundle.single.SingleBundlePolicyImpl;
import com.lanrovan.android.rn.bridge.callback.ActivityLifecycleCallback;
import com.lanrovan.android.rn.bridge.config.WaxConfig;
import com.lanrovan.android.rn.bridge.module.ReactLoaderModule;
import com.lanrovan.android.rn.bridge.monitor.AppLifecycleMonitor;
import com.lanrovan.android.rn.bridge.monitor.RNPerfMonitor;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterCallback;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterFragmentCallback;
import com.lanrovan.android.rn.bridge.ui.piegon.StatusColorPigeonListening;
import com.lanrovan.android.rn.bridge.util.PerfLog;
import com.lanrovan.android.thunder.ThunderSDK;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;

public class ReactBridgeSDK {

    private static Application application;
    private static WacReactNativeHost reactNativeHost;
    private static ReactConfiguration configuration;
    private static ReactBundlePolicy bundlePolicy;

    private static ScheduleConfig scheduleConfig;

    /**
     * Set only at the very end of initSdk, so an exception thrown partway leaves it false and a
     * later call starts over.
     */
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initSdk(Application app) {
        initSdk(app, false);
    }

    /**
     * synchronized together with the initialized flag turns repeat calls into no-ops.
     */
    public static synchronized void initSdk(Application app, boolean asyncSoLoad) {
        if (initialized) {
            return;
        }

        // Stored before the checks run, so getApplication returns the app even if a check below
        // throws.
        application = app;

        if (SDKManager.getInstance().getContext() == null) {
            throw new RuntimeException("please init SDKManager first!");
        }

        if (NeutronManage.getInstance().getScheduleConfig() == null) {
            throw new RuntimeException("请先初始化统跳sdk!");
        }

        ReactBundlePolicy policy;
        // The policy must be assigned before setScheduleConfig below, because buildScheduleConfig
        // takes its callback from bundlePolicy.
        if (getConfiguration().isMultiBundle()) {
            policy = new MultiBundlePolicyImpl();
        } else {
            policy = new SingleBundlePolicyImpl();
        }
        bundlePolicy = policy;

        // With asyncSoLoad the native libraries load on the AsyncTask thread pool, and initSdk
        // continues without waiting for that load to finish.
        if (asyncSoLoad) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SoLoader.init(application, false);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            SoLoader.init(application, false);
        }

        registerBridges();

        WaxConfig.init(application);

        getBundlePolicy().getBundleManager().checkBundle();

        // Default schedule: interval 30 with the FOREGROUND option. buildScheduleConfig adds the
        // callback, project name, app version and URL.
        ScheduleConfig config = new ScheduleConfig();
        config.interval = 30L;
        config.option = ScheduleConfig.Option.FOREGROUND;

        ReactBridgeSDK.setScheduleConfig(config);

        RNPerfMonitor.init();

        ThunderSDK.init(application);

        initialized = true;
    }

    public static void setConfiguration(ReactConfiguration config) {
        configuration = config;
    }

    public static void setScheduleConfig(ScheduleConfig config) {
        // The built config is always stored, but polling starts only when developer support is
        // off, the bundle was not built locally, and scheduling is enabled. This method reads the
        // configuration field directly and creates the React host, so the configuration and the
        // application must already be set.
        ScheduleConfig ms = buildScheduleConfig(config);
        boolean isLocalBuildBundle = WaxConfig.isBuiltLocally();

        scheduleConfig = ms;
        if (!getReactNativeHost().getUseDeveloperSupport() && !isLocalBuildBundle && configuration.isScheduleEnabled()) {
            ScheduleConfigSDK.schedule(ms);
        }
    }

    @VisibleForTesting
    public static ScheduleConfig buildScheduleConfig(ScheduleConfig config) {
        ScheduleConfig schedule = new ScheduleConfig();
        schedule.callback = bundlePolicy.getScheduleCallback();
        schedule.projectName = "rnbundle";
        schedule.appVersion = SDKManager.getInstance().getAppVersion();

        schedule.interval = config.interval;
        schedule.option = config.option;

        schedule.params = new HashMap<>();

        if (getConfiguration().isMultiBundle()) {
            schedule.url = TextUtils.isEmpty(config.url) ? "https://common.example/client/rn-bundle/api/v2/fetch" : config.url;
        } else {
            schedule.url = TextUtils.isEmpty(config.url) ? "https://common.example/client/rn-bundle/api/fetch" : config.url;
        }
        return schedule;
    }

    public static void noOp() {
    }

    public static WacReactNativeHost getReactNativeHost() {
        // Builds the host lazily under a lock on WacReactNativeHost's class. The host is built
        // from the stored application field, so initSdk must have set that field first.
        synchronized (WacReactNativeHost.class) {
            if (reactNativeHost == null) {
                reactNativeHost = new WacReactNativeHost(application);
            }
        }
        return reactNativeHost;
    }

    public static ReactInstanceManager getReactInstanceManager2() {
        return getReactNativeHost().getReactInstanceManager();
    }

    /**
     * 在后台线程中指定createReactContext
     */
    public static void initReactContext() {
        // 只start一次
        if (!getReactInstanceManager2().hasStartedCreatingInitialContext()) {
            PerfLog.debugLog("RNPerformance", "开始加载base bundle");
            // createReactContextInBackground returns at once. Callers learn that the context is
            // ready through a ReactInstanceEventListener, as ReactBundleLoader.loadBundle does.
            getReactInstanceManager2()
                    .createReactContextInBackground();
        }
    }

    public static ReactConfiguration getConfiguration() {
        // Creates a default configuration lazily, so ReactConfiguration's defaults apply when
        // setConfiguration was never called.
        if (configuration == null)
            configuration = new ReactConfiguration();
        return configuration;
    }

    public static ReactBundlePolicy getBundlePolicy() {
        return bundlePolicy;
    }

    private static void registerBridges() {
        NeutronManage.getInstance().registerCallBack("rn", new RNRegisterCallback());
        NeutronManage.getInstance().registerFragmentCallback("rn", new RNRegisterFragmentCallback());
        ReactPackageManager.registerNativeModule(ReactLoaderModule.class);
        ReactPackageManager.registerNativeModule(SplashScreenModule.class);
        ReactPackageManager.registerNativeModule(PigeonReactModule.class);
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallback());
        application.registerActivityLifecycleCallbacks(AppLifecycleMonitor.getInstance());
        PigeonManager.getInstance().register("setStatusBarColor", String.class, new StatusColorPigeonListening());
        // Registered with a null parameter class. The handler puts the string param under
        // "__RESULT__" and sets it as the RESULT_OK result of the given activity. A null param or
        // activity does nothing, and the promise is not resolved here.
        PigeonManager.getInstance().register("setResult", null, new PigeonListening() {
            @Override
            public void handle(Activity activity, Object param, PigeonPromise promise) {
                if (param != null && activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("__RESULT__", (String) param);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }
        });
        // Same as setResult, but the string goes under "__ERROR__" with result code -100.
        PigeonManager.getInstance().register("setError", null, new PigeonListening() {
            @Override
            public void handle(Activity activity, Object param, PigeonPromise promise) {
                if (param != null && activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("__ERROR__", (String) param);
                    activity.setResult(-100, intent);
                }
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

}
