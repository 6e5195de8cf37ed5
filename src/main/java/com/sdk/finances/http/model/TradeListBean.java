/*
 * Holds a page of position trades, each a PositionTradeBean, plus a flag saying whether another
 * page follows.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.List;


/**
 * Trade List
 */
public class TradeListBean extends BaseBean {

    /**
     * Defaults to false, so a flag that was never set reads as the last page.
     */
    private boolean hasNextPage;
    private List<PositionTradeBean> positionTrades;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }


    public List<PositionTradeBean> getPositionTrades() {
        return positionTrades;
    }

    public void setPositionTrades(List<PositionTradeBean> positionTrades) {
        this.positionTrades = positionTrades;
    }


}
