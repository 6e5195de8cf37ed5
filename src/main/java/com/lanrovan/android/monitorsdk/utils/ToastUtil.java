package com.lanrovan.android.monitorsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The monitor's debug toasts (such as a main-thread lag), shown only while showToast is set
 * (MonitorConfig show-toast).
 */
public class ToastUtil {

    public static boolean showToast = false;

    public static void showToast(final Context context, final String text) {
        if (!showToast || context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
