/*
 * Thin facade over android.util.Log: the short names d, i, w and e call it directly. The long
 * names debug, log, info, warn and error forward to those or to android.util.Log with the same tag
 * and message.
 */
package com.lanrovan.lib.common.assist;

/**
 * The SDKs' log: each level goes to android.util.Log under the caller's tag.
 */
public final class Log {

    /** Turns on the detailed request and response logs of the SDKs. */
    public static boolean debugEnabled = false;

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches
        // android.util.Log.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debugThrowable(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * A log call with a throwable goes out at debug level, not at error level.
     */
    public static void log(String tag, String msg, Throwable tr) {
        debugThrowable(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * Returns the throwable's stack trace as text, formatted by android.util.Log.
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
