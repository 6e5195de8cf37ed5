/*
 * Answers the finance SDK's questions about the host in two halves. User-level answers come from
 * the optional extractor, which is the only state held here, and fall back to fixed values.
 * App-level answers always go to the SDKManager singleton.
 */
package com.jalvotra.financessdk.wrap;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * The host's user and app data as the finance SDK reads them: the user from the host's
 * HostInfoExtractor (none set: logged out, no tokens), the app from SDKManager.
 */
public class AppInfoExtractWrap {
    private HostInfoExtractor delegate;

    public void setDelegate(HostInfoExtractor delegate) {
        this.delegate = delegate;
    }

    public boolean isLoggedIn() {
        return delegate != null && delegate.isLoggedIn();
    }

    public long getUserId() {
        // A missing extractor gives user id 0, e.g. before setDelegate is called or after it is
        // given null.
        return delegate != null ? delegate.getUserId() : 0;
    }

    public String getAccessToken() {
        return delegate != null ? delegate.getAccessToken() : null;
    }

    public String getRefreshToken() {
        return delegate != null ? delegate.getSessionId() : null;
    }

    public String getPlatform() {
        // String.valueOf turns whatever SDKManager returns into text.
        return String.valueOf(SDKManager.getInstance().getPlatform());
    }

    public String getAppVersion() {
        return SDKManager.getInstance().getAppVersion();
    }

    public String getMarketCode() {
        return SDKManager.getInstance().getMarketCode();
    }

    public String getDeviceId() {
        return SDKManager.getInstance().getDeviceId();
    }
}
