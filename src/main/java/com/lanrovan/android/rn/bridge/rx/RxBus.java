/*
 * One static instance wraps a PublishSubject in a SerializedSubject, so post may be called from
 * any thread, and a subscriber sees only the events posted after it subscribes; ofType also
 * delivers subclasses of the requested type.
 */
package com.lanrovan.android.rn.bridge.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus: post hands an event to every current subscriber of its type.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
