/*
 * Keys are function ids as strings. An id absent from the map gets null from get, not false.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.Map;

/**
 * Per function id, whether its red dot (or sign-in status) is on.
 */
public class HomeFuncStatusBean extends BaseBean {
    private Map<String, Boolean> status;

    public Map<String, Boolean> getStatus() {
        return status;
    }
}
