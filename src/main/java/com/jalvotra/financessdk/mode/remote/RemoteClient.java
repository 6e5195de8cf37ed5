package com.jalvotra.financessdk.mode.remote;

/**
 * Sends requests and cancels all of the client's in-flight requests.
 */
public interface RemoteClient {
    public RequestHandle sendRequest(ResponseHandle responseHandle);

    void cancelAll();
}
