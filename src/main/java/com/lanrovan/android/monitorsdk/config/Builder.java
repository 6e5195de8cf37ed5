/*
 * Collects optional report settings for a Config subclass through chained setters and leaves the
 * concrete result to build(). Each field starts as null, and the Config constructor keeps its own
 * default for any field still null, so only the settings a caller actually sets change anything.
 */
package com.lanrovan.android.monitorsdk.config;

import com.lanrovan.android.monitorsdk.constants.ReportingInteractionMode;
import com.lanrovan.android.monitorsdk.crash.sender.HttpSender;
import com.lanrovan.android.monitorsdk.data.ReportField;

public abstract class Builder<T> {
    protected ReportingInteractionMode mDebugMode;

    protected ReportingInteractionMode mReleaseMode;

    protected String mToastText;

    protected HttpSender.Type mReportType;

    protected HttpSender.Method mHttpMethod;

    protected String mFromUri;

    protected ReportField[] mReportFields;

    public ReportingInteractionMode getDebugMode() {
        return mDebugMode;
    }

    /**
     * These setters return the base Builder type, so subclass setters such as those on NetBuilder
     * must come earlier in a chain, or the result must be cast back.
     */
    public Builder setDebugMode(ReportingInteractionMode mDebugMode) {
        this.mDebugMode = mDebugMode;
        return this;
    }

    public Builder setReleaseMode(ReportingInteractionMode mReleaseMode) {
        this.mReleaseMode = mReleaseMode;
        return this;
    }

    public Builder setToastText(String mToastText) {
        this.mToastText = mToastText;
        return this;
    }

    public Builder setReportType(HttpSender.Type mReportType) {
        this.mReportType = mReportType;
        return this;
    }

    public Builder setHttpMethod(HttpSender.Method mHttpMethod) {
        this.mHttpMethod = mHttpMethod;
        return this;
    }

    public Builder setFromUri(String mFromUri) {
        this.mFromUri = mFromUri;
        return this;
    }

    /**
     * The array is stored as given, without a copy, and Config later keeps this same reference.
     */
    public Builder setReportFields(ReportField[] mReportFields) {
        this.mReportFields = mReportFields;
        return this;
    }

    /**
     * NetBuilder implements this by passing itself to the NetMonitorConfig constructor.
     */
    public abstract T build();

}
