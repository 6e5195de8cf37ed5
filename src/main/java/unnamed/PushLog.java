package unnamed;

import android.util.Log;

public class PushLog {
    private PushLog() {

    }

    /**
     * Every method here returns 0 and logs nothing unless the SDK debug flag is set, errors
     * included. Otherwise it returns Log's result.
     */
    public static int logDebug(String tag, String msg) {
        if (!SdkManager.getInstance().getConfig().isDebug()) {
            return 0;
        } else {
            return Log.d(tag, msg);
        }
    }

    public static int logDebug(String tag, String msg, Throwable tr) {
        if (!SdkManager.getInstance().getConfig().isDebug()) {
            return 0;
        } else {
            return Log.d(tag, msg, tr);
        }
    }

    public static int logError(String tag, String msg) {
        if (!SdkManager.getInstance().getConfig().isDebug()) {
            return 0;
        } else {
            return Log.e(tag, msg);
        }
    }

    public static int logError(String tag, String msg, Throwable tr) {
        if (!SdkManager.getInstance().getConfig().isDebug()) {
            return 0;
        } else {
            return Log.e(tag, msg, tr);
        }
    }

}
