/*
 * Null-tolerant string checks and conversions built on android.text.TextUtils.
 */
package com.lanrovan.lib.common.utils;

import android.text.TextUtils;

/**
 * String helpers that treat null like "".
 */
public class StrUtils {

    public static boolean isEmpty(CharSequence s) {
        // True for null or length 0; a string of spaces is not empty.
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal, but null and "" are not.
        return TextUtils.equals(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** null becomes "", other text is trimmed. */
    public static String normalize(String s) {
        return nullToEmpty(s).trim();
    }
}
