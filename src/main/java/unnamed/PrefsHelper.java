/*
 * Reads and writes strings in the private pushSdkFile preferences of SdkManager's context. Writes
 * use apply, so they take effect in memory at once and reach disk asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = SdkManager.getInstance().getContext().getSharedPreferences("pushSdkFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return SdkManager.getInstance().getContext().getSharedPreferences("pushSdkFile", Context.MODE_PRIVATE).getString(key, defValue);
    }

}
