/*
 * Every event a subclass doesn't override is consumed and dropped, errors included, so a failing
 * stream ends quietly.
 */
package com.android.lanrovan.webview.helper;

import rx.Subscriber;

/**
 * A subscriber that ignores every event; subclasses override the ones they need.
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
