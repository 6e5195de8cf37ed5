/*
 * Holds one data type string and writes it as the dt header on every request it filters, so one
 * instance can serve many calls.
 */
package com.lanrovan.idl.client;

/**
 * Sets the call's data type header "dt": "p" for msgpack, "j" for JSON.
 */
public class DTRequestFilter implements RequestFilter {
    private final String dataType;

    public DTRequestFilter(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public void filter(RequestContext context) {
        context.getRequestBuilder().header("dt", dataType);
    }
}
