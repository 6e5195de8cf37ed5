/*
 * Shows short toasts one at a time: show posts the message, and showNow cancels the previous toast
 * before showing the new one.
 */
package unnamed;

import android.widget.Toast;

public class ToastHelper {
    private static Toast lastToast;
    public static void show(final String message) {
        BbsSdk.getMainHandler().post(ShowToastTask.create(message));
    }

    static void showNow(String message) {
        if (lastToast != null) {
            //清除上一次的
            lastToast.cancel();
        }
        lastToast = Toast.makeText(SdkManager.getInstance().getContext(), message, Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
