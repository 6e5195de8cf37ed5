/*
 * Describes one fund: names, a Long purchase count, several rates kept as ready-made strings, its
 * tags and a detail link. decode maps each @FieldId index from 1 to 11 to one public field and
 * casts the value to that field's type.
 */
package com.lanrovan.finance.product.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class AppFund implements Marshal {

    @FieldId(1)
    public String name;
    @FieldId(2)
    public String code;
    @FieldId(3)
    public Long buyQuantity;
    @FieldId(4)
    public String incomeTenK;
    @FieldId(5)
    public String percentServenDay;
    @FieldId(6)
    public String avgYear;
    @FieldId(7)
    public String increaseRate;
    @FieldId(8)
    public List<ProductTag> tags;
    @FieldId(9)
    public String detailUrl;
    @FieldId(10)
    public String buyQuantityWithHorizon;
    @FieldId(11)
    public String incomeTenKWithHorizon;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                name = (String) value;
                break;
            case 2:
                code = (String) value;
                break;
            case 3:
                // Requires a Long; an Integer value, even a small one, throws ClassCastException
                // because casts do not widen boxed numbers.
                buyQuantity = (Long) value;
                break;
            case 4:
                incomeTenK = (String) value;
                break;
            case 5:
                percentServenDay = (String) value;
                break;
            case 6:
                avgYear = (String) value;
                break;
            case 7:
                increaseRate = (String) value;
                break;
            case 8:
                // Only the List type is checked here; each element is cast to ProductTag only when
                // it is read.
                tags = (List<ProductTag>) value;
                break;
            case 9:
                detailUrl = (String) value;
                break;
            case 10:
                buyQuantityWithHorizon = (String) value;
                break;
            case 11:
                incomeTenKWithHorizon = (String) value;
                break;
            default:
                // Index 0 or anything above 11 is ignored and changes no field.
                break;
        }
    }
}
