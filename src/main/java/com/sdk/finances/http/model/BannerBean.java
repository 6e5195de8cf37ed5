/*
 * Read-only banner entry filled from the response. advertId stays 0 when the response does not set
 * it.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

/**
 * One banner: its image and the page it links to.
 */
public class BannerBean extends BaseBean {
    private int advertId;
    private String advertName;
    private String advertImgUrl;
    /**
     * The picture is advertImgUrl; the target of a tap is this link.
     */
    private String advertLinkUrl;

    public int getAdvertId() {
        return advertId;
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getAdvertImgUrl() {
        return advertImgUrl;
    }

    public String getAdvertLinkUrl() {
        return advertLinkUrl;
    }
}
