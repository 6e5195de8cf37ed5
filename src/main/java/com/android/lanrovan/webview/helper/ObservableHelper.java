/*
 * Runs an action on the Android main thread: at once when the caller is already there, otherwise
 * posted through an empty Observable observed on the main-thread scheduler.
 */
package com.android.lanrovan.webview.helper;

import android.os.Looper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ObservableHelper {
    public static void runOnMainThread(final Action0 action0) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            action0.call();
        } else {
            // An empty Observable emits no items, so onCompleted on the main thread is the only
            // callback. The caller returns before the action runs.
            Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onCompleted() {
                        action0.call();
                    }
                });
        }
    }
}
