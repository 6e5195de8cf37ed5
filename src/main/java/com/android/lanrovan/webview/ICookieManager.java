/*
 * Engine-neutral cookie access per URL: read, write, and flush pending changes.
 */
package com.android.lanrovan.webview;

public interface ICookieManager {
    void setCookie(String url, String cookie);

    String getCookie(String url);

    void flushCookies();
}
