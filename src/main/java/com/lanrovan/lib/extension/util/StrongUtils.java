/*
 * Parses strings to float or double and returns the caller's default instead of throwing on null
 * or malformed input.
 */
package com.lanrovan.lib.extension.util;

public class StrongUtils {
    /**
     * float解析，如果发生异常，返回默认值，异常不会抛出到上层方法
     *
     * @param s            需要解析的字符串，可能非法
     * @param defaultValue 发生异常时的返回值
     */
    public static Float parseFloatOrDefault(String s, Float defaultValue) {
        // Starting from the default means a thrown NumberFormatException or NullPointerException
        // leaves it in place; a boxed Float lets null serve as the default.
        Float value = defaultValue;
        try {
            value = Float.parseFloat(s);
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * double解析，如果发生异常，返回默认值，异常不会抛出到上层方法
     *
     * @param s            需要解析的字符串，可能非法
     * @param defaultValue 发生异常时的返回值
     */
    public static double parseDoubleOrDefault(String s, double defaultValue) {
        // Same pattern as parseFloatOrDefault, with a primitive default.
        double value = defaultValue;
        try {
            value = Double.parseDouble(s);
        } catch (Throwable ignored) {
        }
        return value;
    }
}
