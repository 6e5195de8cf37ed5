/*
 * Top-level monitoring settings, built through the nested Builder. They cover which monitor kinds
 * are enabled, whether to print logs or show toasts, the app start time, a list of activity names,
 * and one config each for ANR, crash and network monitoring. The private constructor copies the
 * builder's values and replaces each null monitor array or sub-config with a default built from
 * that config's own builder. containField lets callers ask whether a given monitor kind was
 * enabled.
 */
package com.lanrovan.android.monitorsdk.config;

import com.lanrovan.android.monitorsdk.data.MonitorField;

public class MonitorConfig {

    private long mAppStartTime;

    private String[] mActivities;

    private boolean mShowToast;

    private boolean mPrintLog;

    private MonitorField[] mMonitorFields;

    private AnrMonitorConfig mAnrConfig;

    private CrashMonitorConfig mCrashMonitorConfig;

    private NetMonitorConfig mNetMonitorConfig;

    private MonitorConfig(Builder builder) {
        // Only null falls back to all five monitor kinds. An empty array set on the builder is
        // kept, so containField then reports every kind as disabled.
        this.mMonitorFields = builder.mMonitorFields != null ? builder.mMonitorFields :
                new MonitorField[]{ MonitorField.MONITOR_ANR, MonitorField.MONITOR_APP_CRASH, MonitorField.MONITOR_MEMORY_LEAK,
                        MonitorField.MONITOR_NETWORK, MonitorField.MONITOR_PERFORMANCE };
        this.mAnrConfig = builder.mAnrMonitorConfig != null ? builder.mAnrMonitorConfig : new AnrMonitorConfig.AnrBuilder().build();
        this.mCrashMonitorConfig = builder.mCrashMonitorConfig != null ? builder.mCrashMonitorConfig : new CrashMonitorConfig.CrashBuilder().build();
        this.mNetMonitorConfig = builder.mNetMonitorConfig != null ? builder.mNetMonitorConfig : new NetMonitorConfig.NetBuilder().build();
        // Primitive settings are copied as they are. Print log defaults to true, show toast to
        // false, and app start time to 0 when never set, while boot activities stay null unless
        // given.
        this.mPrintLog = builder.mPrintLog;
        this.mShowToast = builder.mShowToast;
        this.mAppStartTime = builder.mAppStartTime;
        this.mActivities = builder.mActivities;
    }

    public long getAppStartTime() {
        return mAppStartTime;
    }

    public String[] getBootActivities() {
        return mActivities;
    }

    public boolean getShowToast() {
        return mShowToast;
    }

    public boolean getPrintLog() {
        return mPrintLog;
    }


    public AnrMonitorConfig getAnrConfig() {
        return mAnrConfig;
    }

    public CrashMonitorConfig getCrashConfig() {
        return mCrashMonitorConfig;
    }

    public NetMonitorConfig getNetMonitorConfig() {
        return mNetMonitorConfig;
    }


    public MonitorField[] getMonitorFields() {
        return mMonitorFields;
    }

    /**
     * Compares by identity across the enabled kinds and returns false for a null or empty array.
     * For example, with fields set to just MONITOR_ANR, asking for MONITOR_NETWORK walks one
     * element and returns false.
     */
    public boolean containField(MonitorField monitorField){
        if(mMonitorFields!=null&&mMonitorFields.length>0){
            for(int i=0;i<mMonitorFields.length;i++){
                if(monitorField== mMonitorFields[i]){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every setter stores its argument without checks. Defaults for missing values are applied
     * only in the MonitorConfig constructor when build() runs.
     */
    public static class Builder {
        private boolean mShowToast = false;
        private boolean mPrintLog = true;
        private MonitorField[] mMonitorFields;
        private AnrMonitorConfig mAnrMonitorConfig;
        private CrashMonitorConfig mCrashMonitorConfig;
        private NetMonitorConfig mNetMonitorConfig;
        private long mAppStartTime;
        private String[] mActivities;

        public Builder setAppStartTime(long appStartTime) {
            this.mAppStartTime = appStartTime;
            return this;
        }

        public Builder setBootActivities(String[] activities) {
            this.mActivities = activities;
            return this;
        }

        public Builder setShowToast(boolean showToast) {
            this.mShowToast = showToast;
            return this;
        }


        public Builder setPrintLog(boolean mPrintLog) {
            this.mPrintLog = mPrintLog;
            return this;
        }


        public Builder setMonitorFields(MonitorField[] monitorFields) {
            this.mMonitorFields = monitorFields;
            return this;
        }

        public Builder setAnrMonitorConfig(AnrMonitorConfig anrMonitorConfig) {
            this.mAnrMonitorConfig = anrMonitorConfig;
            return this;
        }

        public Builder setCrashMonitorConfig(CrashMonitorConfig crashMonitorConfig) {
            this.mCrashMonitorConfig = crashMonitorConfig;
            return this;
        }

        public Builder setNetMonitorConfig(NetMonitorConfig netMonitorConfig) {
            this.mNetMonitorConfig = netMonitorConfig;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }


}
