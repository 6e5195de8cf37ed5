/*
 * Counts crashes in shared preferences and decides when guard mode starts. updateCrashCount reads
 * the stored count, adds one, checks the time since initTime against a five-second window, and
 * writes the count and both flags through saveCrashData. The two boolean getters read those flags
 * back. Values are stored as strings, so a missing key yields the default passed to getPref.
 */
package com.lanrovan.guarder.tools;

import android.util.Log;

import com.lanrovan.guarder.core.CrashData;
import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.lib.common.sdk.SDKManager;

public class RecoverySharedPrefsUtil {
    /**
     * While initTime is still 0, the interval is the whole epoch time, which exceeds 5000, so the
     * count resets to 1.
     */
    public static long initTime = 0;

    /**
     * The app version is part of the file name, so each version keeps its own count and flags.
     */
    private static final String prefsName = "recovery_info" + SDKManager.getInstance().getAppVersion();

    public static void updateCrashCount() {
        int crashCount = 0;
        boolean shouldGuardMode = false;
        boolean hasGuardBefore = false;

        try {
            crashCount = Integer.parseInt(getPref("crash_count", String.valueOf(0)));
            hasGuardBefore = Boolean.parseBoolean(getPref("has_guard_before", String.valueOf(false)));
        } catch (Exception e) {
            // A non-numeric count restarts from 0; has_guard_before is then never read, so false
            // is written back.
            crashCount = 0;
        }

        crashCount = Math.max(crashCount, 0) + 1;
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - initTime;
        // 8 or more crashes within 5 seconds of init switch on guard mode
        if(crashCount >= 8 && interval <= 5000) {
            shouldGuardMode = true;
            hasGuardBefore = true;
        } else if(crashCount >= 8 || interval > 5000) {
            crashCount = 1;
        }
        CrashData data = CrashData.create().setCrashCount(crashCount)
                .setShouldGuard(shouldGuardMode).setHasGuarded(hasGuardBefore);
        saveCrashData(data);
        Log.d("CrashCount", "Crash Count is " + getPref("crash_count", String.valueOf(0))
                + " INIT_TIME is " + initTime + "TIME is " + currentTime + "Interval is " + interval / 1000);
    }

    public static void saveCrashData(CrashData data) {
        if (data != null) {
            SharedPreferencesCompat.edit(Recovery.getInstance().getContext(), prefsName)
                    .putString("crash_count", String.valueOf(data.crashCount))
                    .putString("should_guard_mode", String.valueOf(data.shouldGuard))
                    .putString("has_guard_before", String.valueOf(data.hasGuarded))
                    .apply();
        }
    }

    public static boolean isShouldGuardMode() {
        return Boolean.parseBoolean(getPref("should_guard_mode", String.valueOf(false)));
    }

    public static boolean hasGuardedBefore() {
        return Boolean.parseBoolean(getPref("has_guard_before", String.valueOf(false)));
    }

    private static String getPref(String key, String value) {
        return SharedPreferencesCompat.getString(Recovery.getInstance().getContext(), prefsName, key, value);
    }
}
