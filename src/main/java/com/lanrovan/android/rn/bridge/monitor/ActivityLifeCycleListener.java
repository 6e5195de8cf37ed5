/*
 * Every callback has an empty body, so a subclass overrides only the events it needs; the class is
 * abstract only so that it must be subclassed, and implementing IActivityLifeCycleListener lets
 * the monitor hold it by that type.
 */
package com.lanrovan.android.rn.bridge.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * React activity lifecycle events that ReactActivityLifeCycleMonitor hands on; override the ones
 * needed.
 */
public abstract class ActivityLifeCycleListener implements IActivityLifeCycleListener {
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onTouchEvent(Activity activity, MotionEvent event) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
