/*
 * Engine-neutral decision on a certificate error: continue loading with proceed, or cancel.
 */
package com.android.lanrovan.webview;

public interface WacSslErrorHandler {
    void proceed();

    void cancel();
}
