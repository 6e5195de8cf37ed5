/*
 * Gathers device, app and user fields once at construction into a shared map, then for each report
 * copies that map plus fresh memory and timestamp readings into the ReportData and logs it as JSON
 * through LogSDK. The map is seeded from the config's field list: CUSTOM_DATA is built from the
 * caller's custom map, and other fields are kept only when collection yields a non-empty string.
 * updateCustomData later replaces that custom entry. getFolder and getFolderReports expose a
 * private app directory and its files, sorted with LastModifiedComparator.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.lanrovan.android.logsdk.LogSDK;
import com.lanrovan.android.monitorsdk.config.Config;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.LastModifiedComparator;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.upload.MonitorRequest;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reporter for ANR and custom-error data; subclasses change only the folder and suffix fields
 * after this constructor runs.
 */
public class ExceptionReporter extends Reporter<ReportData> {
    /**
     * Default "anr-monitor"; getFolder resolves this name, so a subclass that reassigns it changes
     * the directory that is listed.
     */
    protected String mFolderName;
    protected String mFileSuffix;
    protected Context mContext;
    private static final String ANR_FOLDER_NAME = "anr-monitor";
    /**
     * Entries shared by every report from this instance, merged into each ReportData by
     * buildReportData.
     */
    protected Map<ReportField, String> mData = new HashMap<>();

    public ExceptionReporter(Context context, Config config, Map<String, String> customData) {
        super(config);
        mContext = context;
        mFolderName = ANR_FOLDER_NAME;
        mFileSuffix = ".anr";

        // With a null or empty field list, only the APP_MODE and fixed entries set further down
        // are stored.
        ReportField[] fields = config.getReportFields();
        if(fields != null && fields.length > 0) {
            for (ReportField field : fields) {
                if (field == ReportField.CUSTOM_DATA) {
                    // Stored even if the resulting string is empty, unlike the collected fields
                    // below.
                    mData.put(field, MonitorUtils.createCustomInfoString(customData));
                } else {
                    String data = MonitorUtils.collect(context, field);
                    if (!TextUtils.isEmpty(data)) {
                        mData.put(field, data);
                    }
                }
            }
        }

        // Outside the test environment the mode is always Release, without reading BuildConfig.
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {//release包时
            mData.put(ReportField.APP_MODE, "Release");
        } else {
            // If the package name cannot be collected, APP_MODE is left unset for every report.
            String packageName = MonitorUtils.collect(mContext, ReportField.PACKAGE_NAME);
            if (!TextUtils.isEmpty(packageName)) {
                String cls = packageName + ".BuildConfig";
                try {
                    // Reads the static DEBUG field of the app's generated BuildConfig by
                    // reflection; a missing class or field lands in the catch and yields Test.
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
        // The API level as text, e.g. 29 becomes "29".
        mData.put(ReportField.DEVICE_INFO, PerformanceMonitor.sApiLevel + "");
        mData.put(ReportField.MC, SDKManager.getInstance().getMarketCode());
        mData.put(ReportField.PLATFORM, String.valueOf(SDKManager.getInstance().getPlatform()));
        mData.put(ReportField.UID, String.valueOf(SDKManager.getInstance().getExtractor().getUserId()));
    }

    @Override
    protected void sendData(ReportData data) {
        // A report whose JSON conversion fails is dropped without logging anything.
        if (data != null) {
            try {
                LogSDK.log(0, data.toJSON().toString());
            } catch (JSONReportBuilder.JSONReportException ignored) {
            }
        }
    }

    private void sendReport(CrashReportData previousCrashReport) {
        try {
            MonitorRequest request = new MonitorRequest(1, mConfig.getFromUri(), null);
            try {
                request.setBodyContentType("application/json");
                request.setBody(previousCrashReport.toJSON().toString().getBytes());
            } catch (JSONReportBuilder.JSONReportException ignore) {
            }
            VolleyTools.getDefaultRequestQueue().add(request);
        } catch (Exception ignore) {

        }
    }

    private void deleteFile(File file) {
        boolean success = file.delete();
        if (!success) {
            ACRA.log.w(ACRA.LOG_TAG, "Could not delete error report : " + file);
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
        // The shared entries are copied first, so the three readings below overwrite any
        // same-named entries taken at construction. They are collected per report so they reflect
        // the moment of reporting.
        if (data != null && mData != null) {
            data.putAll(mData);
            data.put(ReportField.AVAILABLE_MEM_SIZE, MonitorUtils.collect(mContext, ReportField.AVAILABLE_MEM_SIZE));
            data.put(ReportField.USER_CRASH_DATE, MonitorUtils.collect(mContext, ReportField.USER_CRASH_DATE));
            data.put(ReportField.TOTAL_MEM_SIZE, MonitorUtils.collect(mContext, ReportField.TOTAL_MEM_SIZE));
        }
    }

    @Override
    public void updateCustomData(Map<String, String> customData) {
        // Adds CUSTOM_DATA even when the config did not list it, so later reports carry it too.
        mData.put(ReportField.CUSTOM_DATA, MonitorUtils.createCustomInfoString(customData));
    }

    public File getFolder() {
        // getDir creates the private directory when it does not exist yet.
        return mContext.getDir(mFolderName, Context.MODE_PRIVATE);
    }

    public File[] getFolderReports() {
        File[] files = getFolder().listFiles();
        // listFiles returns null when the path is not a readable directory, so an empty array is
        // returned instead.
        if (files == null) {
            files = new File[0];
        } else {
            Arrays.sort(files, new LastModifiedComparator());
        }
        return files;
    }
}
