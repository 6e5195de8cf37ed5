/*
 * Reads and writes strings in the private preferences file lr_lanrovan_preferences through the
 * context SDKManager holds when this class is first loaded, so that context must already be set.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * SharedPreferences 字符串读写.
 */
public final class SharedPreferencesCompat {

    private static Context context = SDKManager.getInstance().getContext();

    private SharedPreferencesCompat() {

    }

    /**
     * put String.
     */
    public static void putString6(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("lr_lanrovan_preferences", Context.MODE_PRIVATE);
        // apply makes the value visible to getString at once and writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    /**
     * get String.
     */
    public static String getString(String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("lr_lanrovan_preferences", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
