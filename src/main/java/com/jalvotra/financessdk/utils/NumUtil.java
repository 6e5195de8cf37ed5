/*
 * Parses text to Double, double or float, turning null or malformed input into null or a
 * caller-given default.
 */
package com.jalvotra.financessdk.utils;

/**
 * Number parsing that never throws.
 */
public final class NumUtil {
    /**
     * Null when the text is not a number.
     */
    public static Double parseDouble(String s) {
        try {
            // Double.valueOf trims whitespace and accepts forms such as "NaN", "Infinity" and hex
            // floating literals, so " 1.5 " gives 1.5.
            return Double.valueOf(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public static double parseDouble(String s, double defaultValue) {
        Double value = parseDouble(s);
        return value == null ? defaultValue : value;
    }

    public static float parseFloat(String s, float defaultValue) {
        try {
            // Float.parseFloat throws NullPointerException for null, and that is caught here along
            // with format errors.
            return Float.parseFloat(s);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
