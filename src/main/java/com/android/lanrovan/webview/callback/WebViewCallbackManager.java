/*
 * Static, process-wide slots hold the host's login and logout hooks; each getter returns null
 * while no hook is held.
 */
package com.android.lanrovan.webview.callback;

import android.app.Activity;

import rx.Observable;

/**
 * Login and logout as the host does them. When none is given, the web view uses the neutron
 * routes nt://sdk-user/login and nt://sdk-user/logout.
 */
public class WebViewCallbackManager {
    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * Hooks answer asynchronously through an rx Observable of Boolean and receive the Activity
     * they run for.
     */
    public interface LoginCallback {
        Observable<Boolean> login(Activity activity);
    }

    public interface LogoutCallback {
        Observable<Boolean> logout(Activity activity);
    }
}
