package unnamed;

import android.util.Log;

/**
 * Wrapper over android.util.Log that writes only when the SDK config is in debug mode and enabled
 * is true. Otherwise it returns 0 without writing.
 */
public class MonitorLog {

    /**
     * Public and read on every call, so setting it false silences all output at once.
     */
    public static boolean enabled = true;

    private MonitorLog() { /* do nothing */ }

    public static int verbose(String tag, String msg) {
        // The config is fetched on each call, so a debug change applies to the next message.
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.v(tag, msg) : 0;
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.v(tag, msg, tr) : 0;
    }

    public static int debug(String tag, String msg) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.d(tag, msg) : 0;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.d(tag, msg, tr) : 0;
    }

    public static int info(String tag, String msg) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.i(tag, msg) : 0;
    }

    public static int info(String tag, String msg, Throwable tr) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.i(tag, msg, tr) : 0;
    }

    public static int warn(String tag, String msg) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.w(tag, msg) : 0;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.w(tag, msg, tr) : 0;
    }

    public static int warn(String tag, Throwable tr) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.w(tag, tr) : 0;
    }

    public static int error(String tag, String msg) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.e(tag, msg) : 0;
    }

    public static int error(String tag, String msg, Throwable tr) {
        return SdkManager.getInstance().getConfig().isDebug() && enabled ? Log.e(tag, msg, tr) : 0;
    }

    /**
     * The only method that skips the debug and enabled checks.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

}
