/*
 * Picks the server address for each backend. Each getter first returns its own static override
 * when that value is non-empty. Otherwise it chooses by environment, checking staging mode before
 * the test-environment flag from SDKManager's extractor. In most getters the staging and release
 * branches return the same address; the bbs hosts are where they differ. getAppId() has no
 * override but follows the same order.
 */
package com.lanrovan.android.bbs.lib.profession.config;

import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSHostConfig {
    /**
     * When non-empty, this replaces the banner list URL; the other getters each have their own
     * override field.
     */
    private static String hostOverride;
    private static boolean stagingMode;
    private static String bbsHostUrl;
    private static String bbsAlternateHostUrl;
    private static String userHostUrl;
    private static String eightHostUrl;
    private static String activeUrl;
    private static String upgradeUrl;
    private static String moneyHostUrl;

    BBSHostConfig() {
    }

    /**
     * Nothing is cached, so the new value applies on the next getter call. Setting true wins over
     * the test-environment flag.
     */
    public static void setStagingMode(boolean stagingMode) {
        BBSHostConfig.stagingMode = stagingMode;
    }

    public static String getBannerUrl() {
        // TextUtils.isEmpty treats null and "" alike, so an override that was never set falls
        // through to the environment choice.
        if (!TextUtils.isEmpty(hostOverride)) {
            return hostOverride;
        }

        // Because staging is checked first, a test build with staging mode on gets the staging
        // URL, not the debug one.
        if (stagingMode) {
            return HostStaging.bannersUrl;
        } else if (isDebugEnvironment()) {
            return HostDebug.bannersUrl;
        } else {
            return HostRelease.bannersUrl;
        }
    }

    public static String getMoneyHost() {
        if (!TextUtils.isEmpty(moneyHostUrl)) {
            return moneyHostUrl;
        }

        if (stagingMode) {
            return "https://money.finance-app.example";
        } else if (isDebugEnvironment()) {
            return "http://money.finance-cloud.example";
        } else {
            return "https://money.finance-app.example";
        }
    }

    public static String getUpgradeUrl() {
        if (!TextUtils.isEmpty(upgradeUrl)) {
            return upgradeUrl;
        }

        if (stagingMode) {
            return "https://www.finance-app.example/app/upgrade?platform=71";
        } else if (isDebugEnvironment()) {
            return "http://app-manage.loan.k2.test.finance-test.example/app/upgrade?platform=71";
        } else {
            return "https://www.finance-app.example/app/upgrade?platform=71";
        }
    }

    public static String getActiveUrl() {
        if (!TextUtils.isEmpty(activeUrl)) {
            return activeUrl;
        }

        if (stagingMode) {
            return "https://blackhole.finance-app.example/appActive";
        } else if (isDebugEnvironment()) {
            return "http://192.168.3.121:8085/appActive";
        } else {
            return "https://blackhole.finance-app.example/appActive";
        }
    }

    public static String getBbsHost() {
        if (!TextUtils.isEmpty(bbsHostUrl)) {
            return bbsHostUrl;
        }

        if (stagingMode) {
            // Only the bbs hosts use a separate staging domain; for the other services, staging
            // resolves to the release address.
            return "https://bbs.staging.finance-app.example";
        } else if (isDebugEnvironment()) {
            return "http://bbs.finance-cloud.example";
        } else {
            return "https://bbs.finance-app.example";
        }
    }

    /**
     * With neither override set, this resolves exactly like getBbsHost(), but it reads its own
     * override field.
     */
    public static String getBbsAlternateHost() {
        if (!TextUtils.isEmpty(bbsAlternateHostUrl)) {
            return bbsAlternateHostUrl;
        }

        if (stagingMode) {
            return "https://bbs.staging.finance-app.example";
        } else if (isDebugEnvironment()) {
            return "http://bbs.finance-cloud.example";
        } else {
            return "https://bbs.finance-app.example";
        }
    }

    public static String getUserHost() {
        if (!TextUtils.isEmpty(userHostUrl)) {
            return userHostUrl;
        }

        if (stagingMode) {
            return "https://user.finance-app.example";
        } else if (isDebugEnvironment()) {
            return "http://user.finance-cloud.example";
        } else {
            return "https://user.finance-app.example";
        }
    }

    public static String getEightHost() {
        if (!TextUtils.isEmpty(eightHostUrl)) {
            return eightHostUrl;
        }

        if (stagingMode) {
            return "https://8.finance-app.example";
        } else if (isDebugEnvironment()) {
            return "http://8.finance-cloud.example";
        } else {
            return "https://8.finance-app.example";
        }
    }

    /**
     * The app id cannot be overridden. Debug gets its own id, while staging and release share one.
     */
    public static String getAppId() {
        if (stagingMode) {
            return "20001";
        } else if (isDebugEnvironment()) {
            return "20004";
        } else {
            return "20001";
        }
    }

    /**
     * The flag is queried on every call rather than cached, so a change in the host's flag affects
     * the next lookup.
     */
    static boolean isDebugEnvironment() {
        return SDKManager.getInstance().getExtractor().isTestEnv();
    }

    /**
     * Each nested holder builds its URL once, when it is first touched, using the platform
     * SDKManager reports at that moment. A later platform change is not picked up.
     */
    static final class HostStaging {
        static final String bannersUrl = "https://basic.finance-app.example/basic-biz/banners/list?type=23&platform=" + String.valueOf(SDKManager.getInstance().getPlatform());
    }

    static final class HostDebug {
        static final String bannersUrl = "http://basic-biz-web.loan.k2.test.finance-test.example/basic-biz/banners/list?type=24&platform=" + String.valueOf(SDKManager.getInstance().getPlatform());
    }

    static final class HostRelease {
        static final String bannersUrl = "https://basic.finance-app.example/basic-biz/banners/list?type=23&platform=" + String.valueOf(SDKManager.getInstance().getPlatform());
    }
}
