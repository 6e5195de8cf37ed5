/*
 * Keeps weak references to each created activity so that, once the last one is destroyed, it calls
 * ReactBridgeSDK.noOp() and resets the started flag to true. Only the created and destroyed
 * callbacks do any work. The flag is static, so every instance shares it, and any caller can
 * change it through setStarted.
 */
package com.lanrovan.android.rn.bridge.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanrovan.android.rn.bridge.ReactBridgeSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts as true. This class only ever sets it back to true, so a false value comes from an
     * outside setStarted call.
     */
    private static boolean started = true;

    public static boolean getStarted() {
        return started;
    }

    public static void setStarted(boolean isStart) {
        started = isStart;
    }

    /**
     * Weak references keep this list from holding activities alive.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityDestroyed(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.listIterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> an = iterator.next();
            Activity current = an == null ? null : an.get();
            // Drops the destroyed activity together with any entry whose activity was already
            // collected, so the emptiness check below counts only live activities.
            if (current == null || current == activity) {
                iterator.remove();
            }
        }
        if (activities.size() <= 0) {
            ReactBridgeSDK.noOp();
            setStarted(true);
        }
    }

}
