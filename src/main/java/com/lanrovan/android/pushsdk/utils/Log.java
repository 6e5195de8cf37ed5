/*
 * Wraps android.util.Log's d and e overloads behind the SDK's test-environment check, so the same
 * call sites log in test builds and stay silent elsewhere.
 */
package com.lanrovan.android.pushsdk.utils;

import com.lanrovan.lib.common.sdk.SDKManager;

public class Log {
    private Log() {

    }

    /**
     * Every method here returns 0 and logs nothing unless the SDK debug flag is set, errors
     * included. Otherwise it returns Log's result.
     */
    public static int d(String tag, String msg) {
        // The extractor is fetched afresh on every call, so the flag's current value applies, and
        // SDKManager must already hold an extractor when the first log is made.
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {
            return 0;
        } else {
            return android.util.Log.d(tag, msg);
        }
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {
            return 0;
        } else {
            return android.util.Log.d(tag, msg, tr);
        }
    }

    public static int e(String tag, String msg) {
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {
            return 0;
        } else {
            return android.util.Log.e(tag, msg);
        }
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {
            return 0;
        } else {
            return android.util.Log.e(tag, msg, tr);
        }
    }

}
