/*
 * Reuses every FpItemBean field and getter, and adds only the classify's icon string.
 */
package com.sdk.finances.http.model;

/**
 * A position classify row of the assets list: an item with the classify's icon.
 */
public class PositionClassifyBean extends FpItemBean {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
