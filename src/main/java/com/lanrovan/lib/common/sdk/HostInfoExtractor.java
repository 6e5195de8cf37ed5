/*
 * Read-only view of the host's session and settings that SDKs query: user id and name, token,
 * session id, environment flags and the host key.
 */
package com.lanrovan.lib.common.sdk;

/**
 * What the host tells every SDK about the signed-in user and the environment.
 */
public interface HostInfoExtractor {

    long getUserId();

    String getUserName();

    String getAccessToken();

    String getSessionId();

    boolean isTestEnv();

    boolean isLoggedIn();

    /** Names the host in the SDKs' per-host preference files. */
    String getHostKey();

    /** Whether ScheduleConfigSDK looks up the build's generated wax-dimension table. */
    boolean isWaxDimEnabled();
}
