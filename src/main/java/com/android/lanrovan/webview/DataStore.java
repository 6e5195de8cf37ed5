/*
 * Holds values of mixed types under string keys in one HashMap, which is never shared or copied
 * out. The typed getters cast the stored object back and fall back to the default only when the
 * key is absent, not when it maps to something else.
 */
package com.android.lanrovan.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * 仅仅用来进行某种数据的保存
 */
public class DataStore {

    private Map<String, Object> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void put(String key, boolean value) {
        // The boolean and int overloads store boxed values, which getBoolean and getInt unbox.
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key, String defValue) {
        if (values.containsKey(key)) {
            // A key stored with another type throws ClassCastException here instead of returning
            // defValue.
            return (String) values.get(key);
        }

        return defValue;
    }

    public int getInt(String key, int defValue) {
        if (values.containsKey(key)) {
            return (int) values.get(key);
        }

        return defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (values.containsKey(key)) {
            return (boolean) values.get(key);
        }

        return defValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked, so a wrong T shows up only where the caller uses the result.
        return (T) values.get(key);
    }
}
