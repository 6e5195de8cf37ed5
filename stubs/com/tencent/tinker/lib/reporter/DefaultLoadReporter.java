package com.tencent.tinker.lib.reporter;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Tinker's default load reporter (see TinkerInstaller): the engine's own handling of
 * each load event is left to subclasses.
 */
public class DefaultLoadReporter {

    public DefaultLoadReporter(Context context) {
    }

    public void onLoadException(Throwable e, int errorCode) {
    }

    public void onLoadFileMd5Mismatch(File file, int fileType) {
    }

    public void onLoadFileNotFound(File file, int fileType, boolean isUpgrade) {
    }

    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
    }

    public void onLoadPackageCheckFail(File file, int errorCode) {
    }

    public void onLoadPatchListenerReceiveFail(File file, int errorCode) {
    }

    public void onLoadResult(File patchDirectoryFile, int loadCode, long cost) {
    }
}
