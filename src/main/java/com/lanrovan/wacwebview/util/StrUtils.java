package com.lanrovan.wacwebview.util;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StrUtils {
    /**
     * 将null转换成""
     *
     * @param str 待转换的字符串
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 检测字符串是否为空
     *
     * @param str 待检测字符串
     */
    public static boolean isEmpty(CharSequence str) {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(str);
    }

}
