package org.chromium.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Crosswalk's ApplicationStatus (see org.xwalk.core.XWalkView): the static activity
 * cache that AppStatusMonitor clears by reflection.
 */
public class ApplicationStatus {
    private static Activity sActivity;
    /**
     * Chromium maps each activity to an ActivityInfo record; here the values are plain Objects.
     */
    private static final Map<Activity, Object> sActivityInfo = new HashMap<>();
}
