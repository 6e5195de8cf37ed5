/*
 * Receives a request's outcome: parseResponse turns a 200 body into T, then comes success or
 * failure, possibly cancel, then finish.
 */
package com.jalvotra.financessdk.mode.remote;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;

public interface ResponseHandle<T> {

    void onSuccess(String statusInfo, Header[] headers, T result);
    void onFailure(int statusCode, String statusInfo, Header[] headers, Throwable error);
    void onCancel();
    void onFinish();

    public T parseResponse(byte[] rawData) throws IOException ;
}
