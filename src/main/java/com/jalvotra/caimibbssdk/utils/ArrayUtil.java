/*
 * Null-safe check for an empty byte array. Null counts as empty.
 */
package com.jalvotra.caimibbssdk.utils;

public class ArrayUtil {
    public static boolean isEmpty(final byte[] obj) {
        return (obj == null || obj.length == 0);
    }
}
