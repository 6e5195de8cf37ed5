/*
 * One observer receives both window events and activity lifecycle callbacks; the lifecycle methods
 * have the same names and parameters as Application.ActivityLifecycleCallbacks.
 */
package com.lanrovan.android.monitorsdk.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

/**
 * Callbacks for activity lifecycle, touch dispatch, drawing and layout. onDispatchTouchEvent receives the
 * window's original callback along with the event.
 */
public interface IMonitorEventObserver {
    /**
     * The original callback is passed so an implementation can forward the event to it itself.
     */
    String onDispatchTouchEvent(Window.Callback delegate, MotionEvent ev);

    void onDraw(long currentTime);

    void onGlobalLayout();

    boolean onPreDraw();


    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
