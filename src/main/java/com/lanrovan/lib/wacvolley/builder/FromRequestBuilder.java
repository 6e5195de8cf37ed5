package com.lanrovan.lib.wacvolley.builder;

import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

import java.util.Map;

/**
 * Sends form fields, url-encoded, as the body.
 */
public class FromRequestBuilder<T> extends RequestBuilder<T> {
    private String url;
    private int method;
    private Map<String, String> params;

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
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected InternalRequest<T> buildInternal() {
        return super.buildInternal().setParams(params);
    }
}
