/*
 * Lets binding expressions read a nullable Boolean as a primitive without a NullPointerException.
 */
package android.databinding;

/**
 * Helpers that generated bindings call.
 */
public class DynamicUtil {

    /**
     * A boxed value as the bindings use it: null counts as false.
     */
    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
