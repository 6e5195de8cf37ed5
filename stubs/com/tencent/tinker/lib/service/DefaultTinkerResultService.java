package com.tencent.tinker.lib.service;

import java.io.File;

/**
 * Stand-in for Tinker's default result service (see TinkerInstaller): a merged patch needs a
 * restart to load, and the raw patch file is no longer needed.
 */
public abstract class DefaultTinkerResultService extends AbstractResultService {

    public boolean checkIfNeedKill(PatchResult result) {
        return result.isSuccess;
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile.isFile()) {
            rawFile.delete();
        }
    }
}
