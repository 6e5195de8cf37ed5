/*
 * Groups trade items under one title. The class is final, and both the title and the trade list
 * can be set.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.List;


/**
 * Position Trade Bean
 */
public final class PositionTradeBean extends BaseBean {

    private String title;
    private List<TradeItemBean> trades;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, which is null when nothing was set.
     */
    public List<TradeItemBean> getTrades() {
        return trades;
    }

    public void setTrades(List<TradeItemBean> trades) {
        this.trades = trades;
    }
}
