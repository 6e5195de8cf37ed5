/*
 * Holds the user's bank card binding status and real-name status as int codes, read-only.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class UserInfoStatusBean extends BaseBean {
    private int bindCardStatus;
    private int realNameStatus;

    public int getBindCardStatus() {
        return bindCardStatus;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }
}
