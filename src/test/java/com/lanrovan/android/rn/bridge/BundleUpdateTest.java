/*
 * Covers the RN bundle hot-update path. RnBundleBackend publishes a bundle, the scheduled config
 * task fetches and extracts it and caches its routes, and checkBundle then points the package name
 * at the extracted file. A bundle whose shasum does not match is refused before extraction. The
 * last test drives ReactLoaderModule the way JS would, checking that a reported load reaches
 * waiting loaders over RxBus with its uuid.
 */
package com.lanrovan.android.rn.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.rn.bridge.bundle.DownloadCallback;
import com.lanrovan.android.rn.bridge.bundle.DownloadOption;
import com.lanrovan.android.rn.bridge.bundle.NeutronRouteCache;
import com.lanrovan.android.rn.bridge.bundle.RNBridgeUpdateManager;
import com.lanrovan.android.rn.bridge.bundle.multi.SplitBundlePath;
import com.lanrovan.android.rn.bridge.module.ReactLoaderModule;
import com.lanrovan.android.rn.bridge.rx.RxBus;
import com.lanrovan.android.rn.bridge.vo.BundleLoadDescription;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import server.RnBundleBackend;

/**
 * Hot update of RN bundles (multi-bundle mode) on the bundle server stand-in, and the JS side of
 * loading a module's bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleUpdateTest {

    /**
     * Polls up to 400 times, 50 ms apart (about 20 s), idling the main looper each time so posted
     * callbacks run. The final assert fails with the given text if done never became true.
     */
    private static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void publishedBundleIsDownloadedVerifiedAndActivatedAtNextStart() throws Exception {
        // publish returns the bundle's JSON record. Wrapping it in brackets lets WaxBundle.forList
        // parse it, and the test keeps the single entry.
        final WaxBundle bundle = WaxBundle.forList("[" + RnBundleBackend.publish("sdk-bbs2", "7.3.1",
                "@wac/sdk-bbs2", "2.0.0", "__d(function(){ /* at page */ });") + "]").get(0);
        ScheduleConfig defaults = new ScheduleConfig();
        defaults.interval = 30L;
        defaults.option = ScheduleConfig.Option.FOREGROUND;
        // The bridge builds its schedule from these defaults, and the assert checks the project
        // name it sets.
        ScheduleConfig schedule = ReactBridgeSDK.buildScheduleConfig(defaults);
        assertEquals("rnbundle", schedule.projectName);

        // Runs the task and hands its result to the schedule's own callback. That handling is what
        // must produce the extracted bundle awaited next.
        ScheduleConfigSDK.createTask(schedule).toObservable().subscribe(schedule.callback);
        await("bundle extracted and routes cached", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold, because extraction and the route cache file can
                // finish at different times.
                return SplitBundlePath.isUnzipped(bundle) && NeutronRouteCache.hasRouteCacheFile();
            }
        });
        String sdkBundle = SplitBundlePath.bundleDir(bundle) + File.separator + "sdk.bundle";
        assertTrue(new File(sdkBundle).exists());

        // Activation happens at checkBundle, the next-start step; only after it does bundlePath
        // resolve the package name to the extracted sdk.bundle.
        ReactBridgeSDK.getBundlePolicy().getBundleManager().checkBundle();
        assertEquals(sdkBundle, SplitBundlePath.bundlePath("@wac/sdk-bbs2"));
    }

    @Test
    public void bundleWhoseShasumDoesNotMatchIsDropped() throws Exception {
        WaxBundle bundle = WaxBundle.forList("[" + RnBundleBackend.publish("sdk-bbs2", "7.3.1",
                "@wac/sdk-other", "1.0.0", "__d(function(){});") + "]").get(0);
        // The regex . matches every character, so each becomes 0: the length is kept but the
        // checksum no longer matches.
        bundle.shasum = bundle.shasum.replaceAll(".", "0");
        List<WaxBundle> bundles = new ArrayList<WaxBundle>(Collections.singletonList(bundle));
        final Throwable[] failure = new Throwable[1];
        // Only onFailure matters here. The test waits for it and then checks that nothing was
        // extracted.
        RNBridgeUpdateManager.getInstance().downloadBundles(bundles, new DownloadOption(), new DownloadCallback() {
            @Override
            public void onProgress(int totalSize, int finishedSize, WaxBundle bundle) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        await("download refused", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        assertFalse(SplitBundlePath.isUnzipped(bundle));
    }

    @Test
    public void jsReportsModuleLoadedAndTheWaitingLoaderIsToldByUuid() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ReactLoaderModule loader = null;
        // Takes the ReactLoaderModule from the first package's native modules. If it is absent,
        // loader stays null and the calls below throw.
        for (NativeModule module : ReactPackageManager.getPackages().get(0).createNativeModules(context)) {
            if (module instanceof ReactLoaderModule) {
                loader = (ReactLoaderModule) module;
            }
        }
        final List<BundleLoadDescription> told = new ArrayList<BundleLoadDescription>();
        // Records every BundleLoadDescription posted on RxBus, which is what a waiting loader
        // would be told.
        RxBus.getInstance().toObservable(BundleLoadDescription.class).subscribe(new Action1<BundleLoadDescription>() {
            @Override
            public void call(BundleLoadDescription description) {
                told.add(description);
            }
        });

        RecordingPromise loaded = new RecordingPromise();
        // With needLoadBundle false there is nothing to execute. The promise resolves true, and
        // the description goes out under @wac/sdk-bbs2 for the name sdk-bbs2, with uuid u-1.
        loader.onModuleLoaded(JavaOnlyMap.of("name", "sdk-bbs2", "page", "at", "bundlePath", "assets://sdk-bbs2.bundle",
                "forceReload", false, "uuid", "u-1", "needLoadBundle", false), loaded);
        assertEquals(true, loaded.resolved);
        assertEquals("@wac/sdk-bbs2", told.get(0).name);
        assertEquals("u-1", told.get(0).uuid);

        // Loading the script needs a running React context; without one the load is refused.
        RecordingPromise refused = new RecordingPromise();
        loader.onModuleLoaded(JavaOnlyMap.of("name", "sdk-bbs2", "page", "at", "bundlePath", "assets://sdk-bbs2.bundle",
                "forceReload", false, "uuid", "u-2", "needLoadBundle", true), refused);
        // A refused load is not announced, so the bus still holds only u-1's description.
        assertEquals(false, refused.resolved);
        assertEquals(1, told.size());
    }
}
