/*
 * Builds a fixed set of device, app and user fields once at construction and merges them into each
 * performance ReportData before logging it as JSON through LogSDK. Unlike ExceptionReporter, it
 * ignores the config's field list, keeps no custom data and takes no per-report readings.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrovan.android.logsdk.LogSDK;
import com.lanrovan.android.monitorsdk.config.Config;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class PerformanceReporter extends Reporter<ReportData> {

    private Context mContext;
    private Map<ReportField, String> mData;

    /**
     * mContext must be assigned before buildBaseData, because every collect call there reads it.
     */
    public PerformanceReporter(Context context, Config config) {
        super(config);
        mContext = context;
        buildBaseData();
    }

    /**
     * 构建基础数据
     */
    private void buildBaseData() {
        // Unlike ExceptionReporter, collected values are stored even when empty, so these keys are
        // always present.
        mData = new HashMap<>();
        mData.put(ReportField.BRAND, Build.BRAND);
        mData.put(ReportField.DEVICE_ID, MonitorUtils.collect(mContext, ReportField.DEVICE_ID));
        mData.put(ReportField.PHONE_MODEL, MonitorUtils.collect(mContext, ReportField.PHONE_MODEL));
        mData.put(ReportField.VERSION, MonitorUtils.collect(mContext, ReportField.VERSION));
        mData.put(ReportField.PACKAGE_NAME, MonitorUtils.collect(mContext, ReportField.PACKAGE_NAME));
        mData.put(ReportField.PLATFORM, String.valueOf(SDKManager.getInstance().getPlatform()));
        mData.put(ReportField.UID, String.valueOf(SDKManager.getInstance().getExtractor().getUserId()));
        // Release outside the test environment; otherwise Debug or Test from the app's
        // BuildConfig.DEBUG, with Test when reflection fails. If the package name is empty,
        // APP_MODE is left unset.
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {//release包时
            mData.put(ReportField.APP_MODE, "Release");
        } else {
            String packageName = MonitorUtils.collect(mContext, ReportField.PACKAGE_NAME);
            if (!TextUtils.isEmpty(packageName)) {
                String cls = packageName + ".BuildConfig";
                try {
                    boolean debug = Class.forName(cls).getField("DEBUG").getBoolean(null);
                    if (debug) {
                        mData.put(ReportField.APP_MODE, "Debug");
                    } else {
                        mData.put(ReportField.APP_MODE, "Test");
                    }
                } catch (Exception e) {
                    mData.put(ReportField.APP_MODE, "Test");
                }
            }
        }
        mData.put(ReportField.SYSTEM_MODEL, "android");
    }

    @Override
    protected void sendData(ReportData data) {
        if (data != null) {
            try {
                String reportData = data.toJSON().toString();
                // An empty JSON string is not logged, and a conversion failure drops the report.
                if (!TextUtils.isEmpty(reportData)) {
                    LogSDK.log(0, reportData);
                }
            } catch (JSONReportBuilder.JSONReportException ignored) {
            }
        }
    }

    @Override
    protected boolean shouldSendData(ReportData data) {
        return true;
    }

    @Override
    protected void saveDataToFile(ReportData data) {
    }

    @Override
    protected boolean shouldSaveFile(ReportData data) {
        return true;
    }

    @Override
    protected void buildReportData(ReportData data) {
        if (data != null) {
            // Every report gets the same base entries, overwriting any same-named values the
            // caller set.
            data.putAll(mData);
        }
    }

    @Override
    public void updateCustomData(Map<String, String> customData) {

    }
}
