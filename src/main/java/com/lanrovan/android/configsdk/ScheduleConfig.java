/*
 * A plain holder with public fields that the caller fills before handing it to ScheduleConfigSDK;
 * nothing here validates or defaults them.
 */
package com.lanrovan.android.configsdk;

import java.util.Map;

import rx.functions.Action1;

/**
 * What ScheduleConfigSDK fetches for one project: where from, how often, and who gets the data.
 */
public class ScheduleConfig {
    /** Names the task and its cache directory. */
    public String projectName;
    public String url;
    /** Minutes between fetches. */
    public long interval;
    /** FOREGROUND fetches on entering the foreground; null polls every interval. */
    public Option option;
    /**
     * Given the fetched data as a String.
     */
    public Action1<String> callback;
    public String appVersion;
    public Map<String, String> params;
    public String packageName;
    public String versionName;

    public enum Option {
        FOREGROUND
    }
}
