/*
 * Holds the list of home function entries; the whole list is read and replaced through its getter
 * and setter.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class HomeFuncListBean extends BaseBean{

    private ArrayList<HomeFuncBean> funcs;

    public ArrayList<HomeFuncBean> getFuncs() {
        return funcs;
    }

    public void setFuncs(ArrayList<HomeFuncBean> funcs) {
        this.funcs = funcs;
    }
}
