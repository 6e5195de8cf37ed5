/*
 * Per-call key-value storage plus the OkHttp request builder being prepared for that call.
 */
package com.lanrovan.idl.client;

import com.squareup.okhttp.Request;

public interface RequestContext {
    void put(String key, Object value);

    Object get(String key);

    Request.Builder getRequestBuilder();

    void setRequestBuilder(Request.Builder request);
}
