/*
 * One method takes literal text and the other takes a string resource id.
 */
package com.lanrovan.android.loginregistersdk.toast;

/**
 * Shows the SDK's messages.
 */
public interface IUserCenterToaster {

    void showToast(String text);

    void showToast(int resId);
}
