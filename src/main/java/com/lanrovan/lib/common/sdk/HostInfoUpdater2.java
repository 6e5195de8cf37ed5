package com.lanrovan.lib.common.sdk;

/**
 * A host updater that refreshes the token itself when a page reports it failed, and tells the
 * caller how the refresh stands: {@link #RUNNING} while it runs.
 */
public interface HostInfoUpdater2 extends HostInfoUpdater {

    int RUNNING = 1;

    interface StateCallback {
        void onState(int state);
    }

    void onTokenFailedWithCallback(int code, String error, StateCallback callback);
}
