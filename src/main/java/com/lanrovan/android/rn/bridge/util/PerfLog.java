/*
 * Writes a debug log line only when the SDK reports a test environment; otherwise the message is
 * dropped.
 */
package com.lanrovan.android.rn.bridge.util;

import android.util.Log;

import com.lanrovan.lib.common.sdk.SDKManager;

public class PerfLog {

    public static void debugLog(String tag, String msg) {
        boolean debug = SDKManager.getInstance().getExtractor().isTestEnv();
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
