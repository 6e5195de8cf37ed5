/*
 * Reads and writes boolean flags in one private SharedPreferences file named "bridge_prefs".
 */
package com.lanrovan.android.rn.bridge.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static final boolean getBooleanPref(Context ctx, String prefId, boolean devVale) {
        SharedPreferences prefs = getPrefs(ctx);
        return prefs.getBoolean(prefId, devVale);
    }

    public static final void setBooleanPref(Context ctx, String prefId, boolean value) {
        SharedPreferences prefs = getPrefs(ctx);
        // apply updates the in-memory value at once and writes to disk asynchronously, so a
        // following get already sees the new value.
        prefs.edit().putBoolean(prefId, value).apply();
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("bridge_prefs", Context.MODE_PRIVATE);
    }

}
