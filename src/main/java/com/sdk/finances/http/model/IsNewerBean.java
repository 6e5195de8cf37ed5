/*
 * Holds an integer isNewer value; isNewer() returns true only when it equals 1, so 0, 2 or -1 read
 * as false.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class IsNewerBean extends BaseBean {

    private int isNewer;

    public boolean isNewer() {
        return isNewer == 1;
    }

    @Override
    public String toString() {
        return "IsNewerBean{" +
                "isNewer=" + isNewer +
                '}';
    }
}
