/*
 * Tracks whether the app is in the foreground through activity start and stop events, and uploads
 * push info through DataRepository each time it enters the foreground. The started flag is set by
 * the first onActivityStarted. It is cleared only when onActivityStopped finds the app in the
 * background. So further starts while in the foreground, or a stop while another of the app's
 * activities stays visible, change nothing. isAppInBackground decides this by the top task's
 * package first, then by this process's importance.
 */
package com.lanrovan.android.pushsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.lanrovan.android.pushsdk.data.source.DataRepository;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

    /**
     * True between an entry to the foreground and the next detected move to the background. It
     * starts false, so the first started activity counts as entering.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!started.get()) {
            started.set(true);
            onEnterForeground();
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
        if (started.get() && isAppInBackground(activity)) {
            started.set(false);
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void onEnterBackground() {
    }

    private void onEnterForeground() {
        DataRepository.getInstance().uploadPushInfo();
    }


    /**
     * Returns true when the top task's top activity belongs to another package, or else when this
     * process's importance is anything but IMPORTANCE_FOREGROUND. A missing ActivityManager, an
     * empty process list or a list without this pid all give false, so the app is then treated as
     * still in the foreground.
     */
    private boolean isAppInBackground(Context context) {

        String pKgName = context.getPackageName();
        List<ActivityManager.RunningTaskInfo> taskList;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        taskList = (am == null) ? null : am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName component = taskList.get(0).topActivity;
            if (!StrUtils.isEqual(pKgName, component.getPackageName())) {
                return true;
            }
        }

        List<ActivityManager.RunningAppProcessInfo> processes;
        ActivityManager activityManager = am;

        processes = (activityManager == null) ? null : activityManager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (Process.myPid() == process.pid) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }
}
