package com.lanrovan.idl.client;

import unnamed.HttpRequest;

public interface RequestContext {
    void put(String key, Object value);

    Object get(String key);

    HttpRequest.Builder getRequestBuilder();

    void setRequestBuilder(HttpRequest.Builder request);
}
