/*
 * Keeps guide-shown flags in a private SharedPreferences file. init must run first, since
 * preferences is null until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SdkCache {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("finances_sdk_caches", Context.MODE_PRIVATE);
    }

    public static void setShownGuide(String guide, boolean shown) {
        // Null or empty guide names are ignored. The key is the fixed prefix followed by the name,
        // and apply writes to disk asynchronously.
        if (!TextUtils.isEmpty(guide)) {
            preferences.edit()
                    .putBoolean("had_shown_shengxibao_guide_" + guide, shown)
                    .apply();
        }
    }

}
