/*
 * Tracks whether a wrapped source is loading through one atomic flag. OpenSupervisor sets the flag
 * when it is called with a subscription, and CloseSupervisor clears it on completion or error, so
 * the flag is true between a subscription and its terminal event. Both reach the owner through a
 * weak reference, so they never keep it alive, and once it has been collected they do nothing.
 */
package com.lanrovan.lib.extension.rx.subjects;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 热启动的Observable包装类
 */
public class AutoHotStartObservableProvider<T> {

    public static interface ObservableProvider<T> {

    }

    static class CloseSupervisor<T> extends Subscriber<T> {

        /**
         * Must be assigned before any callback fires, because markClosed dereferences it without a
         * null check.
         */
        public WeakReference<AutoHotStartObservableProvider> owner;

        @Override
        public void onCompleted() {
            markClosed();
        }

        @Override
        public void onError(Throwable e) {
            markClosed();
        }

        @Override
        public void onNext(T t) {

        }

        private void markClosed() {
            AutoHotStartObservableProvider wrapper = owner.get();
            if (wrapper != null) {
                wrapper.loading.set(false);
            }
        }
    }

    static class OpenSupervisor implements Action1 {

        public WeakReference<AutoHotStartObservableProvider> owner;

        @Override
        public void call(Object o) {
            markOpened((Subscription) o);
        }

        public void markOpened(Subscription t) {
            AutoHotStartObservableProvider wrapper = owner.get();
            if (wrapper != null) {
                wrapper.loading.set(true);
            }
        }
    }

    private final AtomicBoolean loading = new AtomicBoolean(false);
    private final ObservableProvider<T> provider;

    public AutoHotStartObservableProvider(ObservableProvider<T> provider) {
        this.provider = provider;
    }

}
