/*
 * Holds a count named aipNum and a description text, both readable and writable.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class MipNumBean extends BaseBean {
    /**
     * Defaults to zero when never set.
     */
    private int aipNum;
    private String desc;

    public int getAipNum() {
        return aipNum;
    }

    public String getDesc() {
        return desc;
    }

    public void setAipNum(int aipNum) {
        this.aipNum = aipNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
