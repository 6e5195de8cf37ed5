/*
 * Wires up the hot-patch stack. It sets the log config, builds the load and patch reporters and
 * initializes WCPatchManager, which registers the lifecycle tracker and schedules config fetches.
 * It then installs Tinker with WCTinkerResultService as the result handler.
 */
package com.lanrovan.android.hotpatch;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.lanrovan.android.SDKManager.compiler.annotation.Init;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.hotpatch.reporter.WCTinkerLoadReporter;
import com.lanrovan.android.hotpatch.reporter.WCTinkerPatchReporter;
import com.lanrovan.android.hotpatch.util.WCTinkerLog;

@Public
public class WCTinkerManager {
    private static final String tag = WCTinkerManager.class.getSimpleName();
    private static boolean initialized = false;

    @Init
    public static void init(ApplicationLike applicationLike, WCHotpatchConfig config) {
        WCTinkerLog.setConfig(config);
        WCTinkerLoadReporter loadReporter = new WCTinkerLoadReporter(applicationLike.getApplication());
        WCTinkerPatchReporter patchReporter = new WCTinkerPatchReporter(applicationLike.getApplication());
        // This has to come before clearPatch, because the SharedPreferences that clearPatch edits
        // are created here.
        WCPatchManager.getInstance().init(applicationLike.getApplication(), config);

        TinkerInstaller.install(applicationLike,
                loadReporter,
                patchReporter,
                new DefaultPatchListener(applicationLike.getApplication()),
                WCTinkerResultService.class,
                new UpgradePatch());

        // When the app version has changed, the stored patch version is dropped, so later config
        // fetches treat any patch as new.
        WCPatchManager.getInstance().clearPatch(applicationLike.getApplication());
    }
}
