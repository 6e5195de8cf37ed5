/*
 * Holds a cashed-list URL and an all-cashed flag behind plain getters and setters, extending
 * BaseBean.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class CashedEntranceBean extends BaseBean {
    private String cashedListUrl;
    private boolean hasAllCashed;

    /**
     * This is the only constructor declared, so new instances always receive both values.
     */
    public CashedEntranceBean(String cashedListUrl, boolean hasAllCashed) {
        this.cashedListUrl = cashedListUrl;
        this.hasAllCashed = hasAllCashed;
    }

    public String getCashedListUrl() {
        return cashedListUrl;
    }

    public void setCashedListUrl(String cashedListUrl) {
        this.cashedListUrl = cashedListUrl;
    }

    public boolean isHasAllCashed() {
        return hasAllCashed;
    }

    public void setHasAllCashed(boolean hasAllCashed) {
        this.hasAllCashed = hasAllCashed;
    }
}
