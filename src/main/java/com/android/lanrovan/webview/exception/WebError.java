/*
 * Value object describing a web load failure: its error code, a readable description and the URL
 * that failed.
 */
package com.android.lanrovan.webview.exception;

public class WebError {

    private CharSequence description;
    private int errorCode;
    private String url;

    public WebError(int code, CharSequence description, String url) {
        this.errorCode = code;
        this.description = description;
        this.url = url;
    }

    public CharSequence getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
