/*
 * Turns activity lifecycle callbacks into app sessions and page tracking. The first activity start
 * while no session is open begins a session: it passes the host user id to Gardevia, uploads
 * stored user actions and records a foreground visit. An activity stop begins no new work, but if
 * the app is then judged to be in the background, the session ends and a background visit is
 * recorded. Every start and stop also opens or closes a ViewPage page, and resume and pause are
 * forwarded to MobclickAgent only while the Umeng channel is registered.
 */
package com.jalvotra.point;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalvotra.point.event.PointGardeviaEvent;
import com.jalvotra.point.event.PointUmengEvent;
import com.jalvotra.point.page.ViewPage;
import com.jalvotra.point.remote.PushActionToRemote;
import com.gardevia.android.Gardevia;
import com.umeng.analytics.MobclickAgent;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity生命周期控制器
 * 负责会话的开始与结束，对Activity行为分发
 */
public class ActivityLifecycleController implements Application.ActivityLifecycleCallbacks {

    /**
     * True from the first start of a session until a stop finds the app in the background; setting
     * it back to false lets the next start open a new session.
     */
    private AtomicBoolean sessionStarted = new AtomicBoolean(false);

    /**
     * Each controller has its own UVEventController, so its single pending-upload guard covers
     * only visits recorded through this controller.
     */
    private UVEventController uvEventController;

    public ActivityLifecycleController() {
        uvEventController = new UVEventController();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 是否为会话的第一个Activity
        if (!sessionStarted.get()) {
            sessionStarted.set(true);
            // The flag is set before the session work runs, so a later start in the same session
            // skips this block.
            onSessionStart();
        }
        // Runs on every start, not just the first one of a session.
        ViewPage.beginPage(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (PointUmengEvent.getInstance().isRegistered()) {
            MobclickAgent.onPageStart(activity.getClass().getName());
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (PointUmengEvent.getInstance().isRegistered()) {
            MobclickAgent.onPageEnd(activity.getClass().getName());
            MobclickAgent.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sessionStarted.get()) {
            // A stop caused by moving to another activity of the same app leaves the app in the
            // foreground, so the session stays open and no background visit is recorded.
            if (isAppInBackground(activity)) {
                // 置为false表明会话结束
                sessionStarted.set(false);
                reportSessionEnd();
            }
        }
        // Runs on every stop, whether or not the session ended.
        ViewPage.endPage(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // count session end
    private void reportSessionEnd() {
        uvEventController.recordBkVisit();
    }

    /**
     * 会话开始
     */
    private void onSessionStart() {

        // The user id is passed only when Gardevia is registered and the id is non-empty.
        if (PointGardeviaEvent.getInstance().isRegistered()
                && StrUtils.isNotEmpty(String.valueOf(PointSDK.getHostInfo().getUserId()))) {

            Log.d("PointSDK", "onLogin:" + PointSDK.getHostInfo().getUserId());
            Gardevia.onLogin(String.valueOf(PointSDK.getHostInfo().getUserId()));
        }

        // 会话开始，上报用户行为数据
        PushActionToRemote.getInstance().uploadActions();

        // The foreground visit is recorded after the stored actions have been handed off for
        // upload.
        uvEventController.recordFkVisit();
    }

    // 判断应用是否已切到后台
    private boolean isAppInBackground(Context context) {

        // Two checks are made in turn: first, whether the top task belongs to another package;
        // then, whether this process's importance is anything but IMPORTANCE_FOREGROUND. If the
        // ActivityManager is null or this process is not listed, the result is false.
        String packageName = context.getPackageName();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns only the top one, and on newer platform releases
        // getRunningTasks lists only the caller's own tasks, so the process check below may decide
        // the result.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // A matching package does not return false here; control falls through to the
            // importance check.
            if (!StrUtils.equals(packageName, topActivity.getPackageName())) {
                //应用切到后台
                return true;
            }
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {

            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (android.os.Process.myPid() == appProcess.pid) {
                    // The first process with our pid decides the result.
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        // 未找到当前进程
        return false;
    }
}
