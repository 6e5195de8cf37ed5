/*
 * Holds one top product as a Marshal object: twenty public fields, each packed under the @FieldId
 * above it and set back by decode through the case with the same number. Most display values are
 * strings, while tradeType, saleState and amountPercent are Integer, showStep Boolean, and the two
 * times Long; every field stays null when its id is not in the message.
 */
package com.lanrovan.finance.toprecomm.models;

import com.lanrovan.finance.product.models.ProductTag;
import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;
import java.util.List;

/**
 * One top product of the recommend card: a P2P product (tradeType 4), a money fund (1) or an equity fund (2, 3, 6).
 */
public final class WacbaoTopPro implements Marshal {
    @FieldId(1)
    public String name;
    @FieldId(2)
    public Integer tradeType;
    @FieldId(3)
    public String tradeCode;
    @FieldId(4)
    public String detailUrl;
    @FieldId(5)
    public String safeDesc;
    @FieldId(6)
    public List<ProductTag> fundTags;
    @FieldId(7)
    public Integer saleState;
    @FieldId(8)
    public String avgYear;
    @FieldId(9)
    public String yieldYearOrder;
    @FieldId(10)
    public String buyQuantityWithHorizon;
    @FieldId(11)
    public String fundTypeName;
    @FieldId(12)
    public String percentSevenDay;
    @FieldId(13)
    public String incomeTenKWithHorizon;
    @FieldId(14)
    public String minSaleWithHorizon;
    @FieldId(15)
    public String exceptYear;
    @FieldId(16)
    public String investMentWithHorizon;
    @FieldId(17)
    public Integer amountPercent;
    @FieldId(18)
    public Boolean showStep;
    @FieldId(19)
    public Long beginSaleTime;
    @FieldId(20)
    public Long nowTime;

    /**
     * Dispatches on the field id; an id with no case is ignored, and each cast must match the
     * field's declared type, so a value of another type, such as an Integer for beginSaleTime,
     * throws ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                name = (String) value;
                break;
            case 2:
                tradeType = (Integer) value;
                break;
            case 3:
                tradeCode = (String) value;
                break;
            case 4:
                detailUrl = (String) value;
                break;
            case 5:
                safeDesc = (String) value;
                break;
            case 6:
                // The cast to List<ProductTag> is unchecked because of erasure: only the list
                // itself is checked here, and an element of another class fails only where it is
                // read as a ProductTag.
                fundTags = (List<ProductTag>) value;
                break;
            case 7:
                saleState = (Integer) value;
                break;
            case 8:
                avgYear = (String) value;
                break;
            case 9:
                yieldYearOrder = (String) value;
                break;
            case 10:
                buyQuantityWithHorizon = (String) value;
                break;
            case 11:
                fundTypeName = (String) value;
                break;
            case 12:
                percentSevenDay = (String) value;
                break;
            case 13:
                incomeTenKWithHorizon = (String) value;
                break;
            case 14:
                minSaleWithHorizon = (String) value;
                break;
            case 15:
                exceptYear = (String) value;
                break;
            case 16:
                investMentWithHorizon = (String) value;
                break;
            case 17:
                amountPercent = (Integer) value;
                break;
            case 18:
                showStep = (Boolean) value;
                break;
            case 19:
                beginSaleTime = (Long) value;
                break;
            case 20:
                nowTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
