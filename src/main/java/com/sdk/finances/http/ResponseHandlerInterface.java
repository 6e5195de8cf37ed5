package com.sdk.finances.http;

import java.io.IOException;
import java.net.URI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

/**
 * Interface to standardize implementations
 */
public interface ResponseHandlerInterface {

    /**
     * Returns data whenever request is about to start
     */
    void notifyStart();

    /**
     * Returns times of retry, when retry occurrence number is received
     * @param retryNo Integer - times of retry
     */
    void notifyRetry(int retryNo);

    /**
     * Returns data whenever request finishes
     */
    void notifyFinish();

    /**
     * Used to store actual HttpResponse
     * @param response will be stored in response handler
     * @throws IOException if handling the response fails
     */
    void sendResponse(HttpResponse response) throws IOException;

    /**
     * Used to store actual HttpResponse in response handler
     * @param response will be stored in response handler
     */
    void sendResponse(ResponseHandlerInterface response, HttpResponse httpResponse);

    /**
     * Returns, when redirected
     * @param url where redirected (new location)
     */
    void notifyRedirect(URI url);

    /**
     * Returns when async task was canceled from external source
     */
    void notifyCancel();

    /**
     * Returns when async task was finished execution
     */
    void sendSuccess(ResponseHandlerInterface object, HttpResponse response);

    /**
     * Returns when request fails
     * @param statusCode http status code
     * @param headers HTTP response headers
     * @param responseBody HTTP response body in bytes
     * @param error Throwable describing the error
     */
    void notifyFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /**
     * Returns when async task progress
     */
    void notifyProgress(final int bytesWritten, final int totalSize);

    /**
     * Returns true if async task is already finished
     * @return boolean
     */
    boolean isFinished();

    /**
     * Returns synchronous or asynchronous mode
     * @param value bool
     */
    void setUseSynchronousMode(boolean value);

    /**
     * Returns request headers
     * @param requestHeaders array-header
     */
    void setRequestHeaders(Header[] requestHeaders);
}
