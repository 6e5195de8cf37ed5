/*
 * Contract for the SDK's network access: a sync request, an image upload, and cancelling
 * everything.
 */
package com.jalvotra.financessdk.mode.remote;

import java.io.File;

public interface RemoteClient {
    public RequestHandle sendRequest(ResponseHandle responseHandle);

    RequestHandle uploadImage(String url, String authToken, File source, ResponseHandle responseHandle);

    void cancelAll();
}
