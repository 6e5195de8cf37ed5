/*
 * Shows and hides a splash dialog that is kept in one static field. Both operations post their
 * work to the main thread by subscribing to an empty Observable observed on the main scheduler,
 * whose onCompleted runs there. Because of this, callers may use any thread, but the work runs
 * later and in the order it was posted. showSplash takes the splash view from the SDK
 * configuration and then clears it there. hideSplash dismisses the dialog and always drops the
 * static reference.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.app.Activity;
import android.app.Dialog;

import com.lanrovan.android.rn.bridge.R;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows and hides one splash dialog per process; a new show dismisses the one still showing.
 */
public class SplashScreen {

    private static Dialog dialog;

    public static void showSplash(final Activity activity, final boolean fullScreen) {
        if (activity != null) {
            // An empty Observable completes at once, so onCompleted is the only callback that does
            // any work; onError and onNext stay empty.
            Observable.empty().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {

                        @Override
                        public void onCompleted() {
                            // A finishing activity gets no dialog, and in that case any dialog
                            // already showing is left as it is.
                            if (!activity.isFinishing()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                dialog = new Dialog(activity, fullScreen ? R.style.RN_SplashScreen_Fullscreen : R.style.RN_SplashScreen_SplashTheme);
                                dialog.setContentView(ReactBridgeSDK.getConfiguration().getSplash().view);
                                // The configuration's splash is cleared right after its view is
                                // taken, so each configured splash view goes into one dialog.
                                ReactBridgeSDK.getConfiguration().setSplash(null);
                                dialog.setCancelable(false);
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }

    /**
     * Uses the non-fullscreen splash theme.
     */
    public static void showSplash(final Activity activity) {
        showSplash(activity, false);
    }

    public static void hideSplash() {
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (dialog != null && dialog.isShowing()) {
                            // A dialog whose activity is finishing is not dismissed here, but the
                            // field is still cleared below, so the next show starts fresh.
                            if (dialog.getContext() instanceof Activity) {
                                if (!((Activity) dialog.getContext()).isFinishing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                        dialog = null;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
