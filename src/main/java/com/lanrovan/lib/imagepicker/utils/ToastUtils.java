/*
 * Shows short toasts through one shared static Toast, cancelling the previous one first so that
 * rapid calls replace the message instead of queuing. The application context is used so that the
 * toast holds no reference to an Activity.
 */
package com.lanrovan.lib.imagepicker.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String content) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, @StringRes int msgId) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT);
        toast.show();
    }

}
