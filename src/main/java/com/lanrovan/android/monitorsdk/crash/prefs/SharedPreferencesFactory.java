/*
 * Picks the SharedPreferences for the stored name on every create call instead of caching them.
 */
package com.lanrovan.android.monitorsdk.crash.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The monitor's preferences: the named file, or the app's default preferences when no name is
 * given.
 */
public class SharedPreferencesFactory {

    private final Context context;
    private final String name;

    public SharedPreferencesFactory(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SharedPreferences create() {
        // A name of length zero is treated like null.
        if (name == null || name.length() == 0) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        // MODE_PRIVATE means only this app can read the file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
