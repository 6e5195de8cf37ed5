/*
 * Three outcomes a native handler can report: success with data, failure, or coded error.
 */
package com.android.lanrovan.webview.bridge;

/**
 * The answer of a native handler to the page's call.
 */
public interface JsResponseCallback {
    void success(String data);

    void fail(String message);

    void error(int code, String message);
}
