package com.lanrovan.community.widget;

import android.content.Context;

public class SplashView {

    private static com.lanrovan.android.rn.bridge.ReactConfiguration.Splash INSTANCE = null;

    private SplashView() {}

    public static com.lanrovan.android.rn.bridge.ReactConfiguration.Splash getSplash(Context applicationContext) {
        if (INSTANCE == null) {
            INSTANCE = new com.lanrovan.android.rn.bridge.ReactConfiguration.Splash(applicationContext) {
            };
        }

        return INSTANCE;
    }
}
