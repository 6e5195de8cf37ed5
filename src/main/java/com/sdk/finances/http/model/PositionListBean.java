package com.sdk.finances.http.model;

import java.util.ArrayList;

import unnamed.BaseBean;

public class PositionListBean extends BaseBean {
    /**
     * Holds the position areas in the order received.
     */
    private ArrayList<PositionListAreaBean> areas;

    public ArrayList<PositionListAreaBean> getAreas() {
        return areas;
    }
}
