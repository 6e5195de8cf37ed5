/*
 * The crash path runs on the crashing thread: the listener, then buildReport, store, sendReports
 * and the toast, then the replaced handler. Each report is a file named after its creation millis,
 * so every crash adds one, and a send that fails leaves it for the next sendReports. buildReport,
 * sendReports and putCustomData share the instance lock, so a background send and a crash send
 * never walk the directory at the same time, and custom data can't change during a build.
 */
package com.lanrovan.android.monitorsdk.crash;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.lanrovan.android.monitorsdk.config.CrashMonitorConfig;
import com.lanrovan.android.monitorsdk.constants.ReportingInteractionMode;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.crash.file.LastModifiedComparator;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The uncaught-exception handler: asks the crash listener first; otherwise builds a report of the
 * config's fields, saves it in the "crash-reports" dir, sends it, and hands the throwable on to the
 * handler it replaced. Saved reports are sent again by notifyNetChanage; each is deleted once sent.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private final Application mContext;
    private final CrashMonitorConfig mConfig;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Insertion-ordered, so entries appear in the order they were first put; putting an existing
     * key replaces its value but keeps its place.
     */
    private final Map<String, String> mCustomData = new LinkedHashMap<String, String>();

    ErrorReporter(Application context, CrashMonitorConfig config, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mConfig = config;
        mDefaultHandler = defaultHandler;
    }

    public synchronized void putCustomData(String key, String value) {
        mCustomData.put(key, value);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        CrashListener listener = ACRA.getCrashListener();
        try {
            if (listener != null && listener.uncaughtException(thread, ex)) {
                return;
            }
        } catch (Throwable t) {
            ACRA.log.w(ACRA.LOG_TAG, "crash listener failed", t);
        }
        // These steps are guarded together: if storing fails, nothing is sent or shown, but the
        // replaced handler below still runs.
        try {
            // For example 1234567890123.stacktrace.
            File file = new File(getReportsDir(), System.currentTimeMillis() + ".stacktrace");
            new CrashReportPersister().store(buildReport(thread, ex), file);
            // Sends this crash's file and any older ones still waiting, on the crashing thread,
            // before the crash is handed on.
            sendReports();
            showToast();
        } catch (Throwable t) {
            ACRA.log.e(ACRA.LOG_TAG, "could not report the crash", t);
        }
        // Runs even when reporting failed, so the crash still reaches the previous handler; it is
        // null when none was set at init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Sends the saved reports, oldest first, on a thread of its own.
     */
    public void notifyNetChanage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendReports();
            }
        }, "ACRA-send").start();
    }

    private synchronized CrashReportData buildReport(Thread thread, Throwable ex) {
        CrashReportData data = new CrashReportData();
        // Only the fields the config lists are collected.
        for (ReportField field : mConfig.getReportFields()) {
            String value;
            switch (field) {
                case CUSTOM_DATA:
                    value = MonitorUtils.createCustomInfoString(mCustomData);
                    break;
                case STACK_TRACE:
                case STACK_TRACE_HASH:
                    value = MonitorUtils.collectStackTrace(field, ex, null);
                    break;
                case THREAD_DETAILS:
                    value = "id=" + thread.getId() + "\nname=" + thread.getName() + "\npriority=" + thread.getPriority();
                    break;
                case IS_SILENT:
                    value = "false";
                    break;
                case USER_COMMENT:
                    value = "";
                    break;
                default:
                    value = MonitorUtils.collect(mContext, field);
            }
            // A null value leaves the field out of the map, so later steps never meet a null
            // value.
            if (value != null) {
                data.put(field, value);
            }
        }
        // Always set after the loop, even when the config doesn't list it.
        data.put(ReportField.TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        return data;
    }

    private synchronized void sendReports() {
        File[] files = getReportsDir().listFiles();
        // listFiles gives null when the directory can't be listed; then nothing is sent.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new LastModifiedComparator());
        HttpSender sender = new HttpSender(mConfig.getHttpMethod(), mConfig.getReportType(), mConfig.getFromUri());
        for (File file : files) {
            CrashReportData data;
            try {
                data = new CrashReportPersister().load(file);
            } catch (Throwable t) {
                ACRA.log.w(ACRA.LOG_TAG, "could not load " + file, t);
                // A file that can't be parsed, for example one with a key that no ReportField has,
                // is deleted so it isn't retried on every pass.
                file.delete();
                continue;
            }
            try {
                // A non-2xx reply keeps the file for a later pass and moves on to the next file.
                if (sender.send(data)) {
                    file.delete();
                }
            } catch (Throwable t) {
                ACRA.log.w(ACRA.LOG_TAG, "could not send " + file, t);
                // An exception, such as a failed connection, stops the whole pass; the remaining
                // files stay on disk.
                return;
            }
        }
    }

    private void showToast() {
        boolean debug = SDKManager.getInstance().getExtractor().isTestEnv();
        // The test-environment flag decides which of the config's two modes applies.
        ReportingInteractionMode mode = debug ? mConfig.getDebugMode() : mConfig.getReleaseMode();
        // Only on the main looper's thread; a crash on a background thread shows no toast.
        if (mode == ReportingInteractionMode.TOAST && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, mConfig.getToastText(), Toast.LENGTH_LONG).show();
        }
    }

    private File getReportsDir() {
        // getDir creates the directory when it is missing, and MODE_PRIVATE keeps it in the app's
        // own data.
        return mContext.getDir("crash-reports", Context.MODE_PRIVATE);
    }
}
