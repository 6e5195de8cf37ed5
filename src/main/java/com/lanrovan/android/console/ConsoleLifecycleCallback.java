/*
 * Starts ShakeService when an activity starts while the started flag is false, and stops it when
 * an activity stops and the app appears to be in the background. The flag keeps the service from
 * being started again on every activity start. The flag changes whether or not ConsoleSDK.enabled
 * is set; only the service start or stop depends on it.
 */
package com.lanrovan.android.console;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConsoleLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * True from the start that launched the service until a stop in the background clears it.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!started.get()) {
            started.set(true);
            if (ConsoleSDK.enabled) {
                activity.startService(new Intent(activity, ShakeService.class));
            }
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
        // Stopping one activity while another of this app is on screen leaves the service running,
        // because isInBackground then returns false.
        if (started.get() && isInBackground(activity)) {
            started.set(false);
            if (ConsoleSDK.enabled) {
                activity.stopService(new Intent(activity, ShakeService.class));
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Reports background when the top task's activity belongs to another package, or when this
     * process's importance is not IMPORTANCE_FOREGROUND. On newer Android versions getRunningTasks
     * returns only the caller's own tasks, so the process check carries most of the decision. If
     * the process is not listed, or either lookup gives nothing, the app counts as foreground.
     */
    private boolean isInBackground(Context cxt) {
        String packageName = cxt.getPackageName();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);

        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!TextUtils.equals(packageName, topActivity.getPackageName())) {
                return true;
            }
        }

        List<ActivityManager.RunningAppProcessInfo> process = am == null ? null : am.getRunningAppProcesses();
        if (process != null && !process.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : process) {
                // Only the entry for this process's pid decides the result.
                if (android.os.Process.myPid() != info.pid) {
                    continue;
                }
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
            return false;
        } else
            return false;
    }
}
