/*
 * Standalone RequestContext that keeps per-request values in a map and holds the request builder,
 * which stays null until setRequestBuilder is called.
 */
package com.lanrovan.idl.client;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;

public class SimpleRequestContext implements RequestContext {

    private Map<String, Object> ctxValues = new HashMap<>();
    private Request.Builder request = null;

    @Override public void put(String key, Object value) {
        ctxValues.put(key, value);
    }

    /**
     * Returns null both for unknown keys and for keys stored with a null value.
     */
    @Override public Object get(String key) {
        return ctxValues.get(key);
    }

    @Override public Request.Builder getRequestBuilder() {
        return request;
    }

    @Override public void setRequestBuilder(Request.Builder request) {
        this.request = request;
    }
}
