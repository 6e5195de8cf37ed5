/*
 * Shows a long toast only in the test environment and when showToast is set; the check runs on the
 * caller's thread and the toast is posted to the main looper.
 */
package com.lanrovan.android.monitorsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrovan.lib.common.sdk.SDKManager;

public class ToastUtil {

    /**
     * 是否显示Toast
     */
    public static boolean showToast = false;

    public static void showToast(final Context context, final String message) {
        try {
            boolean debug = SDKManager.getInstance().getExtractor().isTestEnv();
            if (debug && showToast) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Throwable t) {
        }


    }

}
