/*
 * Holds two ordered lists of filters for one call and runs each list on demand; the caller decides
 * when filterBefore and filterAfter run relative to writing the body.
 */
package com.lanrovan.idl.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A call's filters: the "before" ones run before the body is written, the "after" ones after,
 * each in the order added.
 */
public class RequestFilterChain {
    private final List<RequestFilter> before = new ArrayList<RequestFilter>();
    private final List<RequestFilter> after = new ArrayList<RequestFilter>();

    public void addBefore(RequestFilter filter) {
        before.add(filter);
    }

    public void addAfter(RequestFilter filter) {
        after.add(filter);
    }

    /**
     * Runs every before filter in insertion order; a filter added twice runs twice, and an
     * exception from one stops the rest.
     */
    public void filterBefore(RequestContext context) {
        for (RequestFilter filter : before) {
            filter.filter(context);
        }
    }

    public void filterAfter(RequestContext context) {
        for (RequestFilter filter : after) {
            filter.filter(context);
        }
    }
}
