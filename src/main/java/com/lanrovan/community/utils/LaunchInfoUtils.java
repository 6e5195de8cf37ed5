/*
 * Counts app launches, overall and per version, in one shared-preferences file, and uses those
 * counts to decide when to show a favorite prompt or a one-time message. recordLaunch must run
 * once per launch before the query methods, since isFirstLaunch and the duration checks read the
 * counters and records it writes. Each launch is stored as a JSON record keyed by its overall
 * count and by its per-version count. Counters and flags whose keys include the version name
 * restart from zero after an upgrade, because the key changes. LaunchUtils holds the prompt rules,
 * and Keys builds every key.
 */
package com.lanrovan.community.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * android 启动相关的信息的统计辅助类
 */

public final class LaunchInfoUtils {

    private static final String logTag = LaunchInfoUtils.class.getSimpleName();

    /**
     * Record stored as JSON by Gson under its field names, so renaming a field stops older stored
     * records from filling it.
     */
    static class LaunchInfoVo {
        int allVersionTimes;
        int currentVersionTimes;
        String versionName;
        long timestamp;

        @Override
        public boolean equals(Object obj) {
            // Equal when all four fields match; versionName is compared null-safely.
            return obj != null &&
                    obj instanceof LaunchInfoVo &&
                    allVersionTimes == ((LaunchInfoVo) obj).allVersionTimes &&
                    currentVersionTimes == ((LaunchInfoVo) obj).currentVersionTimes &&
                    TextUtils.equals(versionName, ((LaunchInfoVo) obj).versionName) &&
                    timestamp == ((LaunchInfoVo) obj).timestamp;
        }
    }

    static class Keys {

        private Keys() {
        }

        private static String allVersionTimesKey() {
            return "AllVersionLaunchTimes";
        }

        /**
         * Embeds the version name, so a new version starts reading a fresh counter at the default
         * of zero.
         */
        private static String currentVersionTimesKey() {
            return "CurrentVersionLaunchTimes/" + getCurrentVersionName();
        }

        /**
         * Index n holds the record of the n-th launch overall; getFirstLaunchDuration reads index
         * 1 and the latest index.
         */
        private static String allVersionInfoKey(int index) {
            return "AllVersionLaunchInfo/" + String.valueOf(index);
        }

        private static String currentVersionInfoKey(int index) {
            return "CurrentVersionLaunchInfo" + "/" + getCurrentVersionName() + "/" + String.valueOf(index);
        }

        private static String favoriteKey() {
            return "HadLaunchFavorite";
        }

        private static String currentVersionFavoriteKey() {
            return "HadLaunchFavorite" + "/" + getCurrentVersionName();
        }
    }

    public static class LaunchUtils {

        /**
         * Sets both the ever-shown flag and this version's flag, which together choose the branch
         * taken in shouldShowFavorite.
         */
        private static void markLaunchFavorite() {
            BBSSharedPreferencesUtils.putBoolean4(
                    "BBS Start Info SP",
                    Keys.favoriteKey(),
                    true
            );
            BBSSharedPreferencesUtils.putBoolean4(
                    "BBS Start Info SP",
                    Keys.currentVersionFavoriteKey(),
                    true
            );
        }

        private static boolean hadLaunchFavorite() {
            return BBSSharedPreferencesUtils.getBoolean(
                    "BBS Start Info SP",
                    Keys.favoriteKey(),
                    false
            );
        }

        private static boolean hadLaunchFavoriteThisVersion() {
            return BBSSharedPreferencesUtils.getBoolean(
                    "BBS Start Info SP",
                    Keys.currentVersionFavoriteKey(),
                    false
            );
        }

        public static boolean isFirstLaunch() {
            return getAllVersionTimes() == 1;
        }

        /**
         * Not a pure check: when it returns true it has already stored the shown flags, so the
         * next call returns false. The first time it needs at least three days between the first
         * and latest launch and at least six launches overall, so a sixth launch on day four
         * passes. After that it shows once per version, on exactly the third launch of that
         * version.
         */
        public static boolean shouldShowFavorite() {
            boolean shouldShow = false;

            if (hadLaunchFavorite() == false) {
                // Three days in milliseconds is 3*24*60*60*1000 = 259,200,000; a duration of -1
                // from missing records never passes.
                if (getFirstLaunchDuration() >= 3 * 24 * 60 * 60 * (long) 1e3) {
                    if (getAllVersionTimes() >= 6) {
                        markLaunchFavorite();
                        shouldShow = true;
                    }
                }
            } else {
                if (hadLaunchFavoriteThisVersion() == false) {
                    if (getCurrentVersionTimes() == 3) {
                        markLaunchFavorite();
                        shouldShow = true;
                    }
                }
            }

            return shouldShow;
        }


        /**
         * Shows once per distinct times value: on the first call made more than fifteen days
         * (1,296,000,000 ms) after the first launch it returns true and stores a flag, so later
         * calls with the same value return false.
         */
        public static boolean shouldShowForVersion(int times) {
            boolean shouldShow = false;

            String key = String.valueOf(times) + "haveShowed";

            boolean showed = BBSSharedPreferencesUtils.getBoolean(
                    "BBS Start Info SP",
                    key,
                    false
            );
            if (getFirstLaunchDuration() > 15 * 24 * 60 * 60 * (long) 1e3) {
                if (!showed) {
                    shouldShow = true;
                }
            }
            if (shouldShow) {
                BBSSharedPreferencesUtils.putBoolean4(
                        "BBS Start Info SP",
                        key,
                        true
                );
            }
            return shouldShow;
        }
    }

    /**
     * Counts are the stored counters plus one, so the first call writes record 1 with both counts
     * at 1. The record is saved under the new counts held in vo, and then the counters are
     * advanced to match.
     */
    public static void recordLaunch(long timestamp) {
        LaunchInfoVo vo = new LaunchInfoVo();
        vo.allVersionTimes = getAllVersionTimes() + 1;
        vo.currentVersionTimes = getCurrentVersionTimes() + 1;
        vo.versionName = getCurrentVersionName();
        vo.timestamp = timestamp;

        saveLaunchInfo(vo);
        saveAllVersionTimes(vo.allVersionTimes);
        saveCurrentVersionTimes(vo.currentVersionTimes);

        Log.debug(logTag, "launch info write success, data = " + new Gson().toJson(vo));
    }


    /**
     * Difference between the latest and first launch timestamps, in the units recordLaunch was
     * given; returns -1 when either record is missing, such as before any launch was recorded.
     * Example: a first launch at 1,000 and a latest at 260,201,000 give 259,200,000.
     */
    public static long getFirstLaunchDuration() {
        LaunchInfoVo first = getLaunchInfo(1);
        LaunchInfoVo current = getLaunchInfo(getAllVersionTimes());

        if (first != null && current != null) {
            return current.timestamp - first.timestamp;
        }

        return -1;
    }

    /**
     * Writes the same JSON twice, under the overall index and under the per-version index; only
     * the overall key is read back in this class.
     */
    public static void saveLaunchInfo(LaunchInfoVo vo) {
        BBSSharedPreferencesUtils.putString3(
                "BBS Start Info SP",
                Keys.allVersionInfoKey(vo.allVersionTimes),
                new Gson().toJson(vo)
        );

        BBSSharedPreferencesUtils.putString3(
                "BBS Start Info SP",
                Keys.currentVersionInfoKey(vo.currentVersionTimes),
                new Gson().toJson(vo)
        );
    }

    /**
     * Returns null for a missing or empty entry, for example times of 0 before any launch is
     * recorded.
     */
    public static LaunchInfoVo getLaunchInfo(int times) {
        String info = BBSSharedPreferencesUtils.getString(
                "BBS Start Info SP",
                Keys.allVersionInfoKey(times),
                null
        );

        if (!TextUtils.isEmpty(info)) {
            return new Gson().fromJson(info, LaunchInfoVo.class);
        }

        return null;
    }

    public static void saveAllVersionTimes(int times) {
        BBSSharedPreferencesUtils.putInt3(
                "BBS Start Info SP",
                Keys.allVersionTimesKey(),
                times
        );
    }

    public static void saveCurrentVersionTimes(int times) {
        BBSSharedPreferencesUtils.putInt3(
                "BBS Start Info SP",
                Keys.currentVersionTimesKey(),
                times
        );
    }

    public static int getAllVersionTimes() {
        return BBSSharedPreferencesUtils.getInt(
                "BBS Start Info SP",
                Keys.allVersionTimesKey(),
                0
        );
    }

    public static int getCurrentVersionTimes() {
        return BBSSharedPreferencesUtils.getInt(
                "BBS Start Info SP",
                Keys.currentVersionTimesKey(),
                0
        );
    }

    /**
     * Falls back to unknown when the package lookup fails or gives no version name, so every
     * version-based key still gets a non-empty segment.
     */
    private static String getCurrentVersionName() {
        String vn = null;

        Context context = SDKManager.getInstance().getContext();
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            vn = info.versionName;
        } catch (PackageManager.NameNotFoundException exp) {
            exp.printStackTrace();
        }

        if (TextUtils.isEmpty(vn)) {
            vn = "unknown";
        }

        return vn;
    }
}
