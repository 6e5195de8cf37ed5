package com.lanrovan.android.reduxpigeon;

import android.app.Activity;

/**
 * Native side of an RN command registered in PigeonManager: gets the current activity, the
 * command's data (converted to the registered class, or the raw string) and the promise to answer.
 */
public interface PigeonListening<T> {
    void handle(Activity activity, T param, PigeonPromise promise);
}
