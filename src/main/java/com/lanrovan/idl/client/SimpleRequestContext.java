package com.lanrovan.idl.client;

import java.util.HashMap;
import java.util.Map;

import unnamed.HttpRequest;

public class SimpleRequestContext implements RequestContext {

    private Map<String, Object> ctxValues = new HashMap<>();
    private HttpRequest.Builder request = null;

    @Override public void put(String key, Object value) {
        ctxValues.put(key, value);
    }

    @Override public Object get(String key) {
        return ctxValues.get(key);
    }

    @Override public HttpRequest.Builder getRequestBuilder() {
        return request;
    }

    @Override public void setRequestBuilder(HttpRequest.Builder request) {
        this.request = request;
    }
}
