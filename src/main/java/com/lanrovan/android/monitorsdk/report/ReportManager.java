/*
 * Process-wide router that picks a reporter by MonitorField, creates and caches one reporter per
 * field on first use, and runs each report on an AsyncTask. init must run before the first report,
 * because reporters are built from its context and config. Without it, construction throws and the
 * catch drops the report. Reports are ignored while MonitorSDK.sIsOpen is false or when the field
 * or data is null.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {
    private static ReportManager sReportManager;
    private MonitorConfig mMonitorConfig;
    private Context mContext;
    private Map<MonitorField, Reporter> mReports = new HashMap<>();

    private ReportManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ReportManager getInstance() {
        if (sReportManager == null) {
            synchronized (ReportManager.class) {
                if (sReportManager == null) {
                    sReportManager = new ReportManager();
                }
            }
        }
        return sReportManager;
    }

    public void init(MonitorConfig monitorConfig, Context context) {
        mMonitorConfig = monitorConfig;
        mContext = context;
    }

    /**
     * Synchronized so that the cache lookup and the insertion of a new reporter cannot interleave
     * between callers.
     */
    public synchronized void report(MonitorField monitorField, ReportData reportData, Map<String, String> customData) {
        try {
            if (MonitorSDK.sIsOpen && monitorField != null && reportData != null) {
                Reporter reporter = null;
                if (mReports.get(monitorField) != null) {
                    reporter = mReports.get(monitorField);
                    // Only a cached reporter needs updating, since a new reporter receives
                    // customData through its constructor.
                    if (customData != null) {
                        reporter.updateCustomData(customData);
                    }
                } else {
                    // Each of these two fields gets its own cached ExceptionReporter, both built
                    // from the ANR config.
                    if (monitorField == MonitorField.MONITOR_ANR || monitorField == MonitorField.MONITOR_CUSTOM_ERROR) {
                        reporter = new ExceptionReporter(mContext, mMonitorConfig.getAnrConfig(), customData);
                        mReports.put(monitorField, reporter);
                    } else if (monitorField == MonitorField.MONITOR_NETWORK) {
                        reporter = new NetExceptionReporter(mContext, mMonitorConfig.getNetMonitorConfig(), customData);
                        mReports.put(monitorField, reporter);
                    } else if (monitorField == MonitorField.MONITOR_PERFORMANCE) {
                        reporter = new PerformanceReporter(mContext, mMonitorConfig.getNetMonitorConfig());
                        mReports.put(monitorField, reporter);
                    }
                }
                final Reporter finalReporter = reporter;
                AsyncTask<ReportData, Void, Void> task = new AsyncTask<ReportData, Void, Void>() {
                    @Override
                    protected Void doInBackground(ReportData... params) {
                        finalReporter.report(params[0]);
                        return null;
                    }
                };
                // The report runs in the background, so a later call's updateCustomData on the
                // same shared reporter may happen before this one is built.
                task.execute(reportData);
            }
        } catch (Throwable ignore) {
        }
    }
}
