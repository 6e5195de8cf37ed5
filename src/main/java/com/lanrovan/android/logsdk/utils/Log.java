/*
 * Forwards debug and error messages to android.util.Log under the given tag.
 */
package com.lanrovan.android.logsdk.utils;

public class Log {

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
