/*
 * Starts the host app. It gives SDKManager this application and a CommunityHostInfo, collects SDK
 * launcher classes and starts them with a single startSdks call, then initializes the remaining
 * SDKs directly and records the app's own launch work. Most launchers, and the monitor,
 * downloader, hot-patch, analytics and RN block, depend on SDKManager returning a non-null
 * extractor, which is why SDKManager.init runs first. The auth info, the user-change listener and
 * the finance initializer are registered at once rather than through the list, so they take effect
 * before any launcher starts.
 */
package com.lanrovan.community;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.lanrovan.webview.WebViewSDKLauncher;
import com.lanrovan.android.bbs.lib.profession.initialization.BBSLibSdkLauncher;
import com.lanrovan.android.bbs.sdk.initialization.BBSSDKLauncher;
import com.lanrovan.android.console.ConsoleLifecycleCallback;
import com.lanrovan.android.console.ConsoleSDK;
import com.lanrovan.android.hotpatch.WCHotpatchConfig;
import com.lanrovan.android.hotpatch.WCTinkerManager;
import com.lanrovan.android.kumquatpaysdk.KumquatPaySdk;
import com.lanrovan.android.libfingerprint.FingerprintTask;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.neutronbridge.NeutronBridgeLauncher;
import com.lanrovan.android.pushsdk.PushConfig;
import com.lanrovan.android.pushsdk.PushInitializer;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.skyline.Config;
import com.lanrovan.android.skyline.Skyline;
import com.lanrovan.android.thunder.ThunderSDK;
import com.lanrovan.community.config.LinkConfig;
import com.lanrovan.community.utils.ActivateTaskUtils;
import com.lanrovan.community.utils.LaunchInfoUtils;
import com.lanrovan.community.widget.SplashView;
import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.guarder.utils.GuarderSDKLauncher;
import com.jalvotra.point.PointSDK;
import com.jalvotra.financessdk.FinanceSDKLauncher;
import com.jalvotra.financessdk.JalvotraFundInitializer;
import com.lanrovan.community.financesdk.FinanceFinanceCallbackImp;
import com.lanrovan.community.financesdk.FinanceUserToastActuatorImp;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserCenterLauncher;
import com.lanrovan.community.share.QQData;
import com.lanrovan.community.share.SinaData;
import com.lanrovan.community.share.WeixinData;
import com.soltabex.share.IAuthInfo;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.seltadex.sdk.SeltadexSdkInitializer;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.util.ArrayList;
import java.util.List;

/**
 * The host: gives SDKManager the application and starts every SDK launcher.
 */
public class CommunityApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // login: the signed-in user, its tokens and the environment come from the login SDK
        CommunityHostInfo hostInfo = new CommunityHostInfo(this);
        // The same object fills both host parameters; every getExtractor() check below reads state
        // that this call sets, so it must stay first.
        SDKManager.getInstance().init(this, hostInfo, hostInfo);
        // Holds classes, not instances; this method never instantiates them, and startSdks
        // receives the whole list once.
        List<Class<? extends SDKLauncher>> launchers = new ArrayList<Class<? extends SDKLauncher>>();
        // login: account hosts, the login, re-login and refresh-token links
        launchers.add(UserCenterLauncher.class);
        // login: the host's platforms (its share keys) for third-party login
        for (IAuthInfo authInfo : new IAuthInfo[] {new QQData(), new WeixinData(), new SinaData()}) UserCenter.getInstance().registerAuthInfo(authInfo);
        // web: the web container (engine, "h5" routes, cookie hosts, middlewares); pages and its
        // foreground cookie sync read the host's sign-in
        if (SDKManager.getInstance().getExtractor() != null) launchers.add(WebViewSDKLauncher.class);
        // router: config sync and the RN "neutron" command; the config SDK reads the host's settings
        if (SDKManager.getInstance().getExtractor() != null) launchers.add(NeutronBridgeLauncher.class);
        // forum lib: image loading, activity results, the forum's RN commands and packages (before
        // the RN bridge starts below, which closes the package list); needs no host info
        launchers.add(BBSLibSdkLauncher.class);
        // forum lib: the login SDK's sign-in and sign-out reach the forum (RN events, listeners, cookies)
        UserCenter.getInstance().setOnUserChangeListener((uuidOld, uuidNew) -> {
            // An empty new uuid means sign-out. Otherwise the login is passed on only when the
            // host also reports a signed-in user, so a change the host does not yet see is
            // dropped. A new BBSLibSdkLauncher is created for each event.
            if (TextUtils.isEmpty(uuidNew)) new BBSLibSdkLauncher().onLogout();
            else if (SDKManager.getInstance().getExtractor().isLoggedIn()) new BBSLibSdkLauncher().onLogin();
        });
        // finance: the host's login and toast hooks, the SDK on the site, and its launcher
        JalvotraFundInitializer.setFinanceCallback(new FinanceFinanceCallbackImp());
        JalvotraFundInitializer.setUserToast(new FinanceUserToastActuatorImp());
        // init runs here at once, while FinanceSDKLauncher starts only with the other launchers at
        // startSdks below.
        JalvotraFundInitializer.init(this, "https://site.example");
        launchers.add(FinanceSDKLauncher.class);
        // forumsdk: the forum's RN module, deep links, select-tag pigeon and web middlewares (after
        // the web SDK's); its screens read the host's user
        if (SDKManager.getInstance().getExtractor() != null) launchers.add(BBSSDKLauncher.class);
        // guard: the crash guard's launcher (no lifecycle work)
        launchers.add(GuarderSDKLauncher.class);
        // The only start of the collected launchers: every add must come before this call, and the
        // direct initializations that follow run after it.
        SDKManager.getInstance().startSdks(launchers);
        // infra: the shake-to-open debug console, in debuggable builds
        ConsoleSDK.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The callback is registered in every build; the debuggable bit only sets
        // ConsoleSDK.enabled. It sees activities created from now on, which includes the first
        // screen.
        registerActivityLifecycleCallbacks(new ConsoleLifecycleCallback());
        // infra: Getui push; its client id reaches GeTuiIntentService, which uploads it
        PushInitializer.init(new PushConfig.ConfigBuilder().enableGetui().build());
        // infra: crash, ANR, performance and network monitoring, the resumable downloader, hot
        // patches and behaviour analytics; they read the host's settings, so they start once a
        // host is given
        if (SDKManager.getInstance().getExtractor() != null) {
            // When the extractor is null this whole block is skipped, so there is no monitoring,
            // downloader, hot patching, analytics, points or RN bridge, while the pay, share and
            // guard setup below still runs.
            MonitorSDK.init(this, new MonitorConfig.Builder().build());
            ThunderSDK.init(this);
            WCTinkerManager.init(new ApplicationLike(this), new WCHotpatchConfig(null, true, false));
            Skyline.init(new Config());
            PointSDK.init(true, null, null, true);
            // rn: the React Native bridge, after the launchers (the forum registers its RN packages
            // there, and the router's launcher starts the route config that initSdk requires)
            // community: RN pages show the launch screen while they load (set before initSdk)
            ReactBridgeSDK.getConfiguration().setSplash(SplashView.getSplash(this));
            ReactBridgeSDK.initSdk(this);
        }
        // share, pay, trading and guard
        SeltadexSdkInitializer.init(this);
        // These calls run whether or not an extractor exists; without one, Recovery is set up
        // without MonitorSDK ever having been initialized.
        KumquatPaySdk.initPaySdk();
        // guard: after MonitorSDK.init, so its crash listener is chained behind the monitor's
        Recovery.getInstance().init(this);
        // A new FingerprintTask on each launch, with collect called once, after Recovery is set
        // up.
        new FingerprintTask().collect(false, false);
        // community: this launch counted (first-launch guide, rate-us prompt)
        LaunchInfoUtils.recordLaunch(System.currentTimeMillis());
        // community: the host's links (web pages, share sign-in keys, push, share, forum reply)
        LinkConfig.registerUrlHandlers();
        // community: reports the device once (first start)
        ActivateTaskUtils.activate();
    }
}
