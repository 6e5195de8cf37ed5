/*
 * Shows short toasts one at a time. Every request is moved to the Android main thread through
 * RxAndroid, and the toast still on screen is cancelled before the new one is shown. Text and
 * resource-id requests share the same currentToast slot, so either kind replaces the other.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.widget.Toast;

import com.lanrovan.lib.common.sdk.SDKManager;

import rx.android.schedulers.AndroidSchedulers;

//此类用来限制Toast的弹出（不能多个Toast一起弹出）
public class BBSToastGenerator {

    /**
     * Read and replaced only inside the scheduled main-thread tasks, which keeps the
     * cancel-then-replace step on one thread.
     */
    private static Toast currentToast;

    public static void showToast(final String message) {

        if (message != null) {

            // Display is scheduled even when the caller is already on the main thread. When
            // several calls come close together, the last one is the toast left showing. A null
            // message is dropped before anything is scheduled.
            AndroidSchedulers.mainThread().createWorker().schedule(()-> displayToast(message));
        }
    }

    private static void displayToast(String message) {
        if (BBSToastGenerator.currentToast != null) {
            BBSToastGenerator.currentToast.cancel();
        }
        BBSToastGenerator.currentToast = Toast.makeText(SDKManager.getInstance().getContext(), message, Toast.LENGTH_SHORT);
        BBSToastGenerator.currentToast.show();
    }

    public static void showToast(final int resID) {

        AndroidSchedulers.mainThread().createWorker().schedule(()-> displayToast(resID));
    }

    private static void displayToast(int resID) {
        if (BBSToastGenerator.currentToast != null) {
            BBSToastGenerator.currentToast.cancel();
        }
        // The SDK context is used instead of an activity, so a toast can be shown without an
        // activity at hand.
        BBSToastGenerator.currentToast = Toast.makeText(SDKManager.getInstance().getContext(), resID, Toast.LENGTH_SHORT);
        BBSToastGenerator.currentToast.show();
    }

}
