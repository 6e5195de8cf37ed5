/*
 * Stores per-user counters for the WeChat-bind guide in the finances_sdk_caches preferences file,
 * keying each value by a fixed prefix plus the user id. init must run first, because the static
 * preferences field is null until then.
 */
package com.jalvotra.financessdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class JalvotraSdkCaches {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("finances_sdk_caches", Context.MODE_PRIVATE);
    }

    public static void setWechatBindGuideCloseCount(String uid, int value) {
        // An empty or null uid is ignored, so nothing is ever stored under a key with an empty or
        // "null" suffix.
        if (!TextUtils.isEmpty(uid)) {
            preferences.edit().putInt("assets_wechat_bind_guide_close_count_" + uid, value).apply();
        }
    }

    public static int getWechatBindGuideCloseCount(String uid, int defValue) {
        // No uid check here: a null uid reads the key ending in "null" and an empty one reads the
        // bare prefix. Since the setters never write those keys, defValue comes back.
        return preferences.getInt("assets_wechat_bind_guide_close_count_" + uid, defValue);
    }

    public static void setWechatBindGuideLastCloseTime(String uid, long value) {
        if (!TextUtils.isEmpty(uid)) {
            preferences.edit().putLong("assets_wechat_bind_guide_last_close_time_" + uid, value).apply();
        }
    }

    public static long getWechatBindGuideLastCloseTime(String uid, long defValue) {
        return preferences.getLong("assets_wechat_bind_guide_last_close_time_" + uid, defValue);
    }
}
