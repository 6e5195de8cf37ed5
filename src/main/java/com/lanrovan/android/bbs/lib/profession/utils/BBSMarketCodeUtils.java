/*
 * Both checks look up the host's current market code in a fixed set, reading the code afresh on
 * every call. A null code returns false, since neither set holds null.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which app store the host app was installed from, by the host's market code (manifest
 * MARKET_CODE). The forum shows its lesson tab in the Baidu and Xiaomi store builds and hides the
 * brother-app row in the Xiaomi one. The tree names no Baidu or Xiaomi store code (the host
 * declares 10000000), so these sets are empty and no build counts as either store.
 */
public class BBSMarketCodeUtils {

    /**
     * Arrays.asList with no arguments yields an empty list, and each set is built once when the
     * class loads and is never changed afterwards.
     */
    private static final Set<String> BAIDU_MARKET_CODES = new HashSet<>(Arrays.<String>asList());
    private static final Set<String> XIAOMI_MARKET_CODES = new HashSet<>(Arrays.<String>asList());

    public static boolean isBaiduMarket() {
        // An exact string match, so a code that differs in case or whitespace does not count.
        return BAIDU_MARKET_CODES.contains(SDKManager.getInstance().getMarketCode());
    }

    public static boolean isXiaomiMarket() {
        return XIAOMI_MARKET_CODES.contains(SDKManager.getInstance().getMarketCode());
    }
}
