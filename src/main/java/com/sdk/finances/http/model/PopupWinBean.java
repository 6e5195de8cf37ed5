/*
 * Holds one popup window's id, the image URL to show and the link URL it leads to, all read-only.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


/**
 * Popup window bean
 *
 */
public class PopupWinBean extends BaseBean {
    private int id;
    private String linkUrl;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
