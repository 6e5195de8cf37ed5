/*
 * Holds the settings Skyline reads once in init: server URL, project name, environment, QA
 * logging, app name and the enabled flag. A fresh instance uses an empty server URL and app name,
 * QA logging off and the TEST environment, which makes Skyline pick the debug server URL.
 * setServerUrl upgrades one known plain-HTTP logging host to HTTPS. isEnabled defers to
 * SDKManager's test-environment check before returning its own flag.
 */
package com.lanrovan.android.skyline;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * Sensor 配置信息, Skyline 配置信息
 */
public final class Config {

    private String serverUrl;

    private String projectName;

    private boolean enabled;

    private boolean qaLoggingEnabled;

    private String appName;

    private Environment environment;

    public Config() {
        serverUrl= "";
        qaLoggingEnabled = false;
        appName ="";
        environment = Environment.TEST;
    }

    @Deprecated
    public void setServerUrl(String sensorAnalyticsServerURL) {
        this.serverUrl = sensorAnalyticsServerURL;
        // 兼容处理用户配置的 serverUrl
        Uri uri = Uri.parse(sensorAnalyticsServerURL);
        // Only an http URL whose host is the release logging host is rewritten to https; every
        // other URL is stored unchanged.
        if ("http".equals(uri.getScheme()) && TextUtils.equals(uri.getHost(), "moblog.example")) {
            this.serverUrl = uri.buildUpon().scheme("https").build().toString();
        }
    }

    @Deprecated
    public String getServerUrl() {
        return serverUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public boolean isQALoggingEnabled() {
        return qaLoggingEnabled;
    }

    public void setQALoggingEnabled(boolean enableQALogging) {
        this.qaLoggingEnabled = enableQALogging;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * 设置app名称， 设置后，所有的事件均会增加属性 skl_app_name
     *
     * @param appName app的名称
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Always returns false outside the test environment reported by SDKManager's extractor; only
     * in that environment is the stored flag used.
     */
    public boolean isEnabled() {
        if (!SDKManager.getInstance().getExtractor().isTestEnv()) {
            return false;
        }
        return enabled;
    }
}
