/*
 * Reads and writes string values in one private shared-preferences file. putPref uses apply, so
 * the disk write happens asynchronously while later getPref calls in the same process already see
 * the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

public final class PrefsStore {
    private static Method applyMethod;

    static {
        try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            applyMethod = null;
        }
    }

    private PrefsStore() {

    }

    public static void putPref(Context context, String key, String value) {
        context.getSharedPreferences("lr_lanrovan_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * defaultValue is returned when the key has never been stored.
     */
    public static String getPref(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("lr_lanrovan_preferences", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}
