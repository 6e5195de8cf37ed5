/*
 * Builds the on-disk layout for split bundles under the rn-bridge cache directory and answers
 * whether a bundle has been downloaded or extracted. Zips live at downloaded/<shasum>/bundle.zip
 * and extracted files under multi-bundle/<name>/<version>/<shasum>/bundle. bundlePath and
 * bundleInfoPath fall back to asset paths when no active meta exists for the module.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import android.support.annotation.VisibleForTesting;

import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;

import java.io.File;

public class SplitBundlePath {

    /**
     * These paths are built once, at class load, from the config cache path.
     */
    public static final String rootDir = ScheduleConfigSDK.getCachePath("rn-bridge");
    public static final String multiBundleDir = rootDir + File.separator + "multi-bundle";
    public static final String downloadedDir = multiBundleDir + File.separator + "downloaded";

    @VisibleForTesting
    public static String bundleDir(WaxBundle meta) {
        return versionDir(meta) + File.separator + "bundle";
    }

    /**
     * For example, name a, version 1.0 and shasum abc give <multiBundleDir>/a/1.0/abc, so a new
     * shasum for the same version gets its own directory.
     */
    public static String versionDir(WaxBundle meta) {
        return multiBundleDir + File.separator +
                meta.rn.name + File.separator
                + meta.rn.version + File.separator
                + meta.shasum;
    }

    //判断rn module的bundle是否解压了
    public static boolean isUnzipped(WaxBundle metaV2) {
        // Extraction counts as complete only when sdk.bundle exists and the zip is gone.
        // extractBundle deletes the zip last, so an interrupted extraction still reads as not
        // unzipped.
        return new File(sdkBundlePath(metaV2)).exists() && !hasZip(metaV2);
    }

    //判断rn module的下载是否完成
    public static boolean hasZip(WaxBundle metaV2) {
        String bundleZipAbsPath = zipPath(metaV2);
        return new File(bundleZipAbsPath).exists();
    }

    /**
     * Keyed by shasum alone, so bundles with identical content share one download location.
     */
    public static String downloadDir(WaxBundle meta) {
        return SplitBundlePath.downloadedDir
                + File.separator
                + meta.shasum;
    }

    public static String zipPath(WaxBundle meta) {
        return downloadDir(meta)
                + File.separator
                + "bundle.zip";
    }

    public static String bundlePath(String sdkName) {
        WaxBundle metaV2 = ActiveBundleMetaManager.getInstance().findMeta(sdkName);
        if (metaV2 == null) {
            //走assets目录
            return FileUtils.toAssetsPath(WaxBundle.getModuleName(sdkName) + ".bundle");
        } else {
            return sdkBundlePath(metaV2);
        }
    }

    private static String sdkBundlePath(WaxBundle metaV2) {
        return bundleDir(metaV2) + File.separator + "sdk.bundle";
    }

    public static String bundleInfoPath(String sdkName) {
        WaxBundle meta = ActiveBundleMetaManager.getInstance().findMeta(sdkName);
        if (meta == null) {
            return FileUtils.toAssetsPath(WaxBundle.getModuleName(sdkName) + ".bundle.info");
        } else {
            return bundleDir(meta) + File.separator + "bundle.info";
        }
    }
}
