/*
 * A null activity counts as not alive. isAlive is only an alias, so both names always give the
 * same answer.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import android.app.Activity;

/**
 * Activity state checks.
 */
public class BBSActivityUtils {

    /**
     * An activity is alive while it is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }
}
