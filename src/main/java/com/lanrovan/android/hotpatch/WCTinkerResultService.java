/*
 * Handles Tinker's patch result. It records the result, clears the in-progress flag, and on
 * success saves the pending patch version and deletes the raw patch file. The app process is
 * killed to load the patch only when the app has stayed in the background past the lifecycle
 * timeout.
 */
package com.lanrovan.android.hotpatch;

import android.os.Process;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class WCTinkerResultService extends DefaultTinkerResultService {
    public static PatchResult lastResult;
    public static boolean patchApplied = false;
    public static String pendingVersion = null;

    @Override
    public void onPatchResult(final PatchResult result) {
        // This runs before the null check, so every result, including a null one, clears the patch
        // directory.
        WCPatchManager.getInstance().deleteOldPatches();
        if (result == null) {
            return;
        }
        lastResult = result;
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        patchApplied = false;
        if (result.isSuccess) {
            if (pendingVersion != null)
                WCPatchManager.getInstance().savePatchVersion(pendingVersion);
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            if (checkIfNeedKill(result)) {
                if (WCPatchActivityLifecycle.backgroundTimeout) {
                    // Clearing lastResult stops runResultService from delivering this result
                    // again.
                    lastResult = null;
                    Process.killProcess(Process.myPid());
                }
            }
        }
    }

    @Override
    public void deleteRawPatchFile(File rawFile) {
        super.deleteRawPatchFile(rawFile);
    }
}
