/*
 * Collects a URL, a target path and a resume flag, then hands them to a DownloadRequest when the
 * base RequestBuilder asks for the concrete request through createRequest. The method is always
 * GET. Every setter returns this builder, including the overridden listener setters, so calls
 * chain without losing the type.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.DownloadRequest;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

/**
 * Builds a GET {@link DownloadRequest} that saves the body to the target path. It must go to
 * VolleyTools.getHeavyTrafficQueue(), as the default queue rejects it.
 */
public class DownloadRequestBuilder extends RequestBuilder<String> {
    private String url;
    /**
     * The file path the body is written to. It is passed on unchanged, and when resume is set it
     * must not be null, because DownloadRequest reads the file's length.
     */
    private String target;
    private boolean resume;

    public DownloadRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequestBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    /** Continue a partial target file with a Range request. */
    public DownloadRequestBuilder setResume(boolean resume) {
        this.resume = resume;
        return this;
    }

    @Override
    public DownloadRequestBuilder setResponseListener(Response.Listener<String> responseListener) {
        super.setResponseListener(responseListener);
        return this;
    }

    @Override
    public DownloadRequestBuilder setErrorListener(WacErrorListener errorListener) {
        super.setErrorListener(errorListener);
        return this;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected InternalRequest<String> createRequest(int method, String url, WacErrorListener errorListener) {
        // Target and resume are copied onto the request when it is created, so setter calls made
        // after building do not reach a request that already exists.
        return new DownloadRequest(method, url, errorListener).setDownloadPath(target).setResume(resume);
    }
}
