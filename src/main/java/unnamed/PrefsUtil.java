/*
 * Static helpers that read and write string and long values in SharedPreferences taken from the
 * SdkManager context. An empty or null prefs name selects the default shared preferences, and any
 * other name selects a private file of that name. Each write removes the existing key and then
 * stores the new value, and both steps commit asynchronously with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsUtil {

    /**
     * Private constructor, since the class holds only static methods.
     */
    private PrefsUtil() {

    }

    public static String getString(String prefsName, String key, String defVal) {
        SharedPreferences prefs = getPrefs(prefsName);
        return prefs.getString(key, defVal);
    }

    public static void putString(String prefsName, String key, String val) {
        SharedPreferences prefs = getPrefs(prefsName);
        remove(prefsName, key);
        prefs.edit().putString(key, val).apply();
    }

    public static long getLong(String prefsName, String key, long defVal) {
        SharedPreferences prefs = getPrefs(prefsName);
        return prefs.getLong(key, defVal);
    }

    public static void putLong(String prefsName, String key, long val) {
        SharedPreferences prefs = getPrefs(prefsName);
        remove(prefsName, key);
        prefs.edit().putLong(key, val).apply();
    }

    public static void remove(String prefsName, String key) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs.contains(key)) {
            // An edit is made only when the key exists, so removing an absent key does nothing.
            prefs.edit().remove(key).apply();
        }
    }

    private static SharedPreferences getPrefs(String prefsName) {
        Context ctx = SdkManager.getInstance().getContext();
        return TextUtils.isEmpty(prefsName) ?
                PreferenceManager.getDefaultSharedPreferences(ctx) :
                ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
