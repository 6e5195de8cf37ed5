/*
 * Base for asynchronous RPC callbacks: it captures the response type from the subclass's type
 * argument and owns the before/after filter chain, a per-call key-value map, the OkHttp request
 * builder and a cancel flag. RpcCall sets the builder, runs the filters against this object, and
 * checks the flag before sending and before delivering results.
 */
package com.lanrovan.idl.client;

import com.lanrovan.idl.service.ResultError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;

public abstract class BaseCallback<T> implements Callback<T> {
    private boolean cancel = false;
    private final Type type;
    private Request.Builder request = null;
    private final RequestFilterChain filerChain;
    private final Map<String, Object> ctxValues;

    /**
     * Resolution only succeeds when the direct superclass is BaseCallback with a concrete
     * argument, e.g. new BaseCallback<User>(){}; a raw subclass throws ClassCastException here.
     */
    public BaseCallback() {
        // Resolves T from the concrete subclass's generic superclass
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        filerChain = new RequestFilterChain();
        ctxValues = new HashMap<String, Object>();
    }

    @Override public RequestFilterChain getRequestFilterChain() {
        return filerChain;
    }

    @Override public void addBeforeFiler(RequestFilter filter) {
        this.filerChain.addBefore(filter);
    }

    @Override public void addAfterFiler(RequestFilter filter) {
        this.filerChain.addAfter(filter);
    }

    @Override public Type getType() {
        return type;
    }

    /**
     * Default does nothing, so failures are dropped unless a subclass overrides this.
     */
    @Override public void caught(ResultError error, Throwable t) {
    }

    @Override public Object get(String key) {
        return ctxValues.get(key);
    }

    @Override public void put(String key, Object value) {
        ctxValues.put(key, value);
    }

    @Override public Request.Builder getRequestBuilder() {
        return request;
    }

    @Override public void setRequestBuilder(Request.Builder request) {
        this.request = request;
    }

    @Override public boolean isCancel() {
        return cancel;
    }

    @Override public void cancel() {
        this.cancel = Boolean.TRUE;
    }
}
