/*
 * Validation and formatting helpers for user-entered text such as phone numbers, codes, passwords
 * and email addresses; each treats null input as empty rather than throwing.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StrUtils {
    private static final String LOG_TAG = StrUtils.class.getSimpleName();

    private StrUtils() {
    }

    public static boolean isNotBlank(CharSequence str) {
        // Whitespace-only input trims to empty and counts as blank.
        int strLen = trimToEmpty(str).length();
        return strLen > 0;
    }

    /**
     * 判断是否是合法的手机号码.
     */
    public static boolean isValidPhone(String phone) {
        boolean result = false;
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.trim();
            // Only the first character and the length are checked after trimming, so any
            // 11-character string starting with 1 passes.
            if (phone.startsWith("1") && phone.length() == 11) {
                result = true;
            }
        }
        return result;
    }
    /**
     * 判断是否非空且长度为6.
     */
    public static boolean isSixDigitCode(CharSequence num) {

        // Length is taken before trimming, so six spaces fail through isNotBlank while " 12345"
        // passes.
        return isNotBlank(num) && num.length() == 6;
    }

    /**
     * 判断是否是合法的登陆密码，规则是6-16位，首位为字母或数字，其余为字母、数字或下划线，区分大小写.
     */
    public static boolean isValidPassword(String pwd) {
        boolean result;
        if (TextUtils.isEmpty(pwd)) {
            result = false;
        } else {
            // \w also allows underscores, so "a_b_c_" matches while "_abcde" fails on its first
            // character.
            Pattern p = Pattern.compile("^[a-zA-Z0-9]\\w{5,15}$");
            Matcher m = p.matcher(pwd);
            result = m.matches();
        }
        return result;
    }

    /**
     * 判断是否是合法的邮箱格式.
     */
    public static boolean isValidEmail(String email) {
        boolean result;
        if (TextUtils.isEmpty(email)) {
            result = false;
        } else {
            Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(email);
            result = m.matches();
        }
        return result;
    }


    /**
     * 11位号码按 3-4-4 分组，以空格分隔.
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else if (phone.length() == 11) {
            StringBuilder sb = new StringBuilder(13);
            sb.append(phone);
            sb.insert(3, " ");
            // Offset 8 accounts for the first inserted space: "12345678901" becomes "123 4567
            // 8901"; other lengths are returned unchanged.
            sb.insert(8, " ");
            phone = sb.toString();
        }
        return phone;
    }

    /**
     * 过滤空格.
     */
    public static String trimToEmpty(CharSequence str) {

        return str == null ? "" : str.toString().trim();
    }

    /**
     * CharSequence转换为 String .
     */
    public static String toStringOrEmpty(CharSequence cs) {
        return cs == null ? "" : cs.toString();
    }

}
