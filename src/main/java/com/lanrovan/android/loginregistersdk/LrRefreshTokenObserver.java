/*
 * An eagerly created singleton that turns token refresh outcomes into SDKManager's foreground and
 * background notifications. notifyRefreshed and notifyFailure each forward one call. notifySuccess
 * does nothing, so a refresh drives SDKManager only through the other two.
 */
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * Tells the host's SDKs about token refreshes through SDKManager: a new token brings them to the
 * foreground state (cookies and headers are set again), a failed refresh to the background state.
 */
public final class LrRefreshTokenObserver {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final LrRefreshTokenObserver instance = new LrRefreshTokenObserver();

    private LrRefreshTokenObserver() {
    }

    public static LrRefreshTokenObserver getInstance() {
        return instance;
    }

    /**
     * A new token was stored.
     */
    public void notifyRefreshed() {
        SDKManager.getInstance().notifyForeground();
    }

    /**
     * The refresh request succeeded; its token was already announced by notifyRefreshed.
     */
    public void notifySuccess() {
    }

    public void notifyFailure() {
        SDKManager.getInstance().notifyBackground();
    }
}
