/*
 * Holds the SDK's process-wide state and the lifecycle steps called by BbsModuleFactory's module:
 * init wires React packages, routes, bridge modules, the result launcher, image loading, cache and
 * server config; initApi starts the session; clearAll wipes cookies, cache and session.
 * refreshCache clears the cache and then runs a readiness check on the io scheduler; a false
 * result schedules a second check after two seconds. InitAction, CacheCheckAction and
 * DelayedClearAction are the links of that chain.
 */
package unnamed;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactPackage;
import com.lanrovan.android.rn.bridge.ReactPackageManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class BbsSdk {
    private static Handler mainHandler;
    private static CacheManager cacheManager;
    private static ServerConfig config;
    /**
     * Chosen once at class load from the host config's debug flag, so SdkManager must be
     * configured before BbsSdk is first used.
     */
    private static String appId = SdkManager.getInstance().getConfig().isDebug() ? "20004" : "20001";

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static CacheManager getCacheManager() {
        return cacheManager;
    }

    public static File getCacheDir() {
        // Returns null when the bbs-sdk subfolder is missing and cannot be created.
        final File cacheDir = new File(FileUtils2.getCacheDirectory(SdkManager.getInstance().getContext()), "bbs-sdk");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        return cacheDir;
    }

    public static Map<String, String> getHeaders() {
        return RequestHeaders.getHeaders();
    }

    public static ServerConfig getConfig() {
        return config;
    }

    public static String getAppId() {
        return appId;
    }

    static void init(Application context, final HostConfig config, ReportListener reportService) {
        AppInitializer.init(context);
        registerReactPackages();
        registerRoutes();
        initModules();
        registerProbe(context);
        MultimediaManager.init(context);
        // Downsampling lets Fresco decode large images at a reduced size.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build());
        // new Handler() binds to the looper of the thread running init, so getMainHandler posts to
        // the main thread only when init is called there.
        mainHandler = new Handler();
        cacheManager = new CacheManager();
        BbsSdk.config = new ServerConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses the HostConfig parameter, which shadows the static ServerConfig field assigned
            // just above.
            WebView.setWebContentsDebuggingEnabled(config.isDebug());
        }
    }

    static void onExit() {

    }

    static void initApi() {
        SessionState.start();
    }

    static void clearAll() {
        CookieManager.getInstance().removeAllCookie();
        refreshCache();
        SessionState.clear();
    }

    static void refreshCache() {
        // The cache manager is null until init has run, so this check lets clearAll run before
        // init.
        if (BbsSdk.getCacheManager() != null) {
            BbsSdk.getCacheManager().clear();
        }
        AsyncStream.create(InitAction.getInstance())
                .subscribeOn(Schedulers.io())
                .subscribe(CacheCheckAction.getInstance());
    }

    static void emitReady(Subscriber2 subscriber) {
        subscriber.onNext(isReady());
        subscriber.onCompleted();
    }

    static void scheduleDelayedClear(Boolean success) {
        // Only a false readiness result starts the two-second timer whose tick reaches
        // onDelayElapsed.
        if (!success) {
            AsyncStream.timer(2, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(DelayedClearAction.getInstance());
        }
    }

    static void onDelayElapsed(Long ignore) {
        isReady();
    }

    private static void registerProbe(Application context) {
        try {
            // creating a builder fails with IllegalStateException until the launcher is registered
            new ResultLauncher.Builder<>("register probe");
        } catch (IllegalStateException e) {
            ResultLauncher.register(context);
        } catch (Throwable e) {
            // Other failures are printed and swallowed so init continues with its remaining steps.
            e.printStackTrace();
        }
    }

    private static void registerRoutes() {
        BbsRoutes.registerRoutes();
    }

    /**
     * Compares exact classes, so subclasses do not count, and registers each package only when it
     * is absent, which keeps a repeated init from adding duplicates.
     */
    private static void registerReactPackages() {
        final List<ReactPackage> packageList = ReactPackageManager.getPackages();
        boolean registeredCore = false;
        boolean registeredBbs = false;
        for (final ReactPackage reactPackage : packageList) {
            if (reactPackage.getClass() == CoreReactPackage.class) {
                registeredCore = true;
            }
            if (reactPackage.getClass() == BbsReactPackage.class) {
                registeredBbs = true;
            }
        }

        if (!registeredBbs) {
            ReactPackageManager.registerPackage(new BbsReactPackage());
        }

        if (!registeredCore) {
            ReactPackageManager.registerPackage(new CoreReactPackage());
        }
    }

    private static boolean isReady() {
        return true;
    }

    private static void initModules() {
        BbsBridgeRegistry.registerAll();
    }

}
