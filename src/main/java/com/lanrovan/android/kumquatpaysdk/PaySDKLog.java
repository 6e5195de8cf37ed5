/*
 * Writes debug-level messages under the PaySDK tag, gated on PaySDK's debug flag.
 */
package com.lanrovan.android.kumquatpaysdk;

import android.util.Log;

import com.lanrovan.android.sdkpay.middleware.PaySDK;

/**
 * The pay SDK's log, written only in debug mode (KumquatPaySdk.setDebugMode).
 */
public class PaySDKLog {

    private static final String TAG = "PaySDK";

    public static void log(String message) {
        // The flag is read on every call, so switching debug mode takes effect at once.
        if (PaySDK.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
