/*
 * Each level has a tag-and-message form and a form that adds a throwable, and each returns an int.
 * ACRA.log holds the implementation in use, which is AcraLogDelegate by default.
 */
package com.lanrovan.android.monitorsdk.crash.log;

/**
 * Where the crash library writes its own log.
 */
public interface ACRALog {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int w(String tag, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    String getStackTraceString(Throwable tr);
}
