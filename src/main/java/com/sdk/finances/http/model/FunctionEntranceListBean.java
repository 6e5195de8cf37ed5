/*
 * Holds the list of function entrances; the list is tagged with the JsonKey funcs and read through
 * getWidgets.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;

import unnamed.JsonKey;

/**
 * Function entrance list bean
 *
 */
public class FunctionEntranceListBean extends BaseBean {

    @JsonKey(value = "funcs")
    private ArrayList<FunctionEntranceBean> widgets;

    public ArrayList<FunctionEntranceBean> getWidgets() {
        return widgets;
    }

}
