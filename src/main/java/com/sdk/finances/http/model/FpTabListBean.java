package com.sdk.finances.http.model;

import java.util.ArrayList;

import unnamed.BaseBean;

public class FpTabListBean extends BaseBean {
    /**
     * Package-private field, so it can also be read directly from within this package.
     */
    ArrayList<FpTabBean> classifies;

    public ArrayList<FpTabBean> getClassifies() {
        return classifies;
    }
}
