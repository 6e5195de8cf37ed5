/*
 * Each method passes its arguments unchanged to the common Log class: debug goes to Log.d, and
 * both error forms go to Log.error.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import com.lanrovan.lib.common.assist.Log;

/**
 * The forum library's log calls.
 */
public class BBSLogUtils {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.error(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.error(tag, msg, throwable);
    }
}
