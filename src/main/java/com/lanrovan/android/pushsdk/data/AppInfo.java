package com.lanrovan.android.pushsdk.data;

import android.support.annotation.NonNull;

/**
 * Snapshot of the identity the push IDs were last uploaded under. DataRepository compares it with
 * current values.
 */
public class AppInfo {

    /**
     * Fields default to empty strings, so equals and DataRepository can call equals on them without
     * null checks.
     */
    @NonNull
    private String deviceId = "";
    private long userId;
    @NonNull
    private String appVersion = "";

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @NonNull
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(@NonNull String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public boolean equals(Object object) {

        // All three fields must match.
        return object != null && object instanceof AppInfo && (this.getUserId() == ((AppInfo) object).getUserId()) && (this.getAppVersion().equals(((AppInfo) object).getAppVersion())) && (this.getDeviceId().equals(((AppInfo) object).getDeviceId()));
    }

    @Override
    public String toString() {
        return "AppInfo{userID:" + userId + ", appVersion:" + appVersion + ", deviceId:" + deviceId + "}";
    }

}
