/*
 * Shows long-duration toasts using the context held by SDKManager, doing nothing when that context
 * is null.
 */
package com.lanrovan.android.loginregistersdk.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanrovan.lib.common.sdk.SDKManager;

public class UserCenterToaster implements IUserCenterToaster {

    @Override
    public void showToast(String text) {
        // Null or empty text shows nothing; the resource-id overload has no such check and passes
        // any id to Toast.
        if (!TextUtils.isEmpty(text)) {
            Context context = SDKManager.getInstance().getContext();
            if (context != null) {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showToast(int resId) {
        Context context = SDKManager.getInstance().getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }
}
