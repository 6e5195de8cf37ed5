/*
 * Writes debug and error messages to logcat only when the SDK configuration has debug enabled.
 */
package unnamed;

import android.util.Log;

/**
 * Debug 日志
 */
public final class Logger2 {
    private static final String TAG = Logger2.class.getSimpleName();

    private static boolean debugEnabled = false;

    static {
        // Read once when the class loads, so SdkManager must be configured before any Logger2
        // call, and later config changes are not seen.
        debugEnabled = SdkManager.getInstance().getConfig().isDebug();
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Error output is gated by the same flag, so nothing at all is logged while debug is off.
     */
    public static void error(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, message, throwable);
        }
    }
}
