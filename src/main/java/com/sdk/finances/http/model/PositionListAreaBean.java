/*
 * Holds one area of the position list: a title, an int type and a list of PositionClassifyBean
 * entries, all read-only.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class PositionListAreaBean extends BaseBean{
    private ArrayList<PositionClassifyBean> classifies;
    private int type;
    private String title;

    public ArrayList<PositionClassifyBean> getClassifies() {
        return classifies;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
