/*
 * Host hook that receives an event's status and URL, and errors to log.
 */
package com.lanrovan.lib.common.sdk;

public interface HostInfoUpdater {
    void onEvent(int status, String url);

    void logError(Throwable error);
}
