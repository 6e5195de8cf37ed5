/*
 * Tracks live activities through lifecycle callbacks. Once the last tracked activity is destroyed,
 * it clears static fields of the Chromium ApplicationStatus class by reflection. register installs
 * a single instance per process, guarded by a static flag under the class lock. Activities are
 * held by weak references, so the list itself does not keep them alive.
 */
package com.lanrovan.android.webview.crosswalk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.chromium.base.ApplicationStatus;

public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private static boolean registered = false;

    public static synchronized void register(Application application) {
        if (registered == false) {
            application.registerActivityLifecycleCallbacks(new AppStatusMonitor());
            registered = true;
        }
    }

    private List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    private AppStatusMonitor() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRefs.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Matching entries are removed. Entries whose activity has already been collected are
        // skipped and stay in the list, so they still count toward the size check below.
        Iterator<WeakReference<Activity>> ref = activityRefs.iterator();
        while (ref.hasNext()) {
            final WeakReference<Activity> activityWeakReference = ref.next();

            if (activityWeakReference.get() == null) {
                continue;
            }
            if (activity == activityWeakReference.get()) {
                ref.remove();
            }
        }

        //没有活动界面了，清除ApplicationStatus中的静态缓存
        if (activityRefs.size() <= 0) {
            clearApplicationStatus();
        }
    }

    /**
     * Sets sActivity to null and empties the sActivityInfo map in place, first logging its size if
     * it still holds entries.
     */
    private void clearApplicationStatus() {
        ReflectHelper.setStaticField(ApplicationStatus.class, "sActivity", null);
        Map map = (Map) ReflectHelper.getStaticField(ApplicationStatus.class, "sActivityInfo");
        if (map != null) {
            if (!map.isEmpty()) {
                Log.d("AppStatusMonitor", "sActivityInfo is not empty ,size=" + map.size());
            }
            map.clear();
        }
    }
}
