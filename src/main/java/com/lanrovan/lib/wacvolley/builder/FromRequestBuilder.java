/*
 * Builds a request for a given URL and method whose form fields go through
 * InternalRequest.setParams; the rest of the request comes from the base builder.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

import java.util.Map;

/**
 * Sends params through the request's setParams. The method stays 0 (Request.Method.GET) unless
 * setMethod is called.
 */
public class FromRequestBuilder<T> extends RequestBuilder<T> {
    /**
     * Stored by reference. If it is null, getParams returns null and Volley sends no form body.
     */
    private Map<String, String> params;

    private String url;
    private int method;

    public FromRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public FromRequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public FromRequestBuilder<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }


    @Override
    protected int getMethod() {
        return this.method;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    protected InternalRequest<T> buildInternal() {
        // Calls super first, so the base error handling, listener and headers are kept.
        return super.buildInternal().setParams(params);
    }
}
