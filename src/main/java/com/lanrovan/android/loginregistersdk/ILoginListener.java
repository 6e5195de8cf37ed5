/*
 * A two-outcome callback: the login either succeeded or was cancelled.
 */
package com.lanrovan.android.loginregistersdk;

/**
 * Told how a login screen ended; registered through LrLoginObserver.
 */
public interface ILoginListener {

    void onLoginSuccess();

    void onLoginCancelled();
}
