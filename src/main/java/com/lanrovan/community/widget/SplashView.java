/*
 * Lazily builds one shared Splash whose view is inflated from activity_launch, and hands that same
 * object to every caller.
 */
package com.lanrovan.community.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.lanrovan.community.R;

public class SplashView {

    /**
     * Built on the first request using that call's context; later calls ignore their context and
     * get the same view back.
     */
    private static com.lanrovan.android.rn.bridge.ReactConfiguration.Splash INSTANCE = null;

    private SplashView() {}

    public static com.lanrovan.android.rn.bridge.ReactConfiguration.Splash getSplash(Context applicationContext) {
        if (INSTANCE == null) {
            // The RN page's splash is the app's launch screen.
            INSTANCE = new com.lanrovan.android.rn.bridge.ReactConfiguration.Splash();
            INSTANCE.view = LayoutInflater.from(applicationContext).inflate(R.layout.activity_launch, null);
        }

        return INSTANCE;
    }
}
