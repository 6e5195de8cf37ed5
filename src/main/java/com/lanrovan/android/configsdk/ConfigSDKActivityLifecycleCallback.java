/*
 * Tracks whether the app's activities are in the foreground and runs the supplied Action0 each
 * time the app moves from background to foreground. The first onActivityStarted after construction
 * sets the flag and invokes the callback, and so does the first start after a stop that found the
 * app in the background. Later starts do nothing while the flag is set. onActivityStopped clears
 * the flag only when isAppInBackground sees another package's task on top or this process below
 * foreground importance.
 */
package com.lanrovan.android.configsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.lanrovan.lib.common.utils.StrUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action0;

public class ConfigSDKActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts false so the first started activity counts as entering the foreground.
     */
    private AtomicBoolean foregroundFlag = new AtomicBoolean(false);

    private Action0 callback;

    public ConfigSDKActivityLifecycleCallback(Action0 action) {
        callback = action;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!foregroundFlag.get()) {
            foregroundFlag.set(true);
            notifyCallback();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop during a switch between this app's own activities leaves the flag set, so the
        // next start fires no callback.
        if (foregroundFlag.get() && isAppInBackground(activity)) {
            foregroundFlag.set(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void notifyCallback() {
        callback.call();
    }

    private boolean isAppInBackground(final Context cxt) {
        final String packageName = cxt.getPackageName();
        final ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for only the top task; if it belongs to another package, the app is treated as
        // backgrounded without checking processes.
        final List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            final ComponentName topActivity = tasks.get(0).topActivity;
            if (!StrUtils.isEqual(packageName, topActivity.getPackageName())) {
                return true;
            }
        }

        final List<ActivityManager.RunningAppProcessInfo> process = am == null ? null : am.getRunningAppProcesses();

        // With no process list the app is reported as still in the foreground, so the flag stays
        // set.
        if (process == null || process.isEmpty()) {
            return false;
        }

        for (final ActivityManager.RunningAppProcessInfo info : process) {
            if (android.os.Process.myPid() == info.pid) {
                // Matches this process by pid; any importance other than IMPORTANCE_FOREGROUND
                // counts as background. If no entry matches, false is returned below.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }

}
