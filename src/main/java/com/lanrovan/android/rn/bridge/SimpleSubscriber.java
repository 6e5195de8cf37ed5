/*
 * All three callbacks are empty, so errors are dropped unless a subclass overrides onError.
 */
package com.lanrovan.android.rn.bridge;

import rx.Subscriber;

/**
 * Subscriber that ignores every event; callers override only the ones they need.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
