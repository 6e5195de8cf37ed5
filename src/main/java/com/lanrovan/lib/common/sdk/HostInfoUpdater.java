package com.lanrovan.lib.common.sdk;

/**
 * How an SDK tells the host of its events and errors.
 */
public interface HostInfoUpdater {

    void onEvent(int eventType, String message);

    void logError(Throwable throwable);
}
