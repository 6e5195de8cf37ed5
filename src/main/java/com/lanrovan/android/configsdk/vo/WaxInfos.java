/*
 * Getters only: nothing here sets the fields. getWaxList hands out the stored list itself, so
 * changes to it affect this object.
 */
package com.lanrovan.android.configsdk.vo;

import java.util.List;

/**
 * The content of the asset wax-info.json.
 */
public class WaxInfos {
    private WaxApp waxApp;
    private String candleTaskID;
    private String baseCandleTaskID;
    private List<Wax> waxList;

    public WaxApp getWaxApp() {
        return waxApp;
    }

    public String getCandleTaskID() {
        return candleTaskID;
    }

    public String getBaseCandleTaskID() {
        return baseCandleTaskID;
    }

    public List<Wax> getWaxList() {
        return waxList;
    }
}
