package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's log switch: its own messages go to the app's logger while
 * debug mode is on.
 */
public class Logger {

    private static LoggerInterface logger;
    private static boolean debug;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }

    public static void enableDebugMode(Context context) {
        debug = true;
        log("debug mode on");
    }

    public static void disableDebugMode(Context context) {
        debug = false;
    }

    static void log(String content) {
        if (debug && logger != null) {
            logger.log(content);
        }
    }
}
