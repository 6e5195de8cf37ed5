/*
 * Fluent builder whose setters store url, method, body and content type and return this for
 * chaining. buildInternal reads the body fields when it is called, so the setters must run before
 * the build.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;

/**
 * Sends raw bytes as the body. The method stays 0 (Request.Method.GET) unless setMethod is called.
 */
public class ByteArrayRequestBuilder<T> extends RequestBuilder<T> {
    private byte[] body;
    private String contentType;

    private String url;
    /**
     * Any int is accepted, and nothing limits it to known methods.
     */
    private int method;

    public ByteArrayRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public ByteArrayRequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public ByteArrayRequestBuilder<T> setBody(byte[] body) {
        this.body = body;
        return this;
    }

    /**
     * Stored as given, with no default, so a null stays null at build time.
     */
    public ByteArrayRequestBuilder<T> setBodyContentType(String contentType) {
        this.contentType = contentType;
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
        // Body and content type are layered onto the base request from RequestBuilder.
        return super.buildInternal().setBodyContentType(contentType).setBody(body);
    }
}
