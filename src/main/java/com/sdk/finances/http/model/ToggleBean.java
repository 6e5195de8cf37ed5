/*
 * A plain pair of strings. Unlike the response beans it does not extend BaseBean, so it carries no
 * cache metadata.
 */
package com.sdk.finances.http.model;

/**
 * A value in its normal and its selected state.
 */
public class ToggleBean {
    private String normal;
    private String selected;

    public String getNormal() {
        return normal;
    }

    public String getSelected() {
        return selected;
    }
}
