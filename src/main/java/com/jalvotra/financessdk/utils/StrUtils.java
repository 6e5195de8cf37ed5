/*
 * Null-tolerant emptiness and blank checks plus an email test, built on TextUtils and the
 * platform's email address pattern.
 */
package com.jalvotra.financessdk.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * String checks of the finance SDK.
 */
public class StrUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True when the text holds at least one non-whitespace character.
     */
    public static boolean hasText(CharSequence str) {
        // getTrimmedLength ignores leading and trailing whitespace, so a string holding only a
        // space and a tab fails here but passes isNotEmpty.
        return !isEmpty(str) && TextUtils.getTrimmedLength(str) > 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean isValidEmail(String email) {
        // The emptiness check comes first, so null never reaches the matcher, which would throw.
        return isNotEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
