/*
 * Abstract file handler that resumes downloads, asking the server only for the bytes past those
 * already in the file.
 */
package com.sdk.finances.http;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;

public abstract class RangeFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {
    private boolean rangeEnabled;
    private long rangeStart;

    public void applyRangeHeader(HttpUriRequest uriRequest) {
        if (this.file.exists())
            if (this.file.canWrite())
                this.rangeStart = this.file.length();
        // A writable 1024-byte file gives Range: bytes=1024-; at 0 no header is set and the full
        // body is requested.
        if (this.rangeStart > 0L) {
            this.rangeEnabled = true;
            uriRequest.setHeader("Range", "bytes=" + this.rangeStart + "-");
        }
    }
}
