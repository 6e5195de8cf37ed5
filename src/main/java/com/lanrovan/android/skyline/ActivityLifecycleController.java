/*
 * Turns Android activity lifecycle callbacks into analytics events sent through Skyline. A shared
 * counter of started-but-not-stopped activities detects when the app enters and leaves the
 * foreground. On entry it reports an app start event carrying a first-launch flag from
 * SharedPreferences and whether this is a return from background; on exit it reports an app end
 * event. Both are sent only from the main process. Every resume also reports a page view with the
 * activity's class name and best available title. The constructor reads SDKManager's context, so
 * that context must be set before this class is created.
 */
package com.lanrovan.android.skyline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;

/**
 * activity 生命周期
 */
class ActivityLifecycleController implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleController.class
            .getSimpleName();

    /**
     * Stays false until the first app start event is sent from the main process; every later start
     * is then marked as a return from background.
     */
    private boolean resumeFromBackground = false;
    /**
     * Number of activities started and not yet stopped; read and changed only under lock, since
     * start and stop callbacks both update it.
     */
    private Integer activityCount = 0;
    private final Object lock = new Object();

    private  final String prefsName;
    private  final String firstStartKey;
    private String packageName;

    private SharedPreferences prefs;

    /**
     * The SharedPreferences file and the package name come from SDKManager's context, so that
     * context must exist before construction.
     */
    public ActivityLifecycleController(){
        prefsName = "com.lanrovan.android.skyline";
        firstStartKey = "first_start";
        packageName = SDKManager.getInstance().getContext().getPackageName();
        prefs = SDKManager.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (lock) {
            // A count of zero means no activity was visible, so this start brings the app to the
            // foreground.
            if (activityCount == 0) {
                // Defaults to true when the key is absent, so only the very first foreground entry
                // after install reports true; the key is then stored as false.
                boolean isFirstStart = prefs.getBoolean(firstStartKey, true);
                if(isFirstStart) {
                    prefs.edit().putBoolean(firstStartKey, false).apply();
                }
                // The first-start flag above is cleared in every process, but the start event and
                // the background flag are handled only in the main process.
                if (SensorsDataUtils.isMainProcess(activity, this.packageName)) {
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("$resume_from_background", resumeFromBackground);
                        properties.put("$utm_source", SDKManager.getInstance().getMarketCode());
                        properties.put("$is_first_time", isFirstStart);
                        SensorsDataUtils.getScreenNameAndTitleFromActivity(
                                properties, activity);
                        Skyline.trackEventWithProperties("$AppStart", properties);
                    } catch (Exception e) {
                        Log.error(TAG, "onActivityStarted", e);
                    }
                    resumeFromBackground = true;
                }
            }
            // Incremented after the zero check so the event fires only on the 0→1 transition; for
            // example, moving from activity A to B takes the count 1→2→1 and sends nothing.
            activityCount++;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // getCanonicalName returns null for anonymous or local classes, and trackPageView then
        // leaves out the screen name.
        String screenName = getPageName(activity);
        String activityTitle = getActivityTitle(activity);
        Skyline.trackPageView(screenName,activityTitle,null);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (lock) {
            // Decremented before the check so the 1→0 transition, with no visible activity left,
            // sends the app end event.
            --activityCount;
            if (activityCount ==0){
                if (SensorsDataUtils.isMainProcess(activity, this.packageName)) {
                    JSONObject properties = new JSONObject();
                    SensorsDataUtils.getScreenNameAndTitleFromActivity(
                            properties, activity);
                    Skyline.trackEventWithProperties("$AppEnd", properties);
                }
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
     * Returns the toolbar title when it is non-empty, otherwise the activity's own title,
     * otherwise the manifest label; any exception along the way gives null.
     */
    private String getActivityTitle(Activity activity) {
        String activityTitle = null;
        try {
            if (activity == null) {
                return null;
            }

            activityTitle = activity.getTitle().toString();
            String toolbarTitle = SensorsDataUtils.getToolbarTitle(activity);
            if (!TextUtils.isEmpty(toolbarTitle)) {
                activityTitle = toolbarTitle;
            }

            // Reached only when both the toolbar title and the window title are empty; falls back
            // to the activity's label from the package manager.
            if (TextUtils.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (activityInfo != null) {
                        activityTitle = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activityTitle = null;
        }
        return activityTitle;
    }

    private String getPageName(Activity activity) {
        return (activity == null)?null:activity.getClass().getCanonicalName();
    }
}
