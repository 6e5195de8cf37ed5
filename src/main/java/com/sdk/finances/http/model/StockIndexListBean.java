/*
 * Holds a quote time string and the list of stock index entries. The time stays a string here;
 * nothing parses it.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


/**
 * 指数列表Bean
 */
public class StockIndexListBean extends BaseBean {

    /**
     * 报价时间
     */
    private String reportTime;

    public String getReportTime() {
        return reportTime;
    }

    /**
     * 指数列表
     */
    private ArrayList<StockIndexBean> exponentList;

    public ArrayList<StockIndexBean> getExponentList() {
        return exponentList;
    }

    /**
     * Replaces the whole list reference; the report time has no setter.
     */
    public void setExponentList(ArrayList<StockIndexBean> exponentList) {
        this.exponentList = exponentList;
    }
}
