/*
 * Maps a null string to the empty string and returns any other string unchanged.
 */
package com.jalvotra.financessdk.utils;

public class PrimitiveTypeUtil {
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
