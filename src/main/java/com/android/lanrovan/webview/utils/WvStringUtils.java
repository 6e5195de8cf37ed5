/*
 * Converts Bundles to JSON text and JSON objects back to Bundles. The pair doesn't round-trip
 * exactly: nested objects come back as strings and nulls are dropped on the way back.
 */
package com.android.lanrovan.webview.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class WvStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Extras as a JSON object; a null bundle gives "{}".
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // A null extra becomes JSON null. A type that wrap can't map, such as a
                    // Parcelable, comes back null, and put then drops the key. put throws only for
                    // NaN or infinite numbers, and such a key is skipped.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return json.toString();
    }

    /**
     * Strings, booleans and numbers keep their type; objects and arrays become their JSON text.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Checked before the Number branch, so 3 stays an int, 3000000000 a long and 1.5 a
            // double.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
