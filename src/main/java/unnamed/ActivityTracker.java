/*
 * Keeps weak references to activities created after this callback is registered. When the last
 * tracked one is destroyed, it calls ReactBridge.reset and turns the static enabled flag back on.
 * ReactBridge.init registers one instance, and the flag is shared through the static accessors.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak references keep this list from holding activities alive; entries whose referent was
     * collected are pruned on the next destroy.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ActivityTracker.enabled = enabled;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<Activity>(activity));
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
        // One pass drops both the destroyed activity and any entry already collected. Removing
        // through the iterator avoids a ConcurrentModificationException.
        Iterator<WeakReference<Activity>> it = activities.listIterator();
        while (it.hasNext()) {
            WeakReference<Activity> ref = it.next();
            Activity obj = (ref == null) ? null : ref.get();
            if (obj == null || obj == activity) {
                it.remove();
            }
        }

        // Reached only from a destroy, so the list empties when the last activity created since
        // registration goes away.
        if (activities.size() <= 0) {
            ReactBridge.reset();
            setEnabled(true);
        }
    }
}
