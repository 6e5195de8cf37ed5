/*
 * Read-only entry filled from the response. appSupportType stays false when the response does not
 * set it.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

/**
 * A welfare picture: the image and the page it links to, shown only when the app supports its
 * type.
 */
public class WelfareBean extends BaseBean {
    private boolean appSupportType;
    private String contentSrc;
    private String contentHref;

    public boolean isAppSupportType() {
        return appSupportType;
    }

    public String getContentSrc() {
        return contentSrc;
    }

    public String getContentHref() {
        return contentHref;
    }
}
