/*
 * One step applied to a call's RequestContext, as added to a RequestFilterChain.
 */
package com.lanrovan.idl.client;

/**
 * Works on a call's request (headers, ...) before or after its body is written.
 */
public interface RequestFilter {
    void filter(RequestContext context);
}
