/*
 * Exposes show and hide to React Native under the name SplashScreen, forwarding each to
 * SplashScreen's static methods.
 */
package com.lanrovan.android.rn.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import com.lanrovan.android.rn.bridge.ui.SplashScreen;

public class SplashScreenModule extends ReactContextBaseJavaModule {
    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    @ReactMethod
    public void show() {
        // getCurrentActivity may be null when no activity is attached; the value is passed on as
        // is.
        SplashScreen.showSplash(getCurrentActivity());
    }

    @ReactMethod
    public void hide() {
        SplashScreen.hideSplash();
    }
}
