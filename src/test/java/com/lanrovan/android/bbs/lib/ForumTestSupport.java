package com.lanrovan.android.bbs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Waits for what the forum's client delivers on the main looper (replies come from Volley's
 * threads): the main looper runs until the observable answers, ten seconds at most.
 */
public final class ForumTestSupport {

    private ForumTestSupport() {
    }

    public static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<Object> result = new AtomicReference<Object>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        observable.subscribe(value -> result.set(value == null ? "" : value), error::set);
        idleUntil(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw error.get();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    public interface Condition {
        boolean met() throws Throwable;
    }

    public static void idleUntil(Condition condition) throws Throwable {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.met()) {
            throw new AssertionError("no answer within ten seconds");
        }
    }
}
