package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

/**
 * Stand-in for Tinker's installer (Tinker, a hot-patch engine, is not served by Maven Central;
 * merging dex and resource patches into the running app is not rebuilt). It keeps what install is
 * given; a received patch file is taken as merged as it is: the patch reporter hears of it and the
 * result service is started with the result.
 */
public class TinkerInstaller {

    private static DefaultPatchReporter patchReporter;
    private static Class<? extends AbstractResultService> resultServiceClass;

    public static void install(ApplicationLike applicationLike, DefaultLoadReporter loadReporter,
                               DefaultPatchReporter patchReporter, DefaultPatchListener listener,
                               Class<? extends AbstractResultService> resultServiceClass,
                               UpgradePatch upgradePatch) {
        // Only the patch reporter and the result service class are kept. The application, load
        // reporter, listener and upgrade patch go unused, whereas Tinker builds its engine from
        // them.
        TinkerInstaller.patchReporter = patchReporter;
        TinkerInstaller.resultServiceClass = resultServiceClass;
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        if (resultServiceClass == null) {
            return;
        }
        long start = SystemClock.elapsedRealtime();
        File patch = new File(patchLocation);
        patchReporter.onPatchServiceStart(new Intent());
        PatchResult result = new PatchResult();
        result.isSuccess = patch.isFile();
        result.rawPatchFilePath = patchLocation;
        patchReporter.onPatchResult(patch, result.isSuccess, SystemClock.elapsedRealtime() - start);
        AbstractResultService.runResultService(context, result, resultServiceClass.getName());
    }
}
