/*
 * Holds a title and a list of TradeItem records, each filled through decode by the index matching
 * its @FieldId.
 */
package com.lanrovan.finance.positiontrades.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class PositionTrade implements Marshal {

    @FieldId(1)
    public String title;
    @FieldId(2)
    public List<TradeItem> trades;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                title = (String) value;
                break;
            case 2:
                // The cast checks only that value is a List; the element type is not verified
                // here.
                trades = (List<TradeItem>) value;
                break;
            default:
                break;
        }
    }
}
