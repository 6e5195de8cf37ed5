/*
 * Holds a bind link and a notice string behind plain getters and setters; both fields start null
 * on a new instance.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class WechatSubBindStatusBean extends BaseBean {

    private String bindLink;
    private String notice;

    public String getBindLink() {
        return bindLink;
    }

    public void setBindLink(String bindLink) {
        this.bindLink = bindLink;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
