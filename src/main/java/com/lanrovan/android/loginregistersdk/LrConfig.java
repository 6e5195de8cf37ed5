/*
 * A static holder of the account host and the captcha URL. Its fields are public and mutable, so
 * their values are whatever was last assigned.
 */
package com.lanrovan.android.loginregistersdk;

/**
 * Hosts of the account server, set by UserCenterLauncher at init from the host's test-env flag.
 */
public final class LrConfig {

    /**
     * Null until it is assigned; getBaseUrl and getUserHost both return it.
     */
    public static String userHost;

    public static String kaptchaUrl;

    private LrConfig() {
    }

    /**
     * Base of the account API; request paths such as /login_api/all are appended.
     */
    public static String getBaseUrl() {
        return userHost;
    }

    /**
     * Base of the account web pages (/change_pwd_h5 ...), the same host as the API.
     */
    public static String getUserHost() {
        return userHost;
    }

    /**
     * The kaptcha URL ends with "?"; callers append the query.
     */
    public static String getVerifyImageUrl() {
        return kaptchaUrl;
    }
}
