/*
 * Holds one page of PositionTrade groups with a flag telling whether a further page exists, set
 * through decode by @FieldId index.
 */
package com.lanrovan.finance.positiontrades.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class TradesListInfo implements Marshal {

    @FieldId(1)
    public Boolean hasNextPage;						//是否有更多数据
    @FieldId(2)
    public List<PositionTrade> positionTrades;		//交易动态

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // A null value leaves hasNextPage null rather than false, so readers see three
                // possible states and unboxing a null throws NullPointerException.
                hasNextPage = (Boolean) value;
                break;
            case 2:
                positionTrades = (List<PositionTrade>) value;
                break;
            default:
                break;
        }
    }
}
