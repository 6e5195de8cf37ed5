/*
 * Wraps TypeProduct entries in a tab with id, name and order number, so a tab nests TypeProduct,
 * then AppFund and AppP2pProduct, then ProductTag.
 */
package com.lanrovan.finance.product.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class WcbTypeTab implements Marshal {

    @FieldId(1)
    public Integer tabId;
    @FieldId(2)
    public String tabName;
    @FieldId(3)
    public Integer orderNum;
    @FieldId(4)
    public List<TypeProduct> typeProducts;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                tabId = (Integer) value;
                break;
            case 2:
                tabName = (String) value;
                break;
            case 3:
                // Calls to decode may come in any order, since each case writes only its own
                // field.
                orderNum = (Integer) value;
                break;
            case 4:
                // Only the List is checked; a non-TypeProduct element fails later, when it is
                // read.
                typeProducts = (List<TypeProduct>) value;
                break;
            default:
                break;
        }
    }
}
