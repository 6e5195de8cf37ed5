/*
 * Asks the package manager of the SDK context for the package's info. Only a NameNotFoundException
 * counts as not installed.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.content.pm.PackageManager;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * Whether another app is installed on the device.
 */
public class BBSAppInstallerUtils {

    public static boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 request no extra details, because only whether the lookup succeeds matters.
            SDKManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
