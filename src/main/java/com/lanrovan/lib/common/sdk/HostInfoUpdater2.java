/*
 * Adds a token-failure call that reports progress to an Extra through onState.
 */
package com.lanrovan.lib.common.sdk;

/**
 * A host updater that also tells how it handles a failed token: the callback gets RUNNING while
 * the host refreshes the token.
 */
public interface HostInfoUpdater2 extends HostInfoUpdater {
    /**
     * The only state value defined here.
     */
    int RUNNING = 1;

    void onTokenFailedWithCallback(int status, String url, Extra extra);

    public interface Extra {
        void onState(int state);
    }
}
