/*
 * A single shared map from string keys to strings, booleans and ints, reached through getInstance.
 * The typed getters return the default only when the key is absent; otherwise they cast the stored
 * value. A key must therefore always be read with the type it was written with.
 */
package com.jalvotra.caimibbssdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The forum SDK's key-value store for the process (cached member info "more_data", forum list
 * "subject_data", nickname flag "has_cname").
 */
public class BStore {

    private static final BStore INSTANCE = new BStore();

    public static BStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, String string) {
        putString(key, string);
    }

    /**
     * ConcurrentHashMap lets several threads call in without locking, but it rejects null keys and
     * values, so putString with a null string throws NullPointerException.
     */
    private Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    public void putString(String key, String string) {
        this.values.put(key, string);
    }

    public void putBoolean(String key, boolean flag) {
        this.values.put(key, flag);
    }

    public void putInt(String key, int value) {
        this.values.put(key, value);
    }

    public String getString(String key, String dftString) {
        if (this.values.containsKey(key)) {
            return (String) this.values.get(key);
        } else {
            return dftString;
        }
    }

    public int getInt(String key, int dftInt) {
        if (this.values.containsKey(key)) {
            // A key written with another type makes this cast throw ClassCastException; for
            // example, putBoolean followed by getInt on the same key.
            return ((Integer) this.values.get(key)).intValue();
        } else {
            return dftInt;
        }
    }

    public boolean getBoolean(String key, boolean dftBoolean) {
        if (this.values.containsKey(key)) {
            return ((Boolean) this.values.get(key)).booleanValue();
        } else {
            return dftBoolean;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) this.values.get(key);
    }
}
