/*
 * Each RPC call carries one Callback as its last argument: it exposes the request context and
 * filter chain, the result type to decode, the two outcome methods, and a cancel flag.
 */
package com.lanrovan.idl.client;

import com.lanrovan.idl.service.ResultError;

import java.lang.reflect.Type;

/**
 * The last argument of every RPC method: the call's context and filters, and where its result
 * goes. onSuccess gets the decoded value of getType(); caught gets a service error or a failure.
 */
public interface Callback<T> extends RequestContext {

    RequestFilterChain getRequestFilterChain();

    void addBeforeFiler(RequestFilter filter);

    void addAfterFiler(RequestFilter filter);

    Type getType();

    void onSuccess(T value);

    void caught(ResultError error, Throwable t);

    boolean isCancel();

    void cancel();
}
