/*
 * Carries one trade entry's display strings plus an integer icon; decode routes each incoming
 * value to the field whose @FieldId equals the index.
 */
package com.lanrovan.finance.positiontrades.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class TradeItem implements Marshal {

    @FieldId(1)
    public String productName;
    @FieldId(2)
    public String amountValue;
    @FieldId(3)
    public Integer icon;
    @FieldId(4)
    public String operationDesc;
    @FieldId(5)
    public String operationStatus;
    @FieldId(6)
    public String color;

    @Override
    public void decode(int index, Object value) {
        // Indexes outside 1 to 6 fall to default and are ignored, so an unknown field leaves the
        // object unchanged.
        switch (index) {
            case 1:
                productName = (String) value;
                break;
            case 2:
                amountValue = (String) value;
                break;
            case 3:
                // A value that is not an Integer throws ClassCastException here; null is accepted
                // and clears the field.
                icon = (Integer) value;
                break;
            case 4:
                operationDesc = (String) value;
                break;
            case 5:
                operationStatus = (String) value;
                break;
            case 6:
                color = (String) value;
                break;
            default:
                break;
        }
    }
}
