package com.sdk.finances.http.model;

import java.util.ArrayList;

import unnamed.BaseBean;

public class HomeFuncListBean extends BaseBean{

    /**
     * Holds the home function entries, each a HomeFuncBean.
     */
    private ArrayList<HomeFuncBean> funcs;

    public ArrayList<HomeFuncBean> getFuncs() {
        return funcs;
    }

    public void setFuncs(ArrayList<HomeFuncBean> funcs) {
        this.funcs = funcs;
    }
}
