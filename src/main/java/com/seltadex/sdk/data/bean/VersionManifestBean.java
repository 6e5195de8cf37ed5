/*
 * Describes one version's manifest: version text, build number, the per-file MD5 list, and two
 * integer settings read from separateWebView and pluginBundleVersion. The fields are public and
 * are also reachable through getters and setters that read and write them directly.
 */
package com.seltadex.sdk.data.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VersionManifestBean extends SeltadexSdkDataBean {
    @SerializedName("version")
    public String version;
    /**
     * These boxed Integer fields stay null when the JSON omits them, unlike the int buildNo of the
     * update manifest, which reads as 0.
     */
    @SerializedName("buildNo")
    public Integer buildNo;
    /**
     * The JSON key md5List maps to entries that are compared by path and digest together.
     */
    @SerializedName("md5List")
    public List<FileMD5Bean> fileMD5List;
    @SerializedName("separateWebView")
    public Integer separateWebView;
    @SerializedName("pluginBundleVersion")
    public Integer pluginBundleVersion;

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public Integer getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(final Integer buildNo) {
        this.buildNo = buildNo;
    }

    public List<FileMD5Bean> getFileMD5List() {
        return fileMD5List;
    }

    public void setFileMD5List(final List<FileMD5Bean> fileMD5List) {
        this.fileMD5List = fileMD5List;
    }

    public Integer getSeparateWebView() {
        return separateWebView;
    }

    public void setSeparateWebView(final Integer separateWebView) {
        this.separateWebView = separateWebView;
    }

    public Integer getPluginBundleVersion() {
        return pluginBundleVersion;
    }

    public void setPluginBundleVersion(final Integer pluginBundleVersion) {
        this.pluginBundleVersion = pluginBundleVersion;
    }
}
