/*
 * An RxJava 1 subscriber for calls whose result needs no handling; subclasses override only the
 * callbacks they need.
 */
package com.lanrovan.android.bbs.lib.profession.remote;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;

import rx.Subscriber;

/**
 * A subscriber that ignores what it is not overridden for; errors are logged.
 */
public class BBSSimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The log tag is always this class's name, even for subclasses, and a null error logs as
        // "null".
        BBSLogUtils.logError(BBSSimpleSubscriber.class.getSimpleName(), String.valueOf(e));
    }

    @Override
    public void onNext(T t) {
    }
}
