/*
 * Holds report settings: the debug and release interaction modes, a toast message, the HTTP
 * payload type and method, a target URI and the list of fields to report. The constructor first
 * writes fixed defaults. It then overwrites each one for which the Builder holds a non-null value,
 * so a null builder or an untouched field leaves the default in place. Subclasses pass their
 * builder up through super and add their own settings after it returns.
 */
package com.lanrovan.android.monitorsdk.config;

import com.lanrovan.android.monitorsdk.constants.ReportingInteractionMode;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;

public abstract class Config {
    protected ReportingInteractionMode mDebugMode;

    protected ReportingInteractionMode mReleaseMode;

    protected String mToastText;

    protected HttpSender.Type mReportType;

    protected HttpSender.Method mHttpMethod;

    protected String mFromUri;

    protected ReportField[] mReportFields;

    /**
     * Defaults go in before the null check so that a null builder still yields a fully populated
     * config, for example debug mode TOAST, release mode SILENT, and JSON over POST.
     */
    public Config(Builder builder) {
        setDebugMode(ReportingInteractionMode.TOAST);
        setReleaseMode(ReportingInteractionMode.SILENT);
        setFromUri("https://monitor.example/client/api/logs");
        setReportType(HttpSender.Type.JSON);
        setHttpMethod(HttpSender.Method.POST);
        setToastText("程序异常,请重新打开");

        // The default field list is assigned directly. A builder array replaces it wholesale below
        // rather than being merged with it, so a one-element array reports only that field.
        mReportFields = new ReportField[]{ReportField.DEVICE_ID, ReportField.VERSION, ReportField.PACKAGE_NAME,
                                          ReportField.PHONE_MODEL, ReportField.AVAILABLE_MEM_SIZE, ReportField.CUSTOM_DATA,
                                          ReportField.STACK_TRACE_HASH, ReportField.STACK_TRACE, ReportField.USER_COMMENT,ReportField.USER_CRASH_DATE, ReportField.IS_SILENT,ReportField.THREAD_DETAILS,ReportField.BRAND};

        if (builder == null) {
            return;
        }
        if (builder.mDebugMode != null) {
            setDebugMode(builder.mDebugMode);
        }
        if (builder.mReleaseMode != null) {
            setReleaseMode(builder.mReleaseMode);
        }
        if (builder.mToastText != null) {
            setToastText(builder.mToastText);
        }
        if (builder.mReportType != null) {
            setReportType(builder.mReportType);
        }
        if (builder.mHttpMethod != null) {
            setHttpMethod(builder.mHttpMethod);
        }
        if (builder.mFromUri != null) {
            setFromUri(builder.mFromUri);
        }
        // Reads the builder's protected fields directly, which works because both classes share
        // this package.
        if (builder.mReportFields != null) {
            setReportFields(builder.mReportFields);
        }
    }

    public ReportingInteractionMode getDebugMode() {
        return mDebugMode;
    }

    public void setDebugMode(ReportingInteractionMode mDebugMode) {
        this.mDebugMode = mDebugMode;
    }

    public ReportingInteractionMode getReleaseMode() {
        return mReleaseMode;
    }

    public void setReleaseMode(ReportingInteractionMode mReleaseMode) {
        this.mReleaseMode = mReleaseMode;
    }

    public String getToastText() {
        return mToastText;
    }

    public void setToastText(String mToastText) {
        this.mToastText = mToastText;
    }

    public HttpSender.Type getReportType() {
        return mReportType;
    }

    public void setReportType(HttpSender.Type mReportType) {
        this.mReportType = mReportType;
    }

    public HttpSender.Method getHttpMethod() {
        return mHttpMethod;
    }

    public void setHttpMethod(HttpSender.Method mHttpMethod) {
        this.mHttpMethod = mHttpMethod;
    }

    public String getFromUri() {
        return mFromUri;
    }

    public void setFromUri(String mFromUri) {
        this.mFromUri = mFromUri;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it affect this config.
     */
    public ReportField[] getReportFields() {
        return mReportFields;
    }

    public void setReportFields(ReportField[] mReportFields) {
        this.mReportFields = mReportFields;
    }
}
