package com.lanrovan.android.bbs.lib.profession.config;

import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSLibConfig {
    private static boolean greyMode;
    /**
     * Evaluated at class load, so SDKManager must be set up before this class is first touched. It
     * defaults to true unless the platform is 71.
     */
    private static boolean sdkMode = SDKManager.getInstance().getPlatform() != 71;

    public static void setSdkMode(boolean isSDK) {
        sdkMode = isSDK;
    }

    public static void setGreyMode(boolean isGrey) {
        greyMode = isGrey;
    }

    public static boolean isGreyMode() {
        return greyMode;
    }

    public static boolean isSdkMode() {
        return sdkMode;
    }

    /**
     * Reads the platform live, unlike sdkMode, which setSdkMode() can change.
     */
    public static boolean isMainAppPlatform() {
        return SDKManager.getInstance().getPlatform() == 71;
    }

    /**
     * RN asks whether it runs in the main app's environment (platform 71) rather than as an SDK.
     */
    public static boolean isJellyFishEnv() {
        return isMainAppPlatform();
    }
}
