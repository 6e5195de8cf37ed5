/*
 * Null-aware emptiness checks; isEmpty is true for null and for zero-length sequences.
 */
package unnamed;

public class CheckUtils {

    public static boolean isEmpty(CharSequence str) {
        return isNull(str) || str.length() == 0;
    }

    public static boolean isNull(Object obj) {
        return (obj == null);
    }
}
