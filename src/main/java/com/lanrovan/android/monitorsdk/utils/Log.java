/*
 * Gates all SDK log output: each method asks SDKManager's extractor whether this is a test
 * environment and reads sprintLog, and only when both hold forwards to the matching
 * android.util.Log call and returns its result.
 */
package com.lanrovan.android.monitorsdk.utils;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * Wrapper over android.util.Log that writes only in a test environment when sprintLog
 * is true. Otherwise it returns 0 without writing.
 */
public class Log {

    /**
     * Public and read on every call, so setting it false (MonitorConfig print-log) silences all output at once.
     */
    public static boolean sprintLog = true;

    /**
     * Private so the class is used only through its static methods.
     */
    private Log() { /* do nothing */ }

    public static int v(String tag, String msg) {
        // The config is fetched on each call, so a debug change applies to the next message.
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.v(tag, msg) : 0;
    }

    /**
     * The Throwable is passed through, so android.util.Log appends its trace; nothing is formatted
     * here.
     */
    public static int v(String tag, String msg, Throwable tr) {
        // isTestEnv is asked before sprintLog is read, so the extractor is queried on every call
        // even when sprintLog is false.
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.v(tag, msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.i(tag, msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.i(tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.w(tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.w(tag, msg, tr) : 0;
    }

    /**
     * Takes only a Throwable, so android.util.Log writes its trace with no message.
     */
    public static int w(String tag, Throwable tr) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.w(tag, tr) : 0;
    }

    public static int e(String tag, String msg) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return SDKManager.getInstance().getExtractor().isTestEnv() && sprintLog ? android.util.Log.e(tag, msg, tr) : 0;
    }

    /**
     * The only method that skips the debug and enabled checks.
     */
    public static String getStackTraceString(Throwable tr) {
        // The string is produced whatever the test-environment flag or sprintLog say.
        return android.util.Log.getStackTraceString(tr);
    }

}
