/*
 * Persists a URL replacement map in the "URL_UTIL" shared preferences and merges it with a map
 * supplied at runtime. Loading and saving touch storage only when SDKManager.isSaveDebugUrl is
 * true. Otherwise load yields an empty map and save does nothing, while clear always wipes the
 * stored entries. The preferences and one shared editor are created from the first Context passed
 * and kept in static fields.
 */
package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class DebugUrlUtil {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static void initPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("URL_UTIL", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static Map<String, String> loadDebugUrls(Context ctx) {
        Map<String, String> urls;
        if (SDKManager.getInstance().isSaveDebugUrl()) {
            initPrefs(ctx);
            // The unchecked cast assumes every stored value is a String, which holds for entries
            // written by saveDebugUrls.
            urls = (Map<String, String>) prefs.getAll();
            if (urls == null) {
                urls = new HashMap<String, String>();
            }
        } else {
            urls = new HashMap<String, String>();
        }
        return urls;
    }


    public static void saveDebugUrls(Context ctx, Map<String, String> urls) {
        if (SDKManager.getInstance().isSaveDebugUrl()) {
            initPrefs(ctx);
            // Clearing first makes the stored entries match exactly the given map, dropping keys
            // that are absent from it.
            clearDebugUrls(ctx);

            for (Map.Entry<String, String> item : urls.entrySet()) {
                editor.putString(item.getKey(), item.getValue());
            }

            // commit writes synchronously before returning.
            editor.commit();
        }
    }

    public static void clearDebugUrls(Context ctx) {
        initPrefs(ctx);
        editor.clear();
        editor.commit();
    }

    public static Map<String, String> mergeDebugUrls(Context ctx, Map<String, String> urls) {
        initPrefs(ctx);

        Map<String, String> result;
        if (urls == null) {
            result = new HashMap<String, String>();
        } else {
            // The caller's map is used directly, so the merge modifies it in place.
            result = urls;
        }

        Map<String, String> localUrls = DebugUrlUtil.loadDebugUrls(ctx);
        for (Map.Entry<String, String> item : localUrls.entrySet()) {
            // Stored entries override runtime ones on the same key: runtime {a=x} with stored
            // {a=y, b=z} gives {a=y, b=z}, which is then saved back.
            result.put(item.getKey(), item.getValue());
        }

        DebugUrlUtil.saveDebugUrls(ctx, result);
        return result;
    }


}
