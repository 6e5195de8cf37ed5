/*
 * Holds a tag's text and its background color string, both read-only through getters.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class FpTagBean extends BaseBean{
    private String bgColor;
    private String text;

    public String getBgColor() {
        return bgColor;
    }

    public String getText() {
        return text;
    }
}
