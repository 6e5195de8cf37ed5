/*
 * Pairs a tag label with an integer order, both set by decode when the index equals the field's
 * @FieldId.
 */
package com.lanrovan.finance.product.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

public final class ProductTag implements Marshal {

    @FieldId(1)
    public String tagName;
    @FieldId(2)
    public Integer tagOrder;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                tagName = (String) value;
                break;
            case 2:
                // A null value leaves tagOrder null, so sorting by it needs a null check before
                // unboxing.
                tagOrder = (Integer) value;
                break;
            default:
                break;
        }
    }
}
