/*
 * Null-safe string helpers: nullToEmpty turns null into an empty string, and isEmpty is true for
 * null or zero length.
 */
package unnamed;

import android.text.TextUtils;

public class StringUtils {
    public static String nullToEmpty(String val) {
        if (val == null) {
            return "";
        } else {
            return val;
        }
    }

    public static boolean isEmpty(CharSequence val) {
        return TextUtils.isEmpty(val);
    }
}
