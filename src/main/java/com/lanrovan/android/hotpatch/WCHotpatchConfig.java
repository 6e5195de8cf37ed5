/*
 * An immutable holder of three hot-patch settings, fixed at construction and read through getters.
 */
package com.lanrovan.android.hotpatch;

/**
 * Hot-patch settings: where the patch config is fetched (null: the patch service's default URL),
 * whether a received patch result is applied at once, and whether Tinker's log is written.
 */
public class WCHotpatchConfig {

    private final String fetchUrl;
    private final boolean autoPatch;
    private final boolean logEnabled;

    /**
     * No checks are made, so a null fetchUrl is stored as given.
     */
    public WCHotpatchConfig(String fetchUrl, boolean autoPatch, boolean logEnabled) {
        this.fetchUrl = fetchUrl;
        this.autoPatch = autoPatch;
        this.logEnabled = logEnabled;
    }

    public String getFetchUrl() {
        return fetchUrl;
    }

    public boolean isAutoPatch() {
        return autoPatch;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
