/*
 * Static shortcuts used across the login module: the context comes from SDKManager, toasts go
 * through UserCenter's toaster, and getString resolves resource ids against that context.
 * getThirdLoginCallback returns null until the field is assigned.
 */
package com.lanrovan.android.loginregistersdk;

import android.content.Context;

import com.lanrovan.lib.common.sdk.SDKManager;

public final class LrApplication {

    private static IThirdLoginCallback thirdLoginCallback;

    public static IThirdLoginCallback getThirdLoginCallback() {
        return thirdLoginCallback;
    }

    public static Context getContext() {
        return SDKManager.getInstance().getContext();
    }

    public static void showToast(String text) {
        UserCenter.getInstance().getToaster().showToast(text);
    }

    public static void showToastRes(int resId) {
        UserCenter.getInstance().getToaster().showToast(resId);
    }

    public static String getString(int resId) {
        return LrApplication.getContext().getString(resId);
    }
}
