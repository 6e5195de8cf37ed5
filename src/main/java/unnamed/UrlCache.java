/*
 * Persists URL parameters in the "URL_UTIL" preferences file and merges them into request maps.
 * Reads and saves take effect only while SdkManager reports caching enabled. When it is disabled,
 * reads yield an empty map and saves do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 参数缓存工具
 */
public class UrlCache {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Opens the preferences once and keeps a single shared editor for all later writes.
     */
    private static void initPrefs(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("URL_UTIL", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
    }

    public static Map<String, String> getAllCached(Context context) {
        Map<String, String> map;

        if (!SdkManager.getInstance().isCacheEnabled()) {
            map = new HashMap<>();
        } else {
            initPrefs(context);

            map = (Map<String, String>) sharedPreferences.getAll();
            if (map == null) {
                map = new HashMap<>();
            }
        }

        return map;
    }

    public static void saveCache(Context context, Map<String, String> map) {
        if (SdkManager.getInstance().isCacheEnabled()) {
            initPrefs(context);
            // Clearing first makes the stored set exactly the given map, so keys missing from it
            // are removed.
            clearCache(context);

            for (Map.Entry<String, String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            // commit writes synchronously before returning.
            editor.commit();
        }
    }

    /**
     * Runs whatever the cache setting is.
     */
    public static void clearCache(Context context) {
        initPrefs(context);

        editor.clear();
        editor.commit();
    }

    public static Map<String, String> mergeCache(Context mContext, Map<String, String> params) {
        initPrefs(mContext);
        if (params == null) {
            params = new HashMap<>();
        }

        for (Map.Entry<String, String> entry : getAllCached(mContext).entrySet()) {
            // Cached values overwrite same-named keys in the caller's map, which is changed in
            // place. For example, {a=1} with cache {a=2, b=3} becomes {a=2, b=3} and is saved
            // back.
            params.put(entry.getKey(), entry.getValue());
        }
        saveCache(mContext, params);

        return params;
    }

}
