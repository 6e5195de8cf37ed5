/*
 * Writes debug logs only when the SDK extractor reports a test environment and logging has not
 * been turned off by config.
 */
package com.lanrovan.android.hotpatch.util;

import android.util.Log;

import com.lanrovan.android.hotpatch.WCHotpatchConfig;
import com.lanrovan.lib.common.sdk.SDKManager;

public class WCTinkerLog {

    /**
     * Stays true until setConfig is given a non-null config.
     */
    private static boolean enabled = true;

    public static void setConfig(WCHotpatchConfig config) {
        // A null config leaves the previous setting in place.
        if (config != null) {
            enabled = config.isLogEnabled();
        }
    }

    public static int debug(String tag, String msg) {
        // Returns 0 when the message is not logged; otherwise it returns what Log.d returns.
        return SDKManager.getInstance().getExtractor().isTestEnv() && enabled ? Log.d(tag, msg) : 0;
    }

}
