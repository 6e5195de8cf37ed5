/*
 * Formats counts for display, switching to a one-decimal 万 (ten-thousand) unit from 10000 up, and
 * gives the current time as fractional days since the Unix epoch.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

public class BBSUnitUtils {

    public static String formatCount(int count) {

        if (count < 10000) {
            return String.valueOf(count);
        } else {
            // The division is done in float: 12345 becomes 1.2345 and prints as 1.2万, and 10000
            // prints as 1.0万.
            return String.format("%.1f万", count / 10000f);
        }
    }

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            return String.format("%.1f万", count / 10000f);
        }
    }

    /**
     * 本地时间距[1970、1、1、 0:00:00.000]的时间间隔
     *
     * @return 天
     */
    public static float getDaysSinceEpoch() {

        // Converts milliseconds to days through seconds, minutes and hours. Because the result is
        // a float, it keeps only about seven significant digits.
        return System.currentTimeMillis() / 1000f / 60f / 60f / 24f + 0f;
    }
}
