/*
 * ErrorReporter calls this before doing anything else; if it throws, the crash is reported as
 * usual.
 */
package com.lanrovan.android.monitorsdk.crash;

/**
 * Asked first about each uncaught throwable. True means the listener handled it: no crash report,
 * and the app is not brought down.
 */
public interface CrashListener {

    boolean uncaughtException(Thread thread, Throwable ex);
}
