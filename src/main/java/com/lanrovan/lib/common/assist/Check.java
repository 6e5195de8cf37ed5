/*
 * Null and emptiness tests, where isEmpty treats null and zero-length sequences alike.
 */
package com.lanrovan.lib.common.assist;

public class Check {
    public static boolean isEmpty(CharSequence string) {
        return isNull(string) || string.length() == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
