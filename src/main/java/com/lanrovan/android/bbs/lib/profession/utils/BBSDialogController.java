/*
 * Keeps one BBSComparableDialogController per Activity in a static map. getController creates it
 * on first use for a live Activity and returns null otherwise; removeController drops the entry,
 * which otherwise stays referenced for as long as the map does.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.app.Activity;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按Activity管理各自的dialog显示控制器
 */

public class BBSDialogController {

    private static Map<Activity, BBSComparableDialogController> controllers = new HashMap<>();

    public static BBSComparableDialogController getController(Activity activity) {
        if (!BBSActivityUtils.isActivityAlive(activity)) {
            return null;
        }
        if (!controllers.containsKey(activity)) {
            controllers.put(activity, new BBSComparableDialogController(activity));
        }
        return controllers.get(activity);

    }

    public static void removeController(Activity activity) {
        if (activity != null) {
            controllers.remove(activity);
        }
    }
}
