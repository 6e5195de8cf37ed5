/*
 * Forwards debug messages to the common Log at debug level, passing a given throwable along so its
 * stack trace is logged.
 */
package com.lanrovan.lib.extension.util;

import com.lanrovan.lib.common.assist.Log;

/**
 * The extension library's debug log, off unless {@link #enabled} is set.
 */
public class LogEx {

    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.debugThrowable(tag, msg, tr);
    }
}
