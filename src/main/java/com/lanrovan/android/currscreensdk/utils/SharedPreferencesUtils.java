/*
 * Static helpers that read and write string and long values in a named SharedPreferences file;
 * each getter returns the given default when the key is absent.
 */
package com.lanrovan.android.currscreensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

public class SharedPreferencesUtils {
    private SharedPreferencesUtils() {
    }

    public static String getString(String spName, String key, String defaultValue) {
        SharedPreferences sp = getPrefs(spName);
        return sp.getString(key, defaultValue);
    }

    /**
     * The key is removed in its own apply before the new value is put, so the two edits are
     * applied separately.
     */
    public static void putString(String sp, String key, String value) {
        SharedPreferences spEdit = getPrefs(sp);
        remove(sp, key);
        spEdit.edit().putString(key, value).apply();
    }

    public static long getLong(String spName, String key, long defaultValue) {
        SharedPreferences sp = getPrefs(spName);
        return sp.getLong(key, defaultValue);
    }

    public static void putLong(String sp, String key, long value) {
        SharedPreferences spEdit = getPrefs(sp);
        remove(sp, key);
        spEdit.edit().putLong(key, value).apply();
    }

    public static void remove(String sp, String key) {
        SharedPreferences spEdit = getPrefs(sp);
        if (spEdit.contains(key)) {
            spEdit.edit().remove(key).apply();
        }
    }

    /**
     * A null or empty name selects the app's default preferences; any other name opens a private
     * file with that name.
     */
    private static SharedPreferences getPrefs(String name) {
        Context context = SDKManager.getInstance().getContext();
        return TextUtils.isEmpty(name) ? PreferenceManager.getDefaultSharedPreferences(context) :
                context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
