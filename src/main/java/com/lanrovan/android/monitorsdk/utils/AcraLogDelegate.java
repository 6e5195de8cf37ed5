/*
 * Installed as ACRA.log by default, so ErrorReporter's warnings and errors go through Log until
 * setLog replaces it.
 */
package com.lanrovan.android.monitorsdk.utils;

import com.lanrovan.android.monitorsdk.crash.log.ACRALog;

/**
 * Routes ACRALog calls to Log. Crash-reporting output then passes the same debug and
 * enabled checks and returns 0 when suppressed.
 */
public final class AcraLogDelegate implements ACRALog {

    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    /**
     * ErrorReporter uses this form for failures of the listener, of loading and of sending.
     */
    @Override
    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    /**
     * The warning form that takes only a throwable, with no message.
     */
    @Override
    public int w(String tag, Throwable tr) {
        return Log.w(tag, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    /**
     * ErrorReporter uses this when a crash couldn't be stored or sent.
     */
    @Override
    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    @Override
    public String getStackTraceString(Throwable tr) {
        // Not gated: the trace string is always returned.
        return Log.getStackTraceString(tr);
    }

}
