/*
 * Describes one bottom bar item: a name, plus an icon source and a font color held as ToggleBean
 * objects.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class HomeBottomStyleBean extends BaseBean {

    private String name;
    private ToggleBean iconSrc;
    private ToggleBean fontColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the ToggleBean object itself, so edits made through it change this bean.
     */
    public ToggleBean getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(ToggleBean iconSrc) {
        this.iconSrc = iconSrc;
    }

    public ToggleBean getFontColor() {
        return fontColor;
    }

    public void setFontColor(ToggleBean fontColor) {
        this.fontColor = fontColor;
    }

}
