/*
 * Holds the areas of the position list, each one a PositionListAreaBean.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class PositionListBean extends BaseBean {
    private ArrayList<PositionListAreaBean> areas;

    public ArrayList<PositionListAreaBean> getAreas() {
        return areas;
    }
}
