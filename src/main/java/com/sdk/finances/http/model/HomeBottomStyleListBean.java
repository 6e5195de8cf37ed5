/*
 * Holds the list of bottom bar style entries; callers can replace the whole list through
 * setClassifies.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class HomeBottomStyleListBean extends BaseBean{

    private ArrayList<HomeBottomStyleBean> classifies;

    public ArrayList<HomeBottomStyleBean> getClassifies() {
        return classifies;
    }

    public void setClassifies(ArrayList<HomeBottomStyleBean> classifies) {
        this.classifies = classifies;
    }

}
