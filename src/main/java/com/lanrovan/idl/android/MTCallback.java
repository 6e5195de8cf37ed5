/*
 * Moves RPC results onto the main thread: onSuccess and caught, called by the client on its own
 * thread, each post a Runnable to a main-looper Handler that then calls onLoadSuccess or
 * onException, so subclasses can touch views there.
 */
package com.lanrovan.idl.android;

import android.os.Handler;
import android.os.Looper;

import com.lanrovan.idl.client.BaseCallback;
import com.lanrovan.idl.service.ResultError;

/**
 * An RPC callback for screens: the result arrives on the network thread and is handed to the
 * main thread, as onLoadSuccess or onException.
 */
public abstract class MTCallback<T> extends BaseCallback<T> {
    /**
     * One Handler for all instances, bound to the main looper whatever thread loads the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onLoadSuccess(T response);

    public abstract void onException(ResultError error, Throwable throwable);

    @Override
    public void onSuccess(final T value) {
        // The value is captured in the Runnable, so onLoadSuccess runs after onSuccess has
        // returned, in the main queue's order.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onLoadSuccess(value);
            }
        });
    }

    @Override
    public void caught(final ResultError error, final Throwable throwable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onException(error, throwable);
            }
        });
    }
}
