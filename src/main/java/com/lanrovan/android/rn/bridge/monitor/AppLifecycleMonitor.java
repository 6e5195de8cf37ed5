/*
 * Follows the whole app's lifecycle through activity callbacks and tells registered listeners when
 * the app starts, comes to the foreground, goes to the background and exits. Start and exit come
 * from a weakly held list of created activities: the first creation into an empty list signals
 * start, and emptying the list on destroy signals exit. Foreground and background use a static
 * flag that flips on resume, and on a stop when the system reports the app is no longer in front.
 * It must be registered with the Application to receive events, and is reached through its single
 * static instance.
 */
package com.lanrovan.android.rn.bridge.monitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public interface IAppLifecycleListener {
        void onStart();

        void onForeground();

        void onBackground();

        void onExit();
    }

    private static AppLifecycleMonitor instance = new AppLifecycleMonitor();

    public static AppLifecycleMonitor getInstance() {
        return instance;
    }

    /**
     * Starts true, so the first resume after launch counts as coming to the foreground. It is
     * static and therefore shared across the process.
     */
    private static boolean background = true;

    /**
     * Listeners are held strongly until removeListener is called.
     */
    private List<IAppLifecycleListener> listeners = new ArrayList<>();

    /**
     * Weak references keep this list from holding activities alive. Cleared entries are removed
     * only in onActivityDestroyed.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppLifecycleMonitor() {

    }

    public void addListener(IAppLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IAppLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Cleared entries that have not been removed still count toward the size, so start fires
        // only when the list is truly empty. That happens for the first activity of the process,
        // or for the first one after the last was destroyed.
        if (activities.size() == 0) {
            Log.d("AppLifecycleMonitor", "start");
            dispatch(listeners, new Action1<IAppLifecycleListener>() {
                @Override
                public void call(IAppLifecycleListener listener) {
                    listener.onStart();
                }
            });
        }
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fires once per return to the front. Later resumes see background as false until a
        // qualifying stop sets it back.
        if (background) {
            background = false;
            Log.d("AppLifecycleMonitor", "foreground");
            dispatch(listeners, new Action1<IAppLifecycleListener>() {
                @Override
                public void call(IAppLifecycleListener listener) {
                    listener.onForeground();
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping one activity while another of this app is on top does not count, because the
        // check looks at the top task and at this process's importance rather than at the activity
        // list.
        if (isAppInBackground()) {
            background = true;
            Log.d("AppLifecycleMonitor", "background");
            dispatch(listeners, new Action1<IAppLifecycleListener>() {
                @Override
                public void call(IAppLifecycleListener listener) {
                    listener.onBackground();
                }
            });
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.listIterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> an = iterator.next();
            Activity current = an == null ? null : an.get();
            // Removes the destroyed activity together with any entry whose activity was already
            // collected.
            if (current == null || current == activity) {
                iterator.remove();
            }
        }
        // Exit fires each time the list becomes empty, so a later activity creation triggers start
        // again.
        if (activities.size() <= 0) {
            Log.d("AppLifecycleMonitor", "exit");
            dispatch(listeners, new Action1<IAppLifecycleListener>() {
                @Override
                public void call(IAppLifecycleListener listener) {
                    listener.onExit();
                }
            });
        }
    }

    private <T> void dispatch(List<T> list, Action1<T> func1) {
        // Iterating a copy lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        List<T> copy = new ArrayList<>(list);
        for (T item : copy) {
            func1.call(item);
        }
    }

    /**
     * Returns true when the top activity of the most recent task belongs to another package, or
     * when this process is listed with an importance other than 100. It returns false if either
     * list is null or empty, if this process is not listed, or if any call throws.
     */
    @VisibleForTesting
    public boolean isAppInBackground() {
        try{
            Context cxt = SDKManager.getInstance().getContext();
            String packageName = cxt.getPackageName();
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for at most the single most recent task.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am == null ? null : am.getRunningTasks(1);
            if (taskInfoList != null && !taskInfoList.isEmpty()) {
                ComponentName componentName = taskInfoList.get(0).topActivity;
                if (!TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
                List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
                if (processInfoList != null && !processInfoList.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo p : processInfoList) {
                        if (android.os.Process.myPid() == p.pid) return p.importance != 100;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
