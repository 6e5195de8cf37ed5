/*
 * Exposes one private preferences file through the SharedPreferences interface, so callers can use
 * this type wherever that interface is expected. Every read, edit, contains and listener call is
 * forwarded unchanged to the file opened in the constructor. The class adds no caching, defaults
 * or key mapping of its own.
 */
package com.jalvotra.financessdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class ProfileUser implements SharedPreferences {

    /**
     * Declares no keys; callers pass their own key strings to the getters.
     */
    public static class Key {
    }

    private Context context;
    private SharedPreferences prefs;

    /**
     * The file is opened once with MODE_PRIVATE, so only this app can read it. Because the file is
     * found by name, instances built from different Contexts work on the same stored data.
     */
    public ProfileUser(final Context appContext) {
        context = appContext;
        prefs = context.getSharedPreferences("finances_sdk_user_profile", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Returns the underlying editor; changes reach the file only when the caller commits or
     * applies it.
     */
    @Override
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public String getString(final String key, final String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Suppresses the lint check for newer API levels around getStringSet; the call itself is
     * forwarded unchanged.
     */
    @SuppressLint("NewApi")
    @Override
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(final String key, final int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(final String key, final long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(final String key) {
        return prefs.contains(key);
    }

    /**
     * The listener is registered on the underlying preferences, so it hears changes made through
     * this wrapper or through any other handle on the same file.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
