/*
 * Fail-fast checks that throw at once with the given message, turned to text by String.valueOf;
 * checkNotNull hands back its argument, so it can wrap an assignment or a return.
 */
package com.jalvotra.caimibbssdk.utils;

public final class BBSPreconditions {
    private BBSPreconditions() {
    }

    /**
     * The message goes through String.valueOf, so a null message yields "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
