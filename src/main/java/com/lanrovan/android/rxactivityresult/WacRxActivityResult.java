/*
 * A stateless wrapper: init forwards the application to RxActivityResult.register in a single
 * call.
 */
package com.lanrovan.android.rxactivityresult;

import android.app.Application;

import rx_activity_result.RxActivityResult;

/**
 * Registers the activity-result helper with the application, as the web container needs it for
 * the pages it starts for a result.
 */
public class WacRxActivityResult {

    public static void init(Application application) {
        RxActivityResult.register(application);
    }
}
