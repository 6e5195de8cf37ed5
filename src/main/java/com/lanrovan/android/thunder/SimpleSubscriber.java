/*
 * All callbacks are empty and items arrive as Object; errors are dropped unless onError is
 * overridden.
 */
package com.lanrovan.android.thunder;

import rx.Subscriber;

/**
 * A subscriber that ignores every event; override the ones of interest.
 */
public class SimpleSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
    }
}
