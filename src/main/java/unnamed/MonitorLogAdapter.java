package unnamed;

import com.lanrovan.android.monitorsdk.crash.log.ACRALog;

/**
 * Routes ACRALog calls to MonitorLog. Crash-reporting output then passes the same debug and
 * enabled checks and returns 0 when suppressed.
 */
public final class MonitorLogAdapter implements ACRALog {

    @Override
    public int v(String tag, String msg) {
        return MonitorLog.verbose(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return MonitorLog.verbose(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return MonitorLog.debug(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return MonitorLog.debug(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return MonitorLog.info(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return MonitorLog.info(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return MonitorLog.warn(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return MonitorLog.warn(tag, msg, tr);
    }

    @Override
    public int w(String tag, Throwable tr) {
        return MonitorLog.warn(tag, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return MonitorLog.error(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return MonitorLog.error(tag, msg, tr);
    }

    @Override
    public String getStackTraceString(Throwable tr) {
        // Not gated: the trace string is always returned.
        return MonitorLog.getStackTraceString(tr);
    }

}
