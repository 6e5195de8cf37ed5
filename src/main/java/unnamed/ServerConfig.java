/*
 * Resolves the base address of each backend service the SDK calls. Each getter returns its static
 * override when that is non-empty; otherwise debugMode selects the first built-in address, then
 * the host config's debug flag, read through isTestEnv, selects the second, and if neither flag is
 * set the third is returned.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 获取sdk内部访问地址
 */
public class ServerConfig {
    /**
     * Overrides and debugMode are static, so all instances share them, and setDebugMode on one
     * instance changes the result of every getter.
     */
    private static String baseUrl;
    private static String bbsUrl;
    private static String forumUrl;
    private static String userUrl;
    private static String wwwUrl;
    private static String eightUrl;
    private static String moneyUrl;
    private static String upgradeUrl;
    private static String activeUrl;

    private static boolean debugMode;

    ServerConfig() {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getBaseUrl() {
        // Example: with baseUrl unset, debugMode false and the host debug flag on, the middle
        // address is returned; with both flags off, the last one is.
        return TextUtils.isEmpty(baseUrl) ? (debugMode ? "https://www.ledger.example" : isTestEnv() ? "http://172.16.49.9:8080" : "https://www.ledger.example") : baseUrl;
    }

    public String getMoneyUrl() {
        return TextUtils.isEmpty(moneyUrl) ? (debugMode ? "https://money.ledger.example" : isTestEnv() ? "http://money.ledger-cloud.example" : "https://money.ledger.example") : moneyUrl;
    }

    public String getUpgradeUrl() {
        return TextUtils.isEmpty(upgradeUrl) ? (debugMode ? "https://www.ledger.example/app/upgrade?platform=71" : isTestEnv() ? "http://172.16.49.9:8080/app/upgrade?platform=71" : "https://www.ledger.example/app/upgrade?platform=71") : upgradeUrl;
    }

    public String getActiveUrl() {
        return TextUtils.isEmpty(activeUrl) ? (debugMode ? "https://blackhole.ledger.example/appActive" : isTestEnv() ? "http://192.168.3.121:8085/appActive" : "https://blackhole.ledger.example/appActive") : activeUrl;
    }

    public String getBbsUrl() {
        return TextUtils.isEmpty(bbsUrl) ? (debugMode ? "https://bbs.staging.ledger.example" : isTestEnv() ? "http://bbs.ledger-cloud.example" : "https://bbs.ledger.example") : bbsUrl;
    }

    public String getForumUrl() {
        return TextUtils.isEmpty(forumUrl) ? (debugMode ? "https://bbs.staging.ledger.example" : isTestEnv() ? "http://bbs.ledger-cloud.example" : "https://bbs.ledger.example") : forumUrl;
    }

    public String getUserUrl() {
        return TextUtils.isEmpty(userUrl) ? (debugMode ? "https://user.ledger.example" : isTestEnv() ? "http://user.ledger-cloud.example" : "https://user.ledger.example") : userUrl;
    }

    public String getWwwUrl() {
        return TextUtils.isEmpty(wwwUrl) ? (debugMode ? "https://www.ledger.example" : isTestEnv() ? "http://www.ledger-cloud.example" : "https://www.ledger.example") : wwwUrl;
    }

    public String getEightUrl() {
        return TextUtils.isEmpty(eightUrl) ? (debugMode ? "https://8.ledger.example" : isTestEnv() ? "http://8.ledger-cloud.example" : "https://8.ledger.example") : eightUrl;
    }

    /**
     * Reads the same flag BbsSdk uses to choose appId, so whenever debugMode is off the middle
     * addresses go with the debug app id.
     */
    private boolean isTestEnv() {
        return SdkManager.getInstance().getConfig().isDebug();
    }
}
