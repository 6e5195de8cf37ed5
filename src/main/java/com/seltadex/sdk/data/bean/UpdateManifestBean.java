/*
 * Carries an update manifest: build number, version, download URL, description, and the digests of
 * the package and of its version manifest. It also holds an etag and a last-check time kept on the
 * client. The etag is handed out only while etag use is enabled, and touch records when a check
 * happened.
 */
package com.seltadex.sdk.data.bean;

import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.annotations.SerializedName;

/**
 * Update manifest read from JSON. The etag and check timestamp are local state with no SerializedName
 * name.
 */
public class UpdateManifestBean extends SeltadexSdkDataBean {
    /**
     * Defaults to true, so a manifest built through the no-argument constructor keeps etags on
     * when its JSON omits enableEtag.
     */
    @SerializedName("enableEtag")
    private Boolean enableEtag = true;
    @SerializedName("buildNo")
    private int buildNo;
    @SerializedName("md5")
    private String md5;
    @SerializedName("updateURL")
    private String updateURL;
    @SerializedName("updateDescribe")
    private String updateDescribe;
    @SerializedName("version")
    private String version;
    @SerializedName("versionManifestMD5")
    private String versionManifestMD5;

    private String etag;
    private AtomicLong lastCheckTimestamp = new AtomicLong(0);

    public Boolean getEnableEtag() {
        return enableEtag;
    }

    public void setEnableEtag(final Boolean enableEtag) {
        this.enableEtag = enableEtag;
    }

    /**
     * Returns the stored etag while enableEtag is true and an empty string while it is false, so
     * callers get an empty value even when an etag was stored.
     */
    public String getEtag() {
        return enableEtag ? etag : "";
    }

    public void setEtag(final String etag) {
        this.etag = etag;
    }

    /**
     * Stores the current time in whole seconds, dropping milliseconds by integer division; for
     * example, 12345 ms becomes 12.
     */
    public void touch() {
        lastCheckTimestamp.set(System.currentTimeMillis() / 1000);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(final int buildNo) {
        this.buildNo = buildNo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setUpdateURL(final String updateURL) {
        this.updateURL = updateURL;
    }

    public String getUpdateDescribe() {
        return updateDescribe;
    }

    public void setUpdateDescribe(final String updateDescribe) {
        this.updateDescribe = updateDescribe;
    }

    public String getVersionManifestMD5() {
        return versionManifestMD5;
    }

    public void setVersionManifestMD5(final String versionManifestMD5) {
        this.versionManifestMD5 = versionManifestMD5;
    }
}
