/*
 * Wraps android.util.Log's verbose, debug, info, warn and error calls. Each wrapper reads the
 * shared static flag and, when it is set, passes its arguments on unchanged.
 */
package com.jalvotra.financessdk.utils;

import android.util.Log;

/**
 * All output is gated on the static enabled flag, which is false by default. When disabled, every
 * method returns 0 instead of Log's result.
 */
public class SDKLog {
    /**
     * Public, so it can be set directly as well as through setEnabled; both write the same flag.
     */
    public static boolean enabled = false;

    /**
     * Takes effect at once for every later call in the process, because every wrapper reads the
     * same static field on each call.
     */
    public static void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
    }

    /**
     * Every wrapper goes through this single read, so a change to the check applies to all of
     * them.
     */
    private static boolean isEnabled() {
        return enabled;
    }

    public static int verbose(String tag, String msg) {
        // Log itself returns the number of bytes written, so a caller can recognise a suppressed
        // call by its result of 0.
        int result = 0;

        if (isEnabled()) {
            result = Log.v(tag, msg);
        }

        return result;
    }

    public static int debug(String tag, String msg) {
        int result = 0;

        if (isEnabled()) {
            result = Log.d(tag, msg);
        }

        return result;
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        int result = 0;

        if (isEnabled()) {
            // Log.d appends the throwable's stack trace after the message.
            result = Log.d(tag, msg, tr);
        }

        return result;
    }

    public static int info(String tag, String msg) {
        int result = 0;

        if (isEnabled()) {
            result = Log.i(tag, msg);
        }

        return result;
    }

    public static int warn(String tag, String msg) {
        int result = 0;

        if (isEnabled()) {
            result = Log.w(tag, msg);
        }

        return result;
    }

    public static int warnWithError(String tag, String msg, Throwable tr) {
        int result = 0;

        if (isEnabled()) {
            // As with the debug form, Log.w writes the throwable's stack trace after the message
            // text.
            result = Log.w(tag, msg, tr);
        }

        return result;
    }

    public static int error(String tag, String msg) {
        int result = 0;

        if (isEnabled()) {
            result = Log.e(tag, msg);
        }

        return result;
    }

    /**
     * methodName is passed to Log as the message text.
     */
    public static int warnWithTrace(String tag, String methodName, Throwable cause) {
        int result = 0;

        if (isEnabled()) {
            // The cause's stack trace follows methodName in the output, and the entry is written
            // at warn level.
            result = Log.w(tag, methodName, cause);
        }

        return result;
    }
}
