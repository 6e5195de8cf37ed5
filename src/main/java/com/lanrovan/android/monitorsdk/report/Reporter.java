/*
 * Template for reporters: report builds the data, then saves it if shouldSaveFile agrees, then
 * sends it if shouldSendData agrees, with subclasses supplying each step. Null data is ignored,
 * and saving always precedes sending.
 */
package com.lanrovan.android.monitorsdk.report;

import com.lanrovan.android.monitorsdk.config.Config;

import java.util.Map;

public abstract class Reporter<T> {
    protected Config mConfig;

    public Reporter(Config config) {
        mConfig = config;
    }

    public void report(T data) {
        if (data != null) {
            buildReportData(data);
            if (shouldSaveFile(data)) {
                saveDataToFile(data);
            }
            if (shouldSendData(data)) {
                sendData(data);
            }
        }
    }

    protected abstract void buildReportData(T data);

    protected abstract void saveDataToFile(T data);

    protected abstract boolean shouldSaveFile(T data);

    protected abstract boolean shouldSendData(T data);

    protected abstract void sendData(T data);

    /**
     * ReportManager calls this to refresh a cached reporter's custom data before queuing a new
     * report.
     */
    public abstract void updateCustomData(Map<String, String> customData);
}
