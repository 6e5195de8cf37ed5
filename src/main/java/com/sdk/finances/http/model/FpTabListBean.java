/*
 * Holds the list of tabs. The field has package access, so classes in this package can set it
 * directly.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class FpTabListBean extends BaseBean {
    ArrayList<FpTabBean> classifies;

    public ArrayList<FpTabBean> getClassifies() {
        return classifies;
    }
}
