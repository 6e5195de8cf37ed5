/*
 * Writes a response body straight to a file and delivers the file path as the result instead of
 * the body. When resume is set, getHeadersInner asks for the missing tail with a Range header
 * based on the current file size. parseNetworkResponse appends only when the server answered 206
 * Partial Content.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Download of a URL into downloadPath, resumable with a Range header. The response listener gets
 * the path. The general queue rejects it; it goes to the heavy-traffic queue.
 */
public class DownloadRequest extends InternalRequest<String> {
    private String downloadPath;
    private boolean resume;
    /**
     * Optional hook that runs first in parseNetworkResponse, before the file is touched.
     */
    private RawResponseListener rawResponseListener;

    /**
     * Sees the raw response before the body is written. An exception thrown here fails the
     * request.
     */
    public interface RawResponseListener {
        void onRawResponse(NetworkResponse response);
    }

    public DownloadRequest(int method, String url, WacErrorListener listener) {
        super(method, url, listener);
    }


    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isResume() {
        return resume;
    }


    /**
     * A 206 answer to a resumed request is appended to the partial file; any other answer
     * replaces it.
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        if (rawResponseListener != null) {
            rawResponseListener.onRawResponse(response);
        }
        File file = new File(downloadPath);
        File dir = file.getParentFile();
        if (dir != null) {
            // Parent folders are created as needed, so a target inside a new folder can be opened.
            dir.mkdirs();
        }
        // Append mode needs both the resume flag and a 206 status. A server that ignores Range
        // answers 200 with the whole body, and appending that would repeat the start of the file.
        try (FileOutputStream out = new FileOutputStream(file, resume && response.statusCode == 206)) {
            out.write(response.data);
        } catch (IOException e) {
            // Wrapping the error in an unchecked exception lets the write failure leave
            // parseNetworkResponse, which cannot throw IOException.
            throw new IllegalStateException(e);
        }
        // Never cached: the result is the file, not the body.
        return Response.success(downloadPath, null);
    }

    @Override
    void getHeadersInner() {
        if (resume) {
            // Example: 1024 bytes already on disk gives "Range: bytes=1024-"; an empty or absent
            // file sends no Range. downloadPath must be non-null whenever resume is set.
            long pos = new File(downloadPath).length();
            if (pos > 0) {
                addHeader("Range", "bytes=" + pos + "-");
            }
        }
    }

    public DownloadRequest setDownloadPath(String path) {
        this.downloadPath = path;
        return this;
    }

    public DownloadRequest setResume(boolean resume) {
        this.resume = resume;
        return this;
    }

    public DownloadRequest setRawResponseListener(RawResponseListener rawResponseListener) {
        this.rawResponseListener = rawResponseListener;
        return this;
    }
}
