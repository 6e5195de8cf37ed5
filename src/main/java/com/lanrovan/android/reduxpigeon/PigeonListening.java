/*
 * handle returns nothing, so the caller waits on promise; T is the parameters' type.
 */
package com.lanrovan.android.reduxpigeon;

import android.app.Activity;

/**
 * The outcome is reported only through promise, never by return value.
 */
public interface PigeonListening<T> {
    void handle(Activity context, T parameters, PigeonPromise promise);
}
