package com.sensorsdata.analytics.android.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics SDK's helpers (see SensorsDataAPI).
 */
public final class SensorsDataUtils {

    private SensorsDataUtils() {
    }

    /** Whether this process is the named main process; true when the process is not listed. */
    public static boolean isMainProcess(Context context, String mainProcessName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return TextUtils.equals(process.processName, mainProcessName);
                }
            }
        }
        return true;
    }

    /** Puts the activity's class name as $screen_name and its title as $title. */
    public static void getScreenNameAndTitleFromActivity(JSONObject properties, Activity activity) {
        try {
            properties.put("$screen_name", activity.getClass().getCanonicalName());
            String title = getToolbarTitle(activity);
            if (TextUtils.isEmpty(title) && activity.getTitle() != null) {
                title = activity.getTitle().toString();
            }
            if (!TextUtils.isEmpty(title)) {
                properties.put("$title", title);
            }
        } catch (JSONException e) {
            android.util.Log.w("SensorsDataUtils", "no screen name", e);
        }
    }

    /** The action bar's title, or null without an action bar. */
    public static String getToolbarTitle(Activity activity) {
        // Only the platform action bar is checked; the SDK also reads an AppCompat activity's
        // support action bar, so with one this gives null.
        if (activity.getActionBar() != null && activity.getActionBar().getTitle() != null) {
            return activity.getActionBar().getTitle().toString();
        }
        return null;
    }
}
