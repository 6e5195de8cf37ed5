/*
 * Opens an app-private preference file by name, either to edit it or to read one string.
 */
package com.lanrovan.guarder.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preference files by name.
 */
public class SharedPreferencesCompat {

    /**
     * Changes made through the returned editor persist only after apply or commit.
     */
    public static SharedPreferences.Editor edit(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
