/*
 * Groups products under one type: an id, a name, a tag list, a fund list, a second product list
 * and an order number. decode stores each value by @FieldId index, and both lists can be present
 * at once since each index sets its own field.
 */
package com.lanrovan.finance.product.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class TypeProduct implements Marshal {

    @FieldId(1)
    public Integer typeId;
    @FieldId(2)
    public String typeName;
    @FieldId(3)
    public List<ProductTag> typeTags;
    @FieldId(4)
    public List<AppFund> appFundList;
    @FieldId(5)
    public List<AppP2pProduct> appP2pProductList;
    @FieldId(6)
    public Integer orderNum;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                typeId = (Integer) value;
                break;
            case 2:
                typeName = (String) value;
                break;
            case 3:
                typeTags = (List<ProductTag>) value;
                break;
            case 4:
                // The cast checks only that value is a List; AppFund elements are checked only
                // when read.
                appFundList = (List<AppFund>) value;
                break;
            case 5:
                appP2pProductList = (List<AppP2pProduct>) value;
                break;
            case 6:
                orderNum = (Integer) value;
                break;
            default:
                break;
        }
    }
}
