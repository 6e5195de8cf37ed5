/*
 * Keeps the process-wide crash state in statics: the log sink, the one ErrorReporter and the
 * optional crash listener. Reports can only be made after init runs. init chains the previous
 * default handler into the reporter, so that handler still runs, and starts sending reports left
 * from earlier runs.
 */
package com.lanrovan.android.monitorsdk.crash;

import android.app.Application;

import com.lanrovan.android.monitorsdk.config.CrashMonitorConfig;
import com.lanrovan.android.monitorsdk.crash.log.ACRALog;
import com.lanrovan.android.monitorsdk.utils.AcraLogDelegate;

/**
 * Crash capture: init installs an ErrorReporter as the default uncaught-exception handler, which
 * saves each crash report, sends it to the config's URI and sends again what could not be sent.
 */
public class ACRA {

    public static final String LOG_TAG = "ACRA";

    public static boolean DEV_LOGGING = false;

    /**
     * Can be replaced through setLog; ErrorReporter writes to whatever sink is set at the moment
     * of each call.
     */
    public static ACRALog log = new AcraLogDelegate();

    private static ErrorReporter errorReporter;

    private static CrashListener crashListener;

    public static void setLog(ACRALog log) {
        ACRA.log = log;
    }

    /**
     * Once per process; later calls keep the first reporter.
     */
    public static synchronized void init(Application app, CrashMonitorConfig config) {
        if (errorReporter != null) {
            return;
        }
        // The current handler is read before it is replaced, so the reporter can pass crashes on
        // to it.
        errorReporter = new ErrorReporter(app, config, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(errorReporter);
        errorReporter.notifyNetChanage();
    }

    public static boolean isInitialised() {
        return errorReporter != null;
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public static void setCrashListener(CrashListener listener) {
        crashListener = listener;
    }

    static CrashListener getCrashListener() {
        return crashListener;
    }
}
