/*
 * Static helpers that turn a null boxed value into 0, false or the empty string and unbox any
 * other value as is.
 */
package unnamed;

public class DefaultValues {
    public static int intOrDefault(Integer value) {
        return value == null ? 0 : value;
    }

    public static long longOrDefault(Long value) {
        return value == null ? 0 : value;
    }

    public static boolean booleanOrDefault(Boolean value) {
        return value == null ? false : value;
    }

    public static String stringOrEmpty(String str) {
        return str == null ? "" : str;
    }
}
