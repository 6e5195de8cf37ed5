/*
 * Holds one stock index quote: its name, rise and fall range, rise and fall points, current points
 * and a state code. Every value is a string except the state.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


/**
 * 指数Bean
 */
public class StockIndexBean extends BaseBean {

    /**
     * 指数名称
     */
    private String name;

    /**
     * 涨跌范围
     */
    private String rfRange;

    /**
     * 涨跌点数
     */
    private String rfNum;

    /**
     * 当前点数
     */
    private String currNum;

    public String getName() {
        return name;
    }

    public String getRfRange() {
        return rfRange;
    }

    public String getRfNum() {
        return rfNum;
    }

    public String getCurrNum() {
        return currNum;
    }

    /**
     * 状态
     */
    private int state;

    /**
     * Returns the raw state code; this class gives its values no meaning, and it is zero when
     * unset.
     */
    public int getState() {
        return state;
    }
}
