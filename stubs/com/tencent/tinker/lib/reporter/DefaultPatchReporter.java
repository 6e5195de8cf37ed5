package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;

/**
 * Stand-in for Tinker's default patch reporter (see TinkerInstaller): the engine's own handling of
 * each patch event is left to subclasses.
 */
public class DefaultPatchReporter {

    public DefaultPatchReporter(Context context) {
    }

    public void onPatchServiceStart(Intent intent) {
    }

    public void onPatchException(File file, Throwable e) {
    }

    public void onPatchDexOptFail(File file, List<File> extractDexFile, Throwable e) {
    }

    public void onPatchTypeExtractFail(File file, File extractTo, String filename, int fileType) {
    }

    public void onPatchPackageCheckFail(File file, int errorCode) {
    }

    public void onPatchResult(File file, boolean success, long cost) {
    }

    public void onPatchInfoCorrupted(File file, String oldVersion, String newVersion) {
    }
}
