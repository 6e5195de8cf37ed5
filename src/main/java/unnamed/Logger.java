/*
 * Wraps android.util.Log behind one static switch that is off by default. Until enabled is set to
 * true, every call is a no-op returning 0, or an empty string for stack traces.
 */
package unnamed;

import android.util.Log;

/**
 * Android 系统 Log 封装类
 */
public class Logger {
    /**
     * Public and mutable; SdCardUtils also reads it directly so it can skip building log strings.
     */
    public static boolean enabled = false;

    private Logger() {
    }

    public static int debug(String tag, String msg) {
        // When enabled, returns Log's result, the number of bytes written.
        return enabled ? Log.d(tag, msg) : 0;
    }

    public static int debugThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.d(tag, msg, tr) : 0;
    }

    public static int info(String tag, String msg) {
        return enabled ? Log.i(tag, msg) : 0;
    }

    public static int warnThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.w(tag, msg, tr) : 0;
    }

    public static int error(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : 0;
    }

    public static int errorThrowable(String tag, String msg, Throwable tr) {
        return enabled ? Log.e(tag, msg, tr) : 0;
    }

    public static String getStackTraceString(Throwable tr) {
        return enabled ? Log.getStackTraceString(tr) : "";
    }
}
